/*
 * Binds a layout that is a single LinearLayoutCompat with no required children: inflate creates it
 * and hands the root to bind, which casts it and stores it as both the root and content.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.velvania.mresalat.LayoutRes2;

import androidx.viewbinding.ViewBinding;

public final class ContainerBinding implements ViewBinding {

  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat content;

  private ContainerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes2.container, parent, false);
    // When attachToParent is true, parent must be non-null, because the view is added to it here
    // after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields end up holding the same view, and a root that is not a LinearLayoutCompat throws
    // ClassCastException.
    LinearLayoutCompat content = (LinearLayoutCompat) rootView;

    return new ContainerBinding((LinearLayoutCompat) rootView, content);
  }
}
