/*
 * Gives typed access to a LinearLayoutCompat screen holding an included progress header and a
 * RecyclerView. bind finds the header view, wraps it with ProgressHeaderBinding, then finds the
 * list. If either view is missing, it throws a NullPointerException naming the first id it could
 * not resolve. inflate creates the root and passes it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ViewIds;

public final class HeaderListBinding implements ViewBinding {
  @NonNull
  public final ProgressHeaderBinding header;

  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private HeaderListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ProgressHeaderBinding header, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.header = header;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header != null) {
        // Wrapped at once, so the header's own bind runs before the list is looked up.
        ProgressHeaderBinding binding_header = ProgressHeaderBinding.bind(header);
        id = ViewIds.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
          return new HeaderListBinding((LinearLayoutCompat) rootView, binding_header, recyclerView);
        }
      }
      break missingId;
    }
    // Reached only by the break, with id at either ViewIds.header or ViewIds.recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static HeaderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null for the addView call below.
    View root = inflater.inflate(LayoutRes2.headerList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
