/*
 * Gives typed access to the views of one inflated screen layout whose root is a
 * LinearLayoutCompat. inflate builds the view tree from LayoutRes.homeScreen and hands its root to
 * bind. bind looks up each required child by an id from ViewIds. If an id cannot be found, it
 * throws a NullPointerException naming the first such id. Otherwise it builds a holder whose
 * fields never change after construction. One included sub-layout is wrapped in its own
 * TwoButtonsBinding, and one field is the root itself rather than a looked-up child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;

import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Every field is final, so a binding stays tied to the one view tree it was made from.
 */
public final class HomeScreenBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same View object that was passed to bind,
   * cast to LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayoutCompat headerRow;

  @NonNull
  public final LinearLayout bodyPanel;

  @NonNull
  public final LinearLayoutCompat actionRow;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final LinearLayout secondPanel;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayoutCompat filterRow;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final LinearLayoutCompat footerRow;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView footerNote;

  @NonNull
  public final LinearLayoutCompat listRow;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding over the included layout found under the playerControls id; the views inside
   * that sub-layout are reached through this object's own fields, not through fields of this
   * class.
   */
  @NonNull
  public final TwoButtonsBinding playerControls;

  @NonNull
  public final LinearLayout playerPanel;

  /**
   * Not a looked-up child: bind assigns the cast root view here, so this field and getRoot()
   * return the same object.
   */
  @NonNull
  public final LinearLayoutCompat controlRow;

  @NonNull
  public final Button playButton;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final LinearLayoutCompat progressRow;

  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final TextView elapsedText;

  @NonNull
  public final LinearLayoutCompat bottomRow;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final Button bottomButton;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView tabTitle;

  @NonNull
  public final Button tabButton;

  @NonNull
  public final TextView tabSubtitle;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ViewSwitcher switcher;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  /**
   * Only stores the references and does no checking of its own; it relies on bind having already
   * rejected every null lookup before calling it.
   */
  private HomeScreenBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ShapeableImageView avatar, @NonNull TextView nameText,
      @NonNull LinearLayoutCompat headerRow, @NonNull LinearLayout bodyPanel,
      @NonNull LinearLayoutCompat actionRow, @NonNull Button firstButton,
      @NonNull LinearLayout secondPanel, @NonNull Button secondButton,
      @NonNull Button thirdButton, @NonNull TextView statusText,
      @NonNull LinearLayoutCompat filterRow, @NonNull TextView countText,
      @NonNull TextView dateText, @NonNull TextView timeText,
      @NonNull LinearLayoutCompat footerRow, @NonNull TextView footerText,
      @NonNull TextView footerNote, @NonNull LinearLayoutCompat listRow,
      @NonNull RecyclerView recyclerView, @NonNull TwoButtonsBinding playerControls,
      @NonNull LinearLayout playerPanel, @NonNull LinearLayoutCompat controlRow,
      @NonNull Button playButton, @NonNull TextView durationText,
      @NonNull LinearLayoutCompat progressRow, @NonNull AppCompatImageView coverImage,
      @NonNull TextView elapsedText, @NonNull LinearLayoutCompat bottomRow,
      @NonNull TextView bottomText, @NonNull Button bottomButton, @NonNull TabLayout tabs,
      @NonNull TextView tabTitle, @NonNull Button tabButton, @NonNull TextView tabSubtitle,
      @NonNull ViewPager2 pager, @NonNull ViewSwitcher switcher,
      @NonNull CircularProgressIndicator loadingIndicator) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.nameText = nameText;
    this.headerRow = headerRow;
    this.bodyPanel = bodyPanel;
    this.actionRow = actionRow;
    this.firstButton = firstButton;
    this.secondPanel = secondPanel;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.statusText = statusText;
    this.filterRow = filterRow;
    this.countText = countText;
    this.dateText = dateText;
    this.timeText = timeText;
    this.footerRow = footerRow;
    this.footerText = footerText;
    this.footerNote = footerNote;
    this.listRow = listRow;
    this.recyclerView = recyclerView;
    this.playerControls = playerControls;
    this.playerPanel = playerPanel;
    this.controlRow = controlRow;
    this.playButton = playButton;
    this.durationText = durationText;
    this.progressRow = progressRow;
    this.coverImage = coverImage;
    this.elapsedText = elapsedText;
    this.bottomRow = bottomRow;
    this.bottomText = bottomText;
    this.bottomButton = bottomButton;
    this.tabs = tabs;
    this.tabTitle = tabTitle;
    this.tabButton = tabButton;
    this.tabSubtitle = tabSubtitle;
    this.pager = pager;
    this.switcher = switcher;
    this.loadingIndicator = loadingIndicator;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot to LinearLayoutCompat, so callers can use
   * layout-specific methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no LayoutParams generated from a
   * parent; the caller must add the returned root to a window or container itself.
   */
  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build LayoutParams for the root from the layout's
    // own attributes. attachToRoot is false here, so this method does the attaching itself and the
    // call returns the layout root rather than the parent.
    View root = inflater.inflate(LayoutRes.homeScreen, parent, false);
    // A non-null parent is required when attachToParent is true; with a null parent this call
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before binding, so if bind then throws for a missing view, the root has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static HomeScreenBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when a lookup fails this still holds that lookup's id and
    // the error path can name it.
    int id;
    // Labelled block used as a single exit: any null result breaks to the code after the block,
    // and only a run that reaches the return inside it escapes the exception.
    missingId: {
      id = ViewIds.avatar;
      // findChildViewById infers its return type from the variable. A view that has this id but a
      // different class fails with a ClassCastException at this assignment, not with the
      // missing-view error.
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = ViewIds.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.headerRow;
      LinearLayoutCompat headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = ViewIds.bodyPanel;
      LinearLayout bodyPanel = ViewBindings.findChildViewById(rootView, id);
      if (bodyPanel == null) {
        break missingId;
      }

      id = ViewIds.actionRow;
      LinearLayoutCompat actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = ViewIds.firstButton;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ViewIds.secondPanel;
      LinearLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      id = ViewIds.secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ViewIds.thirdButton;
      Button thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.filterRow;
      LinearLayoutCompat filterRow = ViewBindings.findChildViewById(rootView, id);
      if (filterRow == null) {
        break missingId;
      }

      id = ViewIds.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ViewIds.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ViewIds.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ViewIds.footerRow;
      LinearLayoutCompat footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = ViewIds.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.footerNote;
      TextView footerNote = ViewBindings.findChildViewById(rootView, id);
      if (footerNote == null) {
        break missingId;
      }

      id = ViewIds.listRow;
      LinearLayoutCompat listRow = ViewBindings.findChildViewById(rootView, id);
      if (listRow == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.playerControls;
      // Fetched as a plain View because it is the root of an included layout; its typed views are
      // resolved by TwoButtonsBinding.
      View playerControls = ViewBindings.findChildViewById(rootView, id);
      if (playerControls == null) {
        break missingId;
      }
      // The nested bind runs here, between the playerControls and playerPanel lookups, so anything
      // it raises comes before the later ids in this method are checked.
      TwoButtonsBinding binding_playerControls = TwoButtonsBinding.bind(playerControls);

      id = ViewIds.playerPanel;
      LinearLayout playerPanel = ViewBindings.findChildViewById(rootView, id);
      if (playerPanel == null) {
        break missingId;
      }

      // Casts the root instead of searching for a child, so this step does not change id. A root
      // that is not a LinearLayoutCompat throws a ClassCastException here, before the remaining
      // lookups run.
      LinearLayoutCompat controlRow = (LinearLayoutCompat) rootView;

      id = ViewIds.playButton;
      Button playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = ViewIds.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = ViewIds.progressRow;
      LinearLayoutCompat progressRow = ViewBindings.findChildViewById(rootView, id);
      if (progressRow == null) {
        break missingId;
      }

      id = ViewIds.coverImage;
      AppCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ViewIds.elapsedText;
      TextView elapsedText = ViewBindings.findChildViewById(rootView, id);
      if (elapsedText == null) {
        break missingId;
      }

      id = ViewIds.bottomRow;
      LinearLayoutCompat bottomRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomRow == null) {
        break missingId;
      }

      id = ViewIds.bottomText;
      TextView bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = ViewIds.bottomButton;
      Button bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      id = ViewIds.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = ViewIds.tabTitle;
      TextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      id = ViewIds.tabButton;
      Button tabButton = ViewBindings.findChildViewById(rootView, id);
      if (tabButton == null) {
        break missingId;
      }

      id = ViewIds.tabSubtitle;
      TextView tabSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tabSubtitle == null) {
        break missingId;
      }

      id = ViewIds.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = ViewIds.switcher;
      ViewSwitcher switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      // Last required lookup; once it succeeds, every local the constructor needs is non-null.
      id = ViewIds.loadingIndicator;
      CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The same root is cast again here, so rootView and controlRow end up as the same reference.
      return new HomeScreenBinding((LinearLayoutCompat) rootView, avatar, nameText, headerRow,
          bodyPanel, actionRow, firstButton, secondPanel, secondButton, thirdButton, statusText,
          filterRow, countText, dateText, timeText, footerRow, footerText, footerNote, listRow,
          recyclerView, binding_playerControls, playerPanel, controlRow, playButton, durationText,
          progressRow, coverImage, elapsedText, bottomRow, bottomText, bottomButton, tabs, tabTitle,
          tabButton, tabSubtitle, pager, switcher, loadingIndicator);
    }
    // Reached only by a break, with id holding the first failing id in lookup order. For example,
    // if both statusText and pager are missing, the search stops at statusText, the tenth lookup,
    // and pager is never checked. getResourceName turns the integer id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resolved name, in the form "Missing required
    // view with ID: <package>:id/<entry>".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
