/*
 * Binds an included icon-and-text block. The host passes the included layout's root to bind, which
 * finds the icon, then the text, by id.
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
 * The empty-state block included in the frame container: an icon and a message; it has no inflate method.
 */
public final class EmptyStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView stateIcon;

  @NonNull
  public final TextView stateText;

  private EmptyStateBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatImageView stateIcon, @NonNull TextView stateText) {
    this.rootView = rootView;
    this.stateIcon = stateIcon;
    this.stateText = stateText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first stores its id, so a break leaves id set to the missing view and the
      // exception names it; the icon is checked before the text.
      id = ResourceIds.emptyStateIcon;
      // findChildViewById searches the root's descendants, not the root itself.
      AppCompatImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      id = ResourceIds.emptyStateText;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      // Because the root is cast, the included layout's root must be a LinearLayoutCompat.
      return new EmptyStateBinding((LinearLayoutCompat) rootView, stateIcon, stateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
