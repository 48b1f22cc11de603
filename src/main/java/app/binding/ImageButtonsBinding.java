/*
 * Wraps an existing LinearLayoutCompat row whose children are two AppCompatImageButtons and a
 * TextView, resolved once by bind and held in final fields. There is no inflate here, so the
 * caller must already have the view tree.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatImageButton menuButton;

  private ImageButtonsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageButton backButton, @NonNull TextView titleText,
      @NonNull AppCompatImageButton menuButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.menuButton = menuButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageButtonsBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = ResourceIds.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The TextView exposed as titleText is found through the statusText id. TwoButtonsBinding
      // and ButtonTextBinding use the same id, so the layout must carry a view with that id.
      id = ResourceIds.statusText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.menuButton;
      AppCompatImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      // The root cast happens only after all three children are found. A root of another type then
      // throws ClassCastException instead of the missing-view error.
      return new ImageButtonsBinding((LinearLayoutCompat) rootView, backButton, titleText,
          menuButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
