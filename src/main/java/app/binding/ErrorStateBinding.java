/*
 * Binds an included row of an avatar, a name and two buttons. bind finds five views by id in a
 * fixed order and builds the binding only when all of them are present.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

/**
 * The own-profile row included in the refresh list: avatar, name and two buttons; it has no inflate method.
 */
public final class ErrorStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat row;

  @NonNull
  public final AppCompatImageView avatar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button cancelButton;

  private ErrorStateBinding(@NonNull LinearLayoutCompat rootView, @NonNull LinearLayoutCompat row, @NonNull AppCompatImageView avatar, @NonNull TextView nameText, @NonNull Button confirmButton, @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.row = row;
    this.avatar = avatar;
    this.nameText = nameText;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIds.profileRow;
      // row is looked up among the root's descendants like the others. The avatar, the name and
      // the buttons are also searched from the root, not from inside row, so they need not be its
      // children.
      LinearLayoutCompat row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      // The checks run in the order row, avatar, name, confirm, cancel, and the first one missing
      // is the one named in the exception.
      id = ResourceIds.profileRowAvatar;
      AppCompatImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = ResourceIds.profileRowName;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ResourceIds.profileRowConfirm;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = ResourceIds.profileRowCancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat, so a different root type throws ClassCastException
      // even when all five views exist.
      return new ErrorStateBinding((LinearLayoutCompat) rootView, row, avatar, nameText, confirmButton, cancelButton);
    }
    // getResourceName gives the id's full resource name, such as package:id/name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
