/*
 * Builds the main screen from a FrameLayout-rooted layout and exposes its containers, list, tab
 * strip and pager, plus three nested bindings for sections of the page. inflate creates the tree
 * and passes its root to bind. bind walks ten plain views and three section roots in a fixed
 * order, stopping at the first id it cannot find and throwing with that id's resource name. Each
 * section root is found first and only then handed to the matching nested binding class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView titleText;

  /**
   * The field names and the nested types do not line up by name: headerSection holds a
   * SearchBarBinding, searchSection a SliderBinding and filterSection an InputBinding.
   */
  @NonNull
  public final SearchBarBinding headerSection;

  @NonNull
  public final SliderBinding searchSection;

  @NonNull
  public final InputBinding filterSection;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayoutCompat bottomBar;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Takes fourteen views and bindings, all non-null, which bind ensures before calling it.
   */
  private MainScreenBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull AppBarLayout appBar, @NonNull LinearLayout header, @NonNull TextView titleText,
      @NonNull SearchBarBinding headerSection, @NonNull SliderBinding searchSection,
      @NonNull InputBinding filterSection, @NonNull ConstraintLayout contentLayout,
      @NonNull RecyclerView list, @NonNull Button actionButton,
      @NonNull LinearLayoutCompat bottomBar, @NonNull TabLayout tabs, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.container = container;
    this.appBar = appBar;
    this.header = header;
    this.titleText = titleText;
    this.headerSection = headerSection;
    this.searchSection = searchSection;
    this.filterSection = filterSection;
    this.contentLayout = contentLayout;
    this.list = list;
    this.actionButton = actionButton;
    this.bottomBar = bottomBar;
    this.tabs = tabs;
    this.pager = pager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the inflated FrameLayout rather than parent.
    // parent still supplies the layout parameters for that root.
    View root = inflater.inflate(LayoutRes.mainScreen, parent, false);
    // parent is used only on this branch, so it may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = ResourceIds.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ResourceIds.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ResourceIds.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // titleText comes from the headerTitle id, not from an id named titleText.
      id = ResourceIds.headerTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.headerSection;
      // Looked up as a plain View; its concrete handling is left to SearchBarBinding.bind. That
      // call runs only after this null check, so an absent section is reported here under the
      // headerSection id.
      View viewHeaderSection = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderSection == null) {
        break missingId;
      }
      SearchBarBinding headerSection = SearchBarBinding.bind(viewHeaderSection);

      id = ResourceIds.searchSection;
      // Same pattern as the header section: find the section root, then pass it to
      // SliderBinding.bind.
      View viewSearchSection = ViewBindings.findChildViewById(rootView, id);
      if (viewSearchSection == null) {
        break missingId;
      }
      SliderBinding searchSection = SliderBinding.bind(viewSearchSection);

      id = ResourceIds.filterSection;
      // Same again with InputBinding. The three section binds run in this order, interleaved with
      // the plain lookups.
      View viewFilterSection = ViewBindings.findChildViewById(rootView, id);
      if (viewFilterSection == null) {
        break missingId;
      }
      InputBinding filterSection = InputBinding.bind(viewFilterSection);

      id = ResourceIds.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The recycler id is shared with RecyclerPanelBinding; here it fills the list field.
      id = ResourceIds.recycler;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ResourceIds.listAction;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.bottomBar;
      LinearLayoutCompat bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = ResourceIds.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = ResourceIds.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup. A root that is not a FrameLayout passes
      // all the searches and then throws ClassCastException.
      return new MainScreenBinding((FrameLayout) rootView, container, appBar, header, titleText,
          headerSection, searchSection, filterSection, contentLayout, list, actionButton,
          bottomBar, tabs, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
