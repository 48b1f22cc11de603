/*
 * Binds a detail card layout rooted at a LinearLayoutCompat, holding text, image, button, list and
 * layout views. inflate inflates the card's resource, optionally attaches it and passes the root
 * to bind. bind looks up fourteen children by id in a fixed order and builds the binding once all
 * are present. The field bottomLayout is not looked up: it is the root view itself, so it and
 * getRoot refer to the same object. A missing child ends bind with a NullPointerException naming
 * the first absent resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding for the detail card layout. */
public final class DetailCardBinding implements ViewBinding {

  /**
   * Same object as bottomLayout; both come from the view given to bind.
   */
  @NonNull private final LinearLayoutCompat rootView;
  /**
   * Not a child view: bind assigns it the root cast to LinearLayoutCompat.
   */
  @NonNull public final LinearLayoutCompat bottomLayout;
  @NonNull public final Button retryButton;
  @NonNull public final LinearLayoutCompat footerLayout;
  @NonNull public final TextView footerSubtitle;
  @NonNull public final TextView footerTitle;
  @NonNull public final ShapeableImageView avatarImage;
  @NonNull public final LinearLayout detailsLayout;
  @NonNull public final MaterialButton actionButton;
  @NonNull public final Button secondaryButton;
  @NonNull public final TextView labelText;
  @NonNull public final TextView subtitleText;
  @NonNull public final TextView titleText;
  @NonNull public final TextView valueText;
  @NonNull public final LinearLayoutCompat panelLayout;
  @NonNull public final RecyclerView itemList;

  /**
   * The parameter order differs from the order of lookups in bind, and the call in bind must
   * follow this list. Several parameters share the type TextView or Button, so a misordered
   * argument compiles but binds the wrong view.
   */
  private DetailCardBinding(
      @NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat bottomLayout,
      @NonNull Button retryButton,
      @NonNull LinearLayoutCompat footerLayout,
      @NonNull TextView footerSubtitle,
      @NonNull TextView footerTitle,
      @NonNull ShapeableImageView avatarImage,
      @NonNull LinearLayout detailsLayout,
      @NonNull MaterialButton actionButton,
      @NonNull Button secondaryButton,
      @NonNull TextView labelText,
      @NonNull TextView subtitleText,
      @NonNull TextView titleText,
      @NonNull TextView valueText,
      @NonNull LinearLayoutCompat panelLayout,
      @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.retryButton = retryButton;
    this.footerLayout = footerLayout;
    this.footerSubtitle = footerSubtitle;
    this.footerTitle = footerTitle;
    this.avatarImage = avatarImage;
    this.detailsLayout = detailsLayout;
    this.actionButton = actionButton;
    this.secondaryButton = secondaryButton;
    this.labelText = labelText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.valueText = valueText;
    this.panelLayout = panelLayout;
    this.itemList = itemList;
  }

  @NonNull
  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here. parent must be non-null when attachToParent is
   * true, since the root is then added with parent.addView.
   */
  @NonNull
  public static DetailCardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout parameters. Attaching is done separately
    // below, so bind always runs on the complete tree.
    View root = inflater.inflate(LayoutRes2.detailCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailCardBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Any break leaves id at the lookup that failed. For example, a layout without the retry
    // button breaks with id equal to ResourceIds.retryButton, after the eleven earlier views were
    // found.
    missingId: {
      id = ResourceIds.cardAvatarImage;
      ShapeableImageView avatarImage =
          (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIds.cardTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.panelLayout;
      LinearLayoutCompat panelLayout =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = ResourceIds.actionButton;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.secondaryButton;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ResourceIds.detailsLayout;
      LinearLayout detailsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = ResourceIds.labelText;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ResourceIds.cardValueText;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds.cardFooterLayout;
      LinearLayoutCompat footerLayout =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ResourceIds.itemList;
      RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ResourceIds.retryButton;
      Button retryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // There is no lookup and no null check here because the root is reused. id keeps its
      // previous value, but the next lookup overwrites it before any break can occur.
      LinearLayoutCompat bottomLayout = (LinearLayoutCompat) rootView;

      id = ResourceIds.footerTitle;
      TextView footerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      id = ResourceIds.footerSubtitle;
      TextView footerSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerSubtitle == null) {
        break missingId;
      }

      // The root was already cast for bottomLayout, so a root that is not a LinearLayoutCompat
      // throws ClassCastException there, before this line is reached.
      return new DetailCardBinding((LinearLayoutCompat) rootView, bottomLayout, retryButton,
          footerLayout, footerSubtitle, footerTitle, avatarImage, detailsLayout, actionButton,
          secondaryButton, labelText, subtitleText, titleText, valueText, panelLayout, itemList);
    }
    // Converts the numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
