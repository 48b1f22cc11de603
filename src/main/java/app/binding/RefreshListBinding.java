/*
 * Gives typed access to a list screen on a ConstraintLayout root: an app bar, a progress bar,
 * included error and loading layouts, a swipe-refresh container and a RecyclerView. inflate
 * creates the root and calls bind. bind walks six ids in order and wraps each included layout in
 * its own binding as soon as it is found. It constructs the instance only after all six succeed;
 * any miss leads to one throw that names the id it stopped at.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ViewIds;

public final class RefreshListBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ErrorStateBinding errorState;

  @NonNull
  public final LoadingStateBinding loadingState;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Parameters come in a different order from the field declarations. Callers must follow this
   * list: root, appBar, progressIndicator, errorState, swipeRefresh, loadingState, recyclerView.
   */
  private RefreshListBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull LinearProgressIndicator progressIndicator,
      @NonNull ErrorStateBinding errorState,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LoadingStateBinding loadingState,
      @NonNull RecyclerView recyclerView) {this.rootView = rootView;
    this.appBar = appBar;
    this.errorState = errorState;
    this.loadingState = loadingState;
    this.recyclerView = recyclerView;
    this.progressIndicator = progressIndicator;
    this.swipeRefresh = swipeRefresh;

  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar != null) {

        id = ViewIds.progressIndicator;

        LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
        if (progressIndicator != null) {


          id = ViewIds.errorState;
          View errorState = ViewBindings.findChildViewById(rootView, id);
          if (errorState != null) {
            // Wrapped before the loading view is looked up, so an exception from
            // ErrorStateBinding.bind would come before later ids are checked.
            ErrorStateBinding binding_errorState = ErrorStateBinding.bind(errorState);
            id = ViewIds.loadingState;
            View loadingState = ViewBindings.findChildViewById(rootView, id);
            if (loadingState != null) {
              LoadingStateBinding binding_loadingState = LoadingStateBinding.bind(loadingState);
              // The list is found by ViewIds.itemsList, so a failure message names that id rather
              // than recyclerView.
              id = ViewIds.itemsList;
              RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
              if (recyclerView != null) {
                // The refresh container is checked last, after the list; if both are missing, only
                // itemsList is reported.
                id = ViewIds.swipeRefresh;
                SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
                if (swipeRefresh != null) {
                  // Arguments match the constructor's order above, which differs from both the
                  // lookup order and the field order.
                  return new RefreshListBinding(        (ConstraintLayout) rootView,
                          appBar,progressIndicator, binding_errorState, swipeRefresh, binding_loadingState, recyclerView);

                }
              }
            }
          }
        }
      }
      break missingId;
    }
    // Holds whichever of the six ids failed; getResourceName turns it into a readable resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching below requires parent to be non-null.
    View root = inflater.inflate(LayoutRes2.refreshList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
