/*
 * Wraps an already-built LinearLayoutCompat row holding one Button and one TextView, found through
 * the rightButton and statusText ids that TwoButtonsBinding also looks up. The static bind is the
 * only way to get an instance: it resolves both children and keeps them in final fields for the
 * caller.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView infoText;

  /**
   * Private so that every instance comes from bind, which checks each reference for null before
   * building.
   */
  private ButtonTextBinding(@NonNull LinearLayoutCompat rootView, @NonNull Button actionButton,
      @NonNull TextView infoText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.infoText = infoText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonTextBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = ResourceIds.rightButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.statusText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root that is not a
      // LinearLayoutCompat throws ClassCastException rather than the missing-view error.
      return new ButtonTextBinding((LinearLayoutCompat) rootView, actionButton, infoText);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
