/*
 * Inflates or binds the LayoutRes2.second2 layout. Both inflate overloads lead to bind, which
 * finds the text and then the button under the root and builds the binding from them. A missing
 * view ends the labelled block early and is reported by resource name in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

/**
 * The second copy of the second template fragment: a text and a button.
 */
public final class Second2Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView textview;

  @NonNull
  public final Button button;

  private Second2Binding(@NonNull LinearLayoutCompat rootView, @NonNull TextView textview, @NonNull Button button) {
    this.rootView = rootView;
    this.textview = textview;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static Second2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params written on the root in XML are not applied,
    // and the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Second2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so root is the layout's own root. With attachToParent it is then
    // added to parent by hand, and bind receives the same view in both cases.
    View root = inflater.inflate(LayoutRes2.second2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Second2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIds.second2Text;
      TextView textview = ViewBindings.findChildViewById(rootView, id);
      if (textview == null) {
        break missingId;
      }

      id = ResourceIds.second2Button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws.
      return new Second2Binding((LinearLayoutCompat) rootView, textview, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
