/*
 * Holds references to every view of the home layout, whose root is a CoordinatorLayout. The
 * inflate overloads create the view tree and pass it to bind. bind looks up each required child id
 * in a fixed order and wraps each of the six included sub-layouts in its own binding class as soon
 * as that sub-layout is found; it then casts the root and calls the constructor. Any missing id
 * stops the lookup and throws a NullPointerException naming that id, so a partial binding is never
 * returned. Once built, the binding only holds final references and does not change the views
 * itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import eightbitlab.com.blurview.BlurTarget;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeBinding implements ViewBinding {

  @NonNull
  public final AppCompatImageButton actionButton;

  /**
   * BlurTarget comes from the blurview library; bind only finds it by id and does not configure
   * it.
   */
  @NonNull
  public final BlurTarget blurTarget;

  @NonNull
  public final ConstraintLayout constraintContainer;

  @NonNull
  public final CoordinatorLayout coordinatorMain;

  @NonNull
  public final CoordinatorLayout coordinatorSecondary;

  /**
   * Typed as a plain View, so any view class under this id satisfies bind.
   */
  @NonNull
  public final View divider;

  /**
   * Holds a nested binding that ProfileHeaderBinding.bind builds from the view found under
   * ResourceIds.homeDrawer, not that view itself.
   */
  @NonNull
  public final ProfileHeaderBinding drawer;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FrameLayout frameFive;

  @NonNull
  public final FrameLayout frameFour;

  @NonNull
  public final FrameLayout frameOne;

  @NonNull
  public final FrameLayout frameSix;

  @NonNull
  public final FrameLayout frameThree;

  @NonNull
  public final FrameLayout frameTop;

  @NonNull
  public final FrameLayout frameTwo;

  @NonNull
  public final AppCompatImageView imageView;

  /**
   * Built by ItemInfoBinding.bind from the view under ResourceIds.homeItemPanel; the included view
   * is not kept as a separate field here.
   */
  @NonNull
  public final ItemInfoBinding itemPanel;

  @NonNull
  public final LinearLayout linearBody;

  @NonNull
  public final LinearLayout linearFooter;

  @NonNull
  public final LinearLayout linearHeader;

  @NonNull
  public final AppCompatImageButton menuButton;

  /**
   * Built by FullPageBinding.bind from the view under ResourceIds.homeNavPanel.
   */
  @NonNull
  public final FullPageBinding navPanel;

  /**
   * Exposed only through getRoot; bind fills it by casting the view passed in, so it is the same
   * object the caller inflated or supplied.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView recyclerList;

  /**
   * Built by SearchBarBinding2.bind from the view under ResourceIds.homeSearchBar.
   */
  @NonNull
  public final SearchBarBinding2 searchBar;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView titleText;

  /**
   * Built by SliderPanelBinding.bind from the view under ResourceIds.homeToolbar.
   */
  @NonNull
  public final SliderPanelBinding toolbar;

  /**
   * Built by VideoPlayerBinding.bind from the view under ResourceIds.homeToolbarPanel.
   */
  @NonNull
  public final VideoPlayerBinding toolbarPanel;

  /**
   * Each ViewStub field refers to the stub as found at bind time. On the platform, inflating a
   * stub replaces it in the hierarchy, so after that the field still points at the detached stub
   * and not at the inflated content.
   */
  @NonNull
  public final ViewStub stubFive;

  @NonNull
  public final ViewStub stubFour;

  @NonNull
  public final ViewStub stubOne;

  @NonNull
  public final ViewStub stubSeven;

  @NonNull
  public final ViewStub stubSix;

  @NonNull
  public final ViewStub stubThree;

  @NonNull
  public final ViewStub stubTop;

  @NonNull
  public final ViewStub stubTwo;

  @NonNull
  public final ViewStub stubEight;

  /**
   * Only stores its arguments; all lookups and checks happen in bind, its only caller since the
   * constructor is private.
   */
  private HomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageButton actionButton, @NonNull BlurTarget blurTarget,
      @NonNull ConstraintLayout constraintContainer,
      @NonNull CoordinatorLayout coordinatorMain,
      @NonNull CoordinatorLayout coordinatorSecondary, @NonNull View divider,
      @NonNull ProfileHeaderBinding drawer, @NonNull FloatingActionButton fab,
      @NonNull FrameLayout frameFive, @NonNull FrameLayout frameFour, @NonNull FrameLayout frameOne,
      @NonNull FrameLayout frameSix, @NonNull FrameLayout frameThree, @NonNull FrameLayout frameTop,
      @NonNull FrameLayout frameTwo, @NonNull AppCompatImageView imageView,
      @NonNull ItemInfoBinding itemPanel, @NonNull LinearLayout linearBody,
      @NonNull LinearLayout linearFooter, @NonNull LinearLayout linearHeader,
      @NonNull AppCompatImageButton menuButton, @NonNull FullPageBinding navPanel,
      @NonNull RecyclerView recyclerList, @NonNull SearchBarBinding2 searchBar,
      @NonNull TextView countText, @NonNull TextView titleText, @NonNull SliderPanelBinding toolbar,
      @NonNull VideoPlayerBinding toolbarPanel, @NonNull ViewStub stubFive,
      @NonNull ViewStub stubFour, @NonNull ViewStub stubOne, @NonNull ViewStub stubSeven,
      @NonNull ViewStub stubSix, @NonNull ViewStub stubThree, @NonNull ViewStub stubTop,
      @NonNull ViewStub stubTwo, @NonNull ViewStub stubEight) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.blurTarget = blurTarget;
    this.constraintContainer = constraintContainer;
    this.coordinatorMain = coordinatorMain;
    this.coordinatorSecondary = coordinatorSecondary;
    this.divider = divider;
    this.drawer = drawer;
    this.fab = fab;
    this.frameFive = frameFive;
    this.frameFour = frameFour;
    this.frameOne = frameOne;
    this.frameSix = frameSix;
    this.frameThree = frameThree;
    this.frameTop = frameTop;
    this.frameTwo = frameTwo;
    this.imageView = imageView;
    this.itemPanel = itemPanel;
    this.linearBody = linearBody;
    this.linearFooter = linearFooter;
    this.linearHeader = linearHeader;
    this.menuButton = menuButton;
    this.navPanel = navPanel;
    this.recyclerList = recyclerList;
    this.searchBar = searchBar;
    this.countText = countText;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.toolbarPanel = toolbarPanel;
    this.stubFive = stubFive;
    this.stubFour = stubFour;
    this.stubOne = stubOne;
    this.stubSeven = stubSeven;
    this.stubSix = stubSix;
    this.stubThree = stubThree;
    this.stubTop = stubTop;
    this.stubTwo = stubTwo;
    this.stubEight = stubEight;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the CoordinatorLayout cast from the view that bind received.
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout with no parent and without attaching it, so the caller must add the
    // returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root, which bind
    // needs; attaching is done separately below.
    View root = inflater.inflate(LayoutRes2.home, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Every null lookup breaks to the throw below, skipping the return, and id keeps the id of the
    // view that was missing.
    missingId: {
      // Lookups run in this fixed order and only the first missing id is reported: if both
      // homeFrameTop and homeCountText are absent, the message names homeFrameTop's resource.
      id = ResourceIds.homeFrameTop;
      FrameLayout frameTop = ViewBindings.findChildViewById(rootView, id);
      if (frameTop == null) {
        break missingId;
      }

      id = ResourceIds.homeConstraintContainer;
      ConstraintLayout constraintContainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintContainer == null) {
        break missingId;
      }

      id = ResourceIds.homeDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds.homeBlurTarget;
      BlurTarget blurTarget = ViewBindings.findChildViewById(rootView, id);
      if (blurTarget == null) {
        break missingId;
      }

      id = ResourceIds.homeFrameOne;
      FrameLayout frameOne = ViewBindings.findChildViewById(rootView, id);
      if (frameOne == null) {
        break missingId;
      }

      id = ResourceIds.homeFrameTwo;
      FrameLayout frameTwo = ViewBindings.findChildViewById(rootView, id);
      if (frameTwo == null) {
        break missingId;
      }

      id = ResourceIds.homeCoordinatorMain;
      CoordinatorLayout coordinatorMain = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorMain == null) {
        break missingId;
      }

      id = ResourceIds.homeCoordinatorSecondary;
      CoordinatorLayout coordinatorSecondary = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorSecondary == null) {
        break missingId;
      }

      // bind needs each stub id to still resolve to a ViewStub. After a stub is inflated it leaves
      // the tree, so binding the same root again can fail at one of these lookups.
      id = ResourceIds.homeStubTop;
      ViewStub stubTop = ViewBindings.findChildViewById(rootView, id);
      if (stubTop == null) {
        break missingId;
      }

      id = ResourceIds.homeToolbarPanel;
      View toolbarPanel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPanel == null) {
        break missingId;
      }
      // The nested bind runs right after its root is found, before later ids are checked. Any
      // exception it throws is not caught here and bypasses the missing-id message.
      VideoPlayerBinding base7 = VideoPlayerBinding.bind(toolbarPanel);

      id = ResourceIds.homeLinearHeader;
      LinearLayout linearHeader = ViewBindings.findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      id = ResourceIds.homeTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.homeSearchBar;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      // The locals base2 to base7 hold the nested bindings and are passed to the constructor in
      // its parameter order, not in lookup order.
      SearchBarBinding2 base5 = SearchBarBinding2.bind(searchBar);

      id = ResourceIds.homeFrameThree;
      FrameLayout frameThree = ViewBindings.findChildViewById(rootView, id);
      if (frameThree == null) {
        break missingId;
      }

      id = ResourceIds.homeLinearFooter;
      LinearLayout linearFooter = ViewBindings.findChildViewById(rootView, id);
      if (linearFooter == null) {
        break missingId;
      }

      id = ResourceIds.homeFrameFour;
      FrameLayout frameFour = ViewBindings.findChildViewById(rootView, id);
      if (frameFour == null) {
        break missingId;
      }

      id = ResourceIds.homeLinearBody;
      LinearLayout linearBody = ViewBindings.findChildViewById(rootView, id);
      if (linearBody == null) {
        break missingId;
      }

      id = ResourceIds.homeFrameFive;
      FrameLayout frameFive = ViewBindings.findChildViewById(rootView, id);
      if (frameFive == null) {
        break missingId;
      }

      id = ResourceIds.homeFrameSix;
      FrameLayout frameSix = ViewBindings.findChildViewById(rootView, id);
      if (frameSix == null) {
        break missingId;
      }

      id = ResourceIds.homeNavPanel;
      View navPanel = ViewBindings.findChildViewById(rootView, id);
      if (navPanel == null) {
        break missingId;
      }
      FullPageBinding base4 = FullPageBinding.bind(navPanel);

      id = ResourceIds.homeStubOne;
      ViewStub stubOne = ViewBindings.findChildViewById(rootView, id);
      if (stubOne == null) {
        break missingId;
      }

      id = ResourceIds.homeStubTwo;
      ViewStub stubTwo = ViewBindings.findChildViewById(rootView, id);
      if (stubTwo == null) {
        break missingId;
      }

      id = ResourceIds.homeStubThree;
      ViewStub stubThree = ViewBindings.findChildViewById(rootView, id);
      if (stubThree == null) {
        break missingId;
      }

      id = ResourceIds.homeStubFour;
      ViewStub stubFour = ViewBindings.findChildViewById(rootView, id);
      if (stubFour == null) {
        break missingId;
      }

      id = ResourceIds.homeStubFive;
      ViewStub stubFive = ViewBindings.findChildViewById(rootView, id);
      if (stubFive == null) {
        break missingId;
      }

      id = ResourceIds.homeDrawer;
      View drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }
      ProfileHeaderBinding base2 = ProfileHeaderBinding.bind(drawer);

      id = ResourceIds.homeStubSix;
      ViewStub stubSix = ViewBindings.findChildViewById(rootView, id);
      if (stubSix == null) {
        break missingId;
      }

      id = ResourceIds.homeStubSeven;
      ViewStub stubSeven = ViewBindings.findChildViewById(rootView, id);
      if (stubSeven == null) {
        break missingId;
      }

      id = ResourceIds.homeToolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      SliderPanelBinding base6 = SliderPanelBinding.bind(toolbar);

      id = ResourceIds.homeImageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIds.homeMenuButton;
      AppCompatImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = ResourceIds.homeRecyclerList;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = ResourceIds.homeItemPanel;
      View itemPanel = ViewBindings.findChildViewById(rootView, id);
      if (itemPanel == null) {
        break missingId;
      }
      ItemInfoBinding base3 = ItemInfoBinding.bind(itemPanel);

      id = ResourceIds.homeActionButton;
      AppCompatImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.homeFab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = ResourceIds.homeStubEight;
      ViewStub stubEight = ViewBindings.findChildViewById(rootView, id);
      if (stubEight == null) {
        break missingId;
      }

      id = ResourceIds.homeCountText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // The root is cast only after all 37 lookups succeed, so a root that is not a
      // CoordinatorLayout fails with ClassCastException only when every child id is present.
      // Arguments must follow the constructor's parameter order, and adjacent parameters of the
      // same type, such as the seven FrameLayouts or eight ViewStubs, would still compile if
      // swapped.
      return new HomeBinding((CoordinatorLayout) rootView, actionButton, blurTarget,
          constraintContainer, coordinatorMain, coordinatorSecondary, divider, base2, fab,
          frameFive, frameFour, frameOne, frameSix, frameThree, frameTop, frameTwo, imageView,
          base3, linearBody, linearFooter, linearHeader, menuButton, base4, recyclerList, base5,
          countText, titleText, base6, base7, stubFive, stubFour, stubOne, stubSeven, stubSix,
          stubThree, stubTop, stubTwo, stubEight);
    }
    // getResourceName turns the numeric id into its package:type/name string for the message; this
    // runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with that resource name, for example "Missing required view with ID: "
    // followed by the package, id type and entry name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
