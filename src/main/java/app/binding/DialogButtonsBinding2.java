/*
 * Inflates or wraps a dialog layout whose root is a FrameLayout and gathers six views from it:
 * three Buttons, two TextViews and a MaterialButton. inflate builds the view tree, optionally
 * attaches it, then hands the new root to bind. bind searches for each child in a fixed order and
 * stops at the first one absent. The frame field is the root itself rather than a child, so frame
 * and getRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogButtonsBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView countText;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final Button extraButton;

  /**
   * All eight references are set only here and are final, so they never change after bind returns.
   */
  private DialogButtonsBinding2(@NonNull FrameLayout rootView, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull TextView messageText, @NonNull FrameLayout frame,
      @NonNull TextView countText, @NonNull MaterialButton primaryButton,
      @NonNull Button extraButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.messageText = messageText;
    this.frame = frame;
    this.countText = countText;
    this.primaryButton = primaryButton;
    this.extraButton = extraButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogButtonsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root rather than
    // parent, and bind needs that root. parent is still passed so that its layout parameters are
    // applied to the new root.
    View root = inflater.inflate(LayoutRes.dialogButtons, parent, false);
    // Attaching by hand afterwards calls addView on parent, so a null parent works only when
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogButtonsBinding2 bind(@NonNull View rootView) {
    // A missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = ResourceIds.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = ResourceIds.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = ResourceIds.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // There is no lookup here. The root is cast directly, so a root of another type throws
      // ClassCastException partway through the search, after the first three children were found.
      FrameLayout frame = (FrameLayout) rootView;

      id = ResourceIds.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ResourceIds.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ResourceIds.extraButton;
      Button extraButton = ViewBindings.findChildViewById(rootView, id);
      if (extraButton == null) {
        break missingId;
      }

      return new DialogButtonsBinding2((FrameLayout) rootView, cancelButton, confirmButton,
          messageText, frame, countText, primaryButton, extraButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
