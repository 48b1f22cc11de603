/*
 * Binds a toolbar that was inflated elsewhere. bind finds the close button and then the title
 * under the given root and keeps both with the root. A null lookup breaks out of the labelled
 * block, and the NullPointerException names that view's resource.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

/**
 * The toolbar included in the tab pager: a close button and a title; it has no inflate method.
 */
public final class ToolbarBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final TextView title;

  private ToolbarBinding2(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatImageButton closeButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding2 bind(@NonNull View rootView) {
    // Set to each id before its lookup. After a break it is the id that was missing; for example
    // toolbarTitle when the close button was found.
    int id;
    missingId: {
      id = ResourceIds.toolbarCloseButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ResourceIds.toolbarTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat fails this cast with ClassCastException.
      return new ToolbarBinding2((LinearLayoutCompat) rootView, closeButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
