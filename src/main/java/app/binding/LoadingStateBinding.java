/*
 * Binds an included block of a container and a RecyclerView, both found by id under the root
 * handed to bind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

/**
 * The stories row included in the refresh list: its container and the list; it has no inflate method.
 */
public final class LoadingStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat storiesContainer;

  @NonNull
  public final RecyclerView storiesList;

  private LoadingStateBinding(@NonNull LinearLayoutCompat rootView, @NonNull LinearLayoutCompat storiesContainer, @NonNull RecyclerView storiesList) {
    this.rootView = rootView;
    this.storiesContainer = storiesContainer;
    this.storiesList = storiesList;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIds.storiesContainer;
      // The container is looked up from the root, not used as the root, so it must be a
      // descendant. The list is then searched from the root too, so it need not sit inside the
      // container.
      LinearLayoutCompat storiesContainer = ViewBindings.findChildViewById(rootView, id);
      if (storiesContainer == null) {
        break missingId;
      }

      // Reached only when the container exists. If the list is missing, id now names the list and
      // the exception reports it.
      id = ResourceIds.storiesList;
      RecyclerView storiesList = ViewBindings.findChildViewById(rootView, id);
      if (storiesList == null) {
        break missingId;
      }

      // The root is cast, so it must be a LinearLayoutCompat, and it is a different view from
      // storiesContainer.
      return new LoadingStateBinding((LinearLayoutCompat) rootView, storiesContainer, storiesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
