/*
 * Binds an included panel holding one text view, which is looked up by id under the root passed to
 * bind.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

/**
 * The panel included in the action panel: one line of text; it has no inflate method.
 */
public final class IncludedPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView panelText;

  private IncludedPanelBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView panelText) {
    this.rootView = rootView;
    this.panelText = panelText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If no view with this id lies below the root, the break leads to the throw, whose message
      // carries the id's resource name.
      id = ResourceIds.includedPanelText;
      TextView panelText = ViewBindings.findChildViewById(rootView, id);
      if (panelText == null) {
        break missingId;
      }

      // Only a LinearLayoutCompat root works here; any other root type throws ClassCastException.
      return new IncludedPanelBinding((LinearLayoutCompat) rootView, panelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
