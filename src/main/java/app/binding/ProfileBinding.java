/*
 * Builds a profile layout rooted at a LinearLayoutCompat and exposes an avatar, several text
 * lines, two buttons and the rows that hold them. inflate creates the tree and passes its root to
 * bind. bind searches for each child id in a fixed order and throws on the first one missing,
 * naming it by resource name. One field, footerRow, is not searched at all: it is the root cast to
 * LinearLayoutCompat, so footerRow and getRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton editButton;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayoutCompat buttonRow;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final LinearLayoutCompat footerRow;

  @NonNull
  public final TextView footerCaption;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayoutCompat profileRow;

  /**
   * Parameters follow field order, not the order bind searches in. Six of them are TextViews, so
   * two swapped adjacent text arguments would still compile.
   */
  private ProfileBinding(@NonNull LinearLayoutCompat rootView, @NonNull MaterialButton editButton,
      @NonNull Button actionButton, @NonNull LinearLayoutCompat buttonRow,
      @NonNull ShapeableImageView avatar, @NonNull TextView captionText,
      @NonNull LinearLayoutCompat footerRow, @NonNull TextView footerCaption,
      @NonNull TextView detailText, @NonNull TextView emailText, @NonNull TextView infoText,
      @NonNull TextView nameText, @NonNull LinearLayoutCompat profileRow) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.actionButton = actionButton;
    this.buttonRow = buttonRow;
    this.avatar = avatar;
    this.captionText = captionText;
    this.footerRow = footerRow;
    this.footerCaption = footerCaption;
    this.detailText = detailText;
    this.emailText = emailText;
    this.infoText = infoText;
    this.nameText = nameText;
    this.profileRow = profileRow;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is returned because attachToRoot is false; here parent only lends its
    // layout parameters.
    View root = inflater.inflate(LayoutRes.profile, parent, false);
    // parent must be non-null on this branch, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      // The search order decides which id appears in the exception when several views are absent:
      // avatar is checked first and footerCaption last.
      id = ResourceIds.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = ResourceIds.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ResourceIds.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = ResourceIds.profileRow;
      LinearLayoutCompat profileRow = ViewBindings.findChildViewById(rootView, id);
      if (profileRow == null) {
        break missingId;
      }

      id = ResourceIds.editButton;
      MaterialButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      // actionButton is resolved from the profileAction id.
      id = ResourceIds.profileAction;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = ResourceIds.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = ResourceIds.buttonRow;
      LinearLayoutCompat buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      // This view is cast rather than searched for, and only after nine successful lookups. A root
      // of the wrong type therefore fails only once those children exist, with ClassCastException
      // instead of the missing-view message.
      LinearLayoutCompat footerRow = (LinearLayoutCompat) rootView;

      // The caption id lands in captionText, while ImageTextBinding maps the same id to
      // subtitleText.
      id = ResourceIds.caption;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ResourceIds.footerCaption;
      TextView footerCaption = ViewBindings.findChildViewById(rootView, id);
      if (footerCaption == null) {
        break missingId;
      }

      // Casting rootView again yields the same object as footerRow.
      return new ProfileBinding((LinearLayoutCompat) rootView, editButton, actionButton, buttonRow,
          avatar, captionText, footerRow, footerCaption, detailText, emailText, infoText, nameText,
          profileRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
