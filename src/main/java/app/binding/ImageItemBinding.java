/*
 * Binds a layout rooted in a LinearLayoutCompat, exposing one ShapeableImageView and two TextViews
 * found by id, plus the root again as container. inflate builds the tree from LayoutRes.imageItem,
 * and bind checks it, throwing a NullPointerException with the first missing id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.imageview.ShapeableImageView;

import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ShapeableImageView photo;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final TextView subtitleText;

  private ImageItemBinding(@NonNull LinearLayoutCompat rootView, @NonNull ShapeableImageView photo,
      @NonNull TextView titleText, @NonNull LinearLayoutCompat container,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.photo = photo;
    this.titleText = titleText;
    this.container = container;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.imageItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The photo and titleText lookups use ViewIds.avatar and ViewIds.nameText, the same ids
      // HomeScreenBinding.bind uses for its avatar and nameText fields.
      id = ViewIds.avatar;
      ShapeableImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = ViewIds.nameText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // container is the cast root, so it equals getRoot(). The cast runs before the subtitleText
      // lookup, so a root of another type throws a ClassCastException without that id being
      // checked.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ImageItemBinding((LinearLayoutCompat) rootView, photo, titleText, container,
          subtitleText);
    }
    // With three lookups, id here is whichever of avatar, nameText or subtitleText failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
