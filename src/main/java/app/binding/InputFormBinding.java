/*
 * Binds an input form whose root is a ConstraintLayout, exposing a text field, two panels and a
 * submit button. bind finds four children by id and reuses the root itself as contentLayout. It
 * throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding for the input form layout. */
public final class InputFormBinding implements ViewBinding {

  @NonNull private final ConstraintLayout rootView;
  @NonNull public final TextInputEditText inputField;
  /**
   * Refers to the same object as rootView; bind fills it from the root, not by lookup.
   */
  @NonNull public final ConstraintLayout contentLayout;
  @NonNull public final LinearLayoutCompat firstPanel;
  @NonNull public final LinearLayoutCompat secondPanel;
  @NonNull public final Button submitButton;

  private InputFormBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText inputField,
      @NonNull ConstraintLayout contentLayout,
      @NonNull LinearLayoutCompat firstPanel,
      @NonNull LinearLayoutCompat secondPanel,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.inputField = inputField;
    this.contentLayout = contentLayout;
    this.firstPanel = firstPanel;
    this.secondPanel = secondPanel;
    this.submitButton = submitButton;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No inflate method is offered, so callers inflate the layout themselves and pass its root here.
   * A root that is not a ConstraintLayout throws ClassCastException.
   */
  @NonNull
  public static InputFormBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The lookup order fixes which id is reported when several are missing: inputField first, then
    // the two panels, then submitButton.
    missingId: {
      id = ResourceIds.inputField;
      TextInputEditText inputField =
          (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ResourceIds.firstPanel;
      LinearLayoutCompat firstPanel =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (firstPanel == null) {
        break missingId;
      }

      id = ResourceIds.secondPanel;
      LinearLayoutCompat secondPanel =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      id = ResourceIds.submitButton;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      return new InputFormBinding((ConstraintLayout) rootView, inputField, contentLayout,
          firstPanel, secondPanel, submitButton);
    }
    // Reached only through a break, with id set to the last lookup attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
