/*
 * Gives typed access to a screen whose LinearLayoutCompat root holds a frame container and two
 * included layouts, an empty-state view and a profile card header. bind looks up the frame first,
 * then each included view, and wraps each include in its own binding before moving on. Any missing
 * view ends at the shared throw that names the id it reached.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ViewIds;

public final class FrameContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Built by EmptyStateBinding.bind from the view at ViewIds.emptyState, so its inner views are
   * reached through it.
   */
  @NonNull
  public final EmptyStateBinding stateBinding;

  /** The services tab's header (the included profile card). */
  @NonNull
  public final ProfileCardBinding supperAppHeader;

  private FrameContainerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout container, @NonNull EmptyStateBinding stateBinding,
      @NonNull ProfileCardBinding supperAppHeader) {
    this.rootView = rootView;
    this.container = container;
    this.stateBinding = stateBinding;
    this.supperAppHeader = supperAppHeader;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameContainerBinding bind(@NonNull View rootView) {
    // No labelled block here: a failed check simply falls out of the nested ifs to the throw, with
    // id still naming the lookup that failed.
    int id = ViewIds.frameContainer;
    FrameLayout container = ViewBindings.findChildViewById(rootView, id);
    if (container != null) {
      id = ViewIds.emptyState;
      View stateBinding = ViewBindings.findChildViewById(rootView, id);
      if (stateBinding != null) {
        // Done before the header is found, so if EmptyStateBinding.bind throws, the header is
        // never checked.
        EmptyStateBinding binding_stateBinding = EmptyStateBinding.bind(stateBinding);
        id = ViewIds.supperAppHeader;
        View supperAppHeader = ViewBindings.findChildViewById(rootView, id);
        if (supperAppHeader != null) {
          ProfileCardBinding binding_supperAppHeader = ProfileCardBinding.bind(supperAppHeader);
          return new FrameContainerBinding((LinearLayoutCompat) rootView, container, binding_stateBinding,
              binding_supperAppHeader);
        }
      }
    }
    // Example: a root with the frame and the empty state but no header leaves id at
    // ViewIds.supperAppHeader, which the message then names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent shapes layout params only; the view is attached below only on request, which requires
    // a non-null parent.
    View root = inflater.inflate(LayoutRes2.frameContainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
