/*
 * Binds a profile card rooted at a LinearLayoutCompat to six typed children: accept and reject
 * buttons, an avatar image, an avatar layout, and name and status text. bind finds them below the
 * root in a fixed order and throws a NullPointerException naming the first ID with no view. A root
 * that is not a LinearLayoutCompat fails with ClassCastException once every child has been found.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import ir.velvania.mresalat.ResourceIds;

public final class ProfileCardBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final LinearLayout avatarLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Button rejectButton;

  @NonNull
  public final TextView statusText;

  private ProfileCardBinding2(@NonNull LinearLayoutCompat rootView, @NonNull Button acceptButton,
      @NonNull ShapeableImageView avatar, @NonNull LinearLayout avatarLayout,
      @NonNull TextView nameText, @NonNull Button rejectButton, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.nameText = nameText;
    this.rejectButton = rejectButton;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileCardBinding2 bind(@NonNull View rootView) {
    int id;
    // Every lookup records its ID in id before searching, so breaking out of this block lands at
    // the error path with id naming the view that was absent.
    missingId: {
      id = ResourceIds.acceptButton;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = ResourceIds.avatar;
      // ShapeableImageView is a Material component. The assignment's implicit cast means a plain
      // ImageView under this ID throws ClassCastException instead of reaching the missing-view
      // path.
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = ResourceIds.avatarLayout;
      LinearLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = ResourceIds.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ResourceIds.rejectButton;
      Button rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = ResourceIds.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new ProfileCardBinding2((LinearLayoutCompat) rootView, acceptButton, avatar,
          avatarLayout, nameText, rejectButton, statusText);
    }
    // Example: if the layout has acceptButton and avatar but no avatarLayout, id still holds
    // ResourceIds.avatarLayout here, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
