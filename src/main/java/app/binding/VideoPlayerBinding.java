/*
 * Binds a video player layout rooted at a FrameLayout to a close button, a circular progress
 * indicator, a TextureView and a CardView. bind resolves the four children in order and throws a
 * NullPointerException carrying the resource name of the first absent one. Only after all four are
 * found is the root cast to FrameLayout.
 */
package app.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import ir.velvania.mresalat.ResourceIds;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  /**
   * The binding only holds the reference; the TextureView's surface is not available until the
   * view is attached to a window.
   */
  @NonNull
  public final TextureView textureView;

  @NonNull
  public final CardView videoCard;

  private VideoPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton closeButton,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull TextureView textureView,
      @NonNull CardView videoCard) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.progressIndicator = progressIndicator;
    this.textureView = textureView;
    this.videoCard = videoCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The close button comes from the playerCloseButton ID, not the closeButton ID used by the
      // map and photo bindings, so the layout must use this ID here.
      id = ResourceIds.playerCloseButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ResourceIds.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = ResourceIds.textureView;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = ResourceIds.videoCard;
      CardView videoCard = ViewBindings.findChildViewById(rootView, id);
      if (videoCard == null) {
        break missingId;
      }

      return new VideoPlayerBinding((FrameLayout) rootView, closeButton, progressIndicator,
          textureView, videoCard);
    }
    // Example: if the progress indicator is absent, id still holds ResourceIds.progressIndicator
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
