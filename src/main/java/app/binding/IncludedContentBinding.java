/*
 * Binds an included block of an icon and a text. Both are found by id under the root passed to
 * bind, which is the only way to create the binding.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

/**
 * The empty-state block included in the list layout: an icon and a message; it has no inflate method.
 */
public final class IncludedContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView emptyIcon;

  @NonNull
  public final TextView emptyText;

  private IncludedContentBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatImageView emptyIcon, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyIcon = emptyIcon;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so the throw below names whichever of the two views was
      // absent; the icon is checked first.
      id = ResourceIds.includedEmptyIcon;
      AppCompatImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = ResourceIds.includedEmptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The root is kept as cast, so the included layout must have a LinearLayoutCompat root.
      return new IncludedContentBinding((LinearLayoutCompat) rootView, emptyIcon, emptyText);
    }
    // Reached only by a break. A view of the wrong type under the id fails instead with
    // ClassCastException at the assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
