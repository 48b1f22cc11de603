/*
 * Gives typed access to a layout rooted in a FrameLayout, made of frames, panels, alternating
 * rows, icons and labels, a horizontal scroll view, an image button, a ViewStub and one included
 * layout. inflate builds the tree from LayoutRes.mainContent and passes the root to bind. bind
 * resolves each of 30 ids in a fixed order and either returns a holder of final fields or throws a
 * NullPointerException naming the first id it could not find. The included layout is wrapped in an
 * IconRowBinding, so its inner views are reached through that object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainContentBinding implements ViewBinding {
  /**
   * Private root, returned through getRoot typed as FrameLayout; it is the view passed to bind,
   * cast only after every lookup has succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayoutCompat headerLayout;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FrameLayout footerFrame;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  /**
   * Nested binding over the included layout found under ViewIds.toolbar; this class checks only
   * that the include's root exists.
   */
  @NonNull
  public final IconRowBinding toolbar;

  /**
   * Holds the ViewStub itself. Inflating a ViewStub removes it from its parent, so bind expects a
   * tree in which a ViewStub is still present under the viewStub id.
   */
  @NonNull
  public final ViewStub stub;

  @NonNull
  public final LinearLayoutCompat firstRow;

  @NonNull
  public final LinearLayoutCompat secondRow;

  @NonNull
  public final AppCompatImageView firstIcon;

  @NonNull
  public final LinearLayoutCompat thirdRow;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final LinearLayoutCompat fourthRow;

  @NonNull
  public final AppCompatImageView secondIcon;

  @NonNull
  public final LinearLayoutCompat fifthRow;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final LinearLayoutCompat sixthRow;

  @NonNull
  public final AppCompatImageView thirdIcon;

  @NonNull
  public final LinearLayoutCompat seventhRow;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final LinearLayoutCompat eighthRow;

  @NonNull
  public final AppCompatImageView fourthIcon;

  @NonNull
  public final LinearLayoutCompat ninthRow;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final LinearLayoutCompat tenthRow;

  @NonNull
  public final AppCompatImageView fifthIcon;

  @NonNull
  public final LinearLayoutCompat eleventhRow;

  @NonNull
  public final TextView fifthLabel;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final AppCompatImageButton actionButton;

  /**
   * Stores the references as given; all null checks happened in bind.
   */
  private MainContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayoutCompat headerLayout, @NonNull FrameLayout contentFrame,
      @NonNull FrameLayout footerFrame, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout rightPanel, @NonNull IconRowBinding toolbar, @NonNull ViewStub stub,
      @NonNull LinearLayoutCompat firstRow, @NonNull LinearLayoutCompat secondRow,
      @NonNull AppCompatImageView firstIcon, @NonNull LinearLayoutCompat thirdRow,
      @NonNull TextView firstLabel, @NonNull LinearLayoutCompat fourthRow,
      @NonNull AppCompatImageView secondIcon, @NonNull LinearLayoutCompat fifthRow,
      @NonNull TextView secondLabel, @NonNull LinearLayoutCompat sixthRow,
      @NonNull AppCompatImageView thirdIcon, @NonNull LinearLayoutCompat seventhRow,
      @NonNull TextView thirdLabel, @NonNull LinearLayoutCompat eighthRow,
      @NonNull AppCompatImageView fourthIcon, @NonNull LinearLayoutCompat ninthRow,
      @NonNull TextView fourthLabel, @NonNull LinearLayoutCompat tenthRow,
      @NonNull AppCompatImageView fifthIcon, @NonNull LinearLayoutCompat eleventhRow,
      @NonNull TextView fifthLabel, @NonNull HorizontalScrollView scrollView,
      @NonNull AppCompatImageButton actionButton) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.contentFrame = contentFrame;
    this.footerFrame = footerFrame;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.toolbar = toolbar;
    this.stub = stub;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.firstIcon = firstIcon;
    this.thirdRow = thirdRow;
    this.firstLabel = firstLabel;
    this.fourthRow = fourthRow;
    this.secondIcon = secondIcon;
    this.fifthRow = fifthRow;
    this.secondLabel = secondLabel;
    this.sixthRow = sixthRow;
    this.thirdIcon = thirdIcon;
    this.seventhRow = seventhRow;
    this.thirdLabel = thirdLabel;
    this.eighthRow = eighthRow;
    this.fourthIcon = fourthIcon;
    this.ninthRow = ninthRow;
    this.fourthLabel = fourthLabel;
    this.tenthRow = tenthRow;
    this.fifthIcon = fifthIcon;
    this.eleventhRow = eleventhRow;
    this.fifthLabel = fifthLabel;
    this.scrollView = scrollView;
    this.actionButton = actionButton;
  }

  /**
   * Returns the root as FrameLayout, narrowing ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists here. attachToParent true needs a non-null parent, and
   * inflation uses attachToRoot false, so the inflater returns the layout root.
   */
  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.mainContent, parent, false);
    if (attachToParent) {
      // Added before bind runs, so a failed bind leaves the root already attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainContentBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it identifies the failed one.
    int id;
    missingId: {
      // First of 30 lookups; a null here skips all the others and goes straight to the error path.
      id = ViewIds.headerLayout;
      LinearLayoutCompat headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.footerFrame;
      FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      id = ViewIds.leftPanel;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = ViewIds.rightPanel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      // Taken as a plain View because it is the root of an included layout whose typing belongs to
      // IconRowBinding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind runs before the viewStub and row lookups, so its result is settled before
      // those ids are checked.
      IconRowBinding binding_toolbar = IconRowBinding.bind(toolbar);

      // The field is named stub but the id used is ViewIds.viewStub; a failure here shows that
      // id's name in the exception.
      id = ViewIds.viewStub;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      // From here the lookups interleave rows with icons and labels: firstRow, secondRow,
      // firstIcon, thirdRow, firstLabel, fourthRow and so on. Each icon or label except the last
      // is followed by the next row, ending with eleventhRow and fifthLabel.
      id = ViewIds.firstRow;
      LinearLayoutCompat firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = ViewIds.secondRow;
      LinearLayoutCompat secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = ViewIds.firstIcon;
      // A view found under this id must be an AppCompatImageView, or the assignment throws a
      // ClassCastException instead of the missing-view error.
      AppCompatImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = ViewIds.thirdRow;
      LinearLayoutCompat thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = ViewIds.firstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ViewIds.fourthRow;
      LinearLayoutCompat fourthRow = ViewBindings.findChildViewById(rootView, id);
      if (fourthRow == null) {
        break missingId;
      }

      id = ViewIds.secondIcon;
      AppCompatImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = ViewIds.fifthRow;
      LinearLayoutCompat fifthRow = ViewBindings.findChildViewById(rootView, id);
      if (fifthRow == null) {
        break missingId;
      }

      id = ViewIds.secondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = ViewIds.sixthRow;
      LinearLayoutCompat sixthRow = ViewBindings.findChildViewById(rootView, id);
      if (sixthRow == null) {
        break missingId;
      }

      id = ViewIds.thirdIcon;
      AppCompatImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = ViewIds.seventhRow;
      LinearLayoutCompat seventhRow = ViewBindings.findChildViewById(rootView, id);
      if (seventhRow == null) {
        break missingId;
      }

      id = ViewIds.thirdLabel;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = ViewIds.eighthRow;
      LinearLayoutCompat eighthRow = ViewBindings.findChildViewById(rootView, id);
      if (eighthRow == null) {
        break missingId;
      }

      id = ViewIds.fourthIcon;
      AppCompatImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }

      id = ViewIds.ninthRow;
      LinearLayoutCompat ninthRow = ViewBindings.findChildViewById(rootView, id);
      if (ninthRow == null) {
        break missingId;
      }

      id = ViewIds.fourthLabel;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = ViewIds.tenthRow;
      LinearLayoutCompat tenthRow = ViewBindings.findChildViewById(rootView, id);
      if (tenthRow == null) {
        break missingId;
      }

      id = ViewIds.fifthIcon;
      AppCompatImageView fifthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fifthIcon == null) {
        break missingId;
      }

      id = ViewIds.eleventhRow;
      LinearLayoutCompat eleventhRow = ViewBindings.findChildViewById(rootView, id);
      if (eleventhRow == null) {
        break missingId;
      }

      id = ViewIds.fifthLabel;
      TextView fifthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fifthLabel == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      // The scroll view and action button are checked last, so they are reported missing only when
      // all 28 earlier ids were found.
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      AppCompatImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The root cast to FrameLayout happens only after all 30 lookups pass, so a root of another
      // type throws a ClassCastException at this point.
      return new MainContentBinding((FrameLayout) rootView, headerLayout, contentFrame,
          footerFrame, leftPanel, rightPanel, binding_toolbar, stub, firstRow, secondRow,
          firstIcon, thirdRow, firstLabel, fourthRow, secondIcon, fifthRow, secondLabel, sixthRow,
          thirdIcon, seventhRow, thirdLabel, eighthRow, fourthIcon, ninthRow, fourthLabel, tenthRow,
          fifthIcon, eleventhRow, fifthLabel, scrollView, actionButton);
    }
    // Only reached by a break. For example, if firstIcon and actionButton are both absent, the
    // search stops at firstIcon, the tenth lookup, and the message names only firstIcon's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the package:type/entry name from
    // getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
