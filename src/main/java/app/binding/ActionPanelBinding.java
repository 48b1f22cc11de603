/*
 * Binds a layout whose root is a LinearLayoutCompat to a button and a nested panel. bind looks
 * each one up below the root, wraps the panel view in an IncludedPanelBinding, and throws a
 * NullPointerException naming the first ID it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

public final class ActionPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final IncludedPanelBinding panel;

  private ActionPanelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Button actionButton, @NonNull IncludedPanelBinding panel) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.panel = panel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the ID of the view that
    // was missing.
    missingId: {
      id = ResourceIds.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.panel;
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }
      IncludedPanelBinding binding_panel = IncludedPanelBinding.bind(panel);

      // The root is cast only after both children are found; a root of another type throws
      // ClassCastException.
      return new ActionPanelBinding((LinearLayoutCompat) rootView, actionButton, binding_panel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
