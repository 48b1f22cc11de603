/*
 * Binds a profile header whose root is a ConstraintLayout to thirteen public views: avatar and
 * badge images; name, subtitle and info text; edit, more, share and tag buttons; and footer, share
 * and tag rows. bind looks up each child in turn and raises a NullPointerException that names the
 * first missing ID. The root is returned by getRoot and is also exposed as headerLayout, so those
 * two refer to one object.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import ir.velvania.mresalat.ResourceIds;

public final class ProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final AppCompatImageButton editButton;

  @NonNull
  public final LinearLayoutCompat footerRow;

  @NonNull
  public final TextView infoText;

  /**
   * This is the same object as rootView. bind takes it from the root rather than searching for it,
   * since the lookup only covers views below the root.
   */
  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final AppCompatImageButton moreButton;

  @NonNull
  public final AppCompatImageView badgeImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final AppCompatImageButton shareButton;

  @NonNull
  public final LinearLayoutCompat shareRow;

  @NonNull
  public final AppCompatImageButton tagButton;

  @NonNull
  public final LinearLayoutCompat tagRow;

  private ProfileHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull TextView nameText,
      @NonNull AppCompatImageButton editButton, @NonNull LinearLayoutCompat footerRow,
      @NonNull TextView infoText, @NonNull ConstraintLayout headerLayout,
      @NonNull AppCompatImageButton moreButton, @NonNull AppCompatImageView badgeImage,
      @NonNull TextView subtitleText, @NonNull AppCompatImageButton shareButton,
      @NonNull LinearLayoutCompat shareRow, @NonNull AppCompatImageButton tagButton,
      @NonNull LinearLayoutCompat tagRow) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.nameText = nameText;
    this.editButton = editButton;
    this.footerRow = footerRow;
    this.infoText = infoText;
    this.headerLayout = headerLayout;
    this.moreButton = moreButton;
    this.badgeImage = badgeImage;
    this.subtitleText = subtitleText;
    this.shareButton = shareButton;
    this.shareRow = shareRow;
    this.tagButton = tagButton;
    this.tagRow = tagRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break leaves id set to the ID whose view was not found.
    // Only a layout with all twelve looked-up children reaches the return.
    missingId: {
      // The avatar field is filled from the avatarImage ID, so the layout must use that ID for
      // this view.
      id = ResourceIds.avatarImage;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = ResourceIds.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ResourceIds.editButton;
      AppCompatImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = ResourceIds.footerRow;
      LinearLayoutCompat footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = ResourceIds.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // The root view itself is also exposed as the header layout.
      ConstraintLayout headerLayout = (ConstraintLayout) rootView;

      // The root was cast to ConstraintLayout just before this lookup. With all five earlier
      // children present, a root of another type throws ClassCastException there, before
      // moreButton and the rest are checked.
      id = ResourceIds.moreButton;
      AppCompatImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = ResourceIds.badgeImage;
      AppCompatImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ResourceIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.shareButton;
      AppCompatImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = ResourceIds.shareRow;
      LinearLayoutCompat shareRow = ViewBindings.findChildViewById(rootView, id);
      if (shareRow == null) {
        break missingId;
      }

      id = ResourceIds.tagButton;
      AppCompatImageButton tagButton = ViewBindings.findChildViewById(rootView, id);
      if (tagButton == null) {
        break missingId;
      }

      id = ResourceIds.tagRow;
      LinearLayoutCompat tagRow = ViewBindings.findChildViewById(rootView, id);
      if (tagRow == null) {
        break missingId;
      }

      // headerLayout is passed twice, filling rootView and the public headerLayout field with the
      // same view.
      return new ProfileHeaderBinding(headerLayout, avatar, nameText, editButton, footerRow,
          infoText, headerLayout, moreButton, badgeImage, subtitleText, shareButton, shareRow,
          tagButton, tagRow);
    }
    // Example: with every view present except shareRow, id holds ResourceIds.shareRow, and the
    // message ends with that ID's qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
