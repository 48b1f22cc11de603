/*
 * Gives typed access to a tabbed screen under a LinearLayoutCompat root: an app bar with an
 * included toolbar layout, a content ConstraintLayout, a TabLayout and a ViewPager2. inflate
 * creates the root and passes it to bind. bind finds the five children in order and wraps the
 * toolbar include with ToolbarBinding2 along the way. It returns only when all are present;
 * otherwise it throws a NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ViewIds;

public final class TabPagerBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * Found at ViewIds.toolbar, not at an id named after this field, and wrapped by
   * ToolbarBinding2.bind.
   */
  @NonNull
  public final ToolbarBinding2 headerBinding;

  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  private TabPagerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppBarLayout appBar, @NonNull ToolbarBinding2 headerBinding,
      @NonNull ConstraintLayout contentLayout, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.headerBinding = headerBinding;
    this.contentLayout = contentLayout;
    this.tabLayout = tabLayout;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    // Holds the current lookup. If the tabs and the pager are both missing, the chain stops at
    // ViewIds.tabLayout and reports only that id.
    int id;
    missingId: {
      id = ViewIds.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar != null) {
        id = ViewIds.toolbar;
        View headerBinding = ViewBindings.findChildViewById(rootView, id);
        if (headerBinding != null) {
          // Bound before contentLayout, tabLayout and pager are checked, so any exception from
          // ToolbarBinding2.bind comes first.
          ToolbarBinding2 binding_headerBinding = ToolbarBinding2.bind(headerBinding);
          id = ViewIds.contentLayout;
          ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
          if (contentLayout != null) {
            id = ViewIds.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout != null) {
              id = ViewIds.pager;
              ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
              if (pager != null) {
                // Arguments follow the constructor's order; each view has a distinct type, so a
                // swap would not compile.
                return new TabPagerBinding((LinearLayoutCompat) rootView, appBar, binding_headerBinding, contentLayout, tabLayout, pager);
              }
            }
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Passes a null parent and no attaching, so the root's layout params are not built from any
   * parent.
   */
  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout params here; attaching on request needs parent to be non-null.
    View root = inflater.inflate(LayoutRes2.tabPager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
