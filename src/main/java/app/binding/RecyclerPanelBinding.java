/*
 * Builds a panel layout rooted at a LinearLayoutCompat and exposes a FrameLayout, an inner
 * LinearLayoutCompat and a RecyclerView found inside it. inflate creates the tree, optionally
 * attaches it to parent, and passes the new root to bind. bind casts the root first, then searches
 * the three children in order, throwing with the resource name of the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * This is the same object as the root, because bind sets it by casting rather than by searching
   * for an id.
   */
  @NonNull
  public final LinearLayoutCompat contentPanel;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LinearLayoutCompat panel;

  @NonNull
  public final RecyclerView recycler;

  private RecyclerPanelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat contentPanel, @NonNull FrameLayout frame,
      @NonNull LinearLayoutCompat panel, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.frame = frame;
    this.panel = panel;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root, not parent, because attachToRoot is false, and bind must receive
    // that root.
    View root = inflater.inflate(LayoutRes.recyclerPanel, parent, false);
    // addView is called on parent here, so parent has to be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      LinearLayoutCompat contentPanel = (LinearLayoutCompat) rootView;

      id = ResourceIds.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ResourceIds.panel;
      LinearLayoutCompat panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      // The recycler id is the same one MainScreenBinding uses for its list field.
      id = ResourceIds.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new RecyclerPanelBinding((LinearLayoutCompat) rootView, contentPanel, frame, panel,
          recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
