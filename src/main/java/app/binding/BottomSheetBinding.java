/*
 * Holds typed references to the views of one bottom sheet layout whose root is a
 * CoordinatorLayout. The inflate overloads inflate the layout resource and pass the root to bind.
 * bind looks up each required child by its resource id and builds the binding only when all eleven
 * are found. A missing child stops the lookup and throws a NullPointerException naming the
 * resource of the first absent id, so callers get either a complete binding or an exception, never
 * a partial one. The private constructor sets every field once, and all of them are final.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.textfield.TextInputEditText;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding for the bottom sheet layout. */
public final class BottomSheetBinding implements ViewBinding {

  /**
   * Kept private and exposed through getRoot, which returns it typed as CoordinatorLayout.
   */
  @NonNull private final CoordinatorLayout rootView;
  @NonNull public final Button cancelButton;
  @NonNull public final Button confirmButton;
  @NonNull public final LinearLayoutCompat contentLayout;
  @NonNull public final LinearLayoutCompat headerLayout;
  @NonNull public final LinearLayoutCompat footerLayout;
  @NonNull public final LinearLayoutCompat secondLayout;
  @NonNull public final AppCompatImageView iconImage;
  @NonNull public final BottomSheetDragHandleView dragHandle;
  @NonNull public final TextInputEditText firstInput;
  @NonNull public final TextInputEditText secondInput;
  @NonNull public final TextView titleText;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null.
   */
  private BottomSheetBinding(
      @NonNull CoordinatorLayout rootView,
      @NonNull Button cancelButton,
      @NonNull Button confirmButton,
      @NonNull LinearLayoutCompat contentLayout,
      @NonNull LinearLayoutCompat headerLayout,
      @NonNull LinearLayoutCompat footerLayout,
      @NonNull LinearLayoutCompat secondLayout,
      @NonNull AppCompatImageView iconImage,
      @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull TextInputEditText firstInput,
      @NonNull TextInputEditText secondInput,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.secondLayout = secondLayout;
    this.iconImage = iconImage;
    this.dragHandle = dragHandle;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.titleText = titleText;
  }

  @NonNull
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is not attached and gets no layout parameters from a
   * container; this is the same as inflate(inflater, null, false).
   */
  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is then added with
   * parent.addView.
   */
  @NonNull
  public static BottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent to create layout parameters for the root without
    // attaching it. Attachment, when asked for, happens on the next lines and before bind, so bind
    // always sees the finished tree.
    View root = inflater.inflate(LayoutRes2.bottomSheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a CoordinatorLayout, or if a found view has a
   * different type than its field.
   */
  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block ends in a return on success, and any break jumps past it to the error
    // path. At that point id still holds the id that was just looked up: for example, if the
    // cancel button is found but the icon is not, id equals ResourceIds.iconImage when the break
    // runs.
    missingId: {
      id = ResourceIds.sheetCancelButton;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = ResourceIds.iconImage;
      AppCompatImageView iconImage =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds.headerLayout;
      LinearLayoutCompat headerLayout =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIds.sheetTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.sheetConfirmButton;
      Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = ResourceIds.dragHandle;
      BottomSheetDragHandleView dragHandle =
          (BottomSheetDragHandleView) ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = ResourceIds.contentLayout;
      LinearLayoutCompat contentLayout =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.editInput;
      TextInputEditText firstInput =
          (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = ResourceIds.secondLayout;
      LinearLayoutCompat secondLayout =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = ResourceIds.secondInput;
      TextInputEditText secondInput =
          (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = ResourceIds.sheetFooterLayout;
      LinearLayoutCompat footerLayout =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      return new BottomSheetBinding((CoordinatorLayout) rootView, cancelButton, confirmButton,
          contentLayout, headerLayout, footerLayout, secondLayout, iconImage, dragHandle,
          firstInput, secondInput, titleText);
    }
    // getResourceName turns the numeric id into its full resource name, in the package:type/entry
    // form, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
