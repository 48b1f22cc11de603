/*
 * Binds a layout with a RecyclerView and an included content view under a LinearLayoutCompat root.
 * inflate creates the root and calls bind, which finds both children by id and wraps the content
 * view in a nested InputBinding. A missing child throws a NullPointerException naming its
 * resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding for the recycler list layout. */
public final class RecyclerListBinding2 implements ViewBinding {

  @NonNull private final LinearLayoutCompat rootView;
  @NonNull public final RecyclerView recyclerView;
  /**
   * Nested binding built by InputBinding.bind from the view found under ResourceIds.content.
   */
  @NonNull public final InputBinding content;

  private RecyclerListBinding2(
      @NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recyclerView,
      @NonNull InputBinding content) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.content = content;
  }

  @NonNull
  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding2 inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here, and it must be non-null if attachToParent is
    // true, because the root is then added with parent.addView.
    View root = inflater.inflate(LayoutRes2.recyclerList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding2 bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = ResourceIds.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.content;
      // Taken as a plain View and checked only for presence; its children are left to
      // InputBinding.bind.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      InputBinding binding_content = InputBinding.bind(content);

      return new RecyclerListBinding2((LinearLayoutCompat) rootView, recyclerView,
          binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
