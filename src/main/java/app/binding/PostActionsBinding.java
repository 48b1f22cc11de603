/*
 * Binds the action row of a post to seven typed views. bind looks each one up by id under the
 * root, in a fixed order, and creates the binding only when all seven exist. The like control is a
 * MaterialButton while comment, forward and share are ImageButtons, and each count is a separate
 * TextView.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ir.velvania.mresalat.ResourceIds;

/**
 * The action row of a feed post: like with its count, comment with its count, forward, share and
 * the post's age. It has no inflate method.
 */
public final class PostActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton likeButton;

  @NonNull
  public final TextView likeCountText;

  @NonNull
  public final ImageButton commentButton;

  @NonNull
  public final TextView commentCountText;

  @NonNull
  public final ImageButton forwardButton;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final TextView timeText;

  private PostActionsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton likeButton,
      @NonNull TextView likeCountText, @NonNull ImageButton commentButton,
      @NonNull TextView commentCountText, @NonNull ImageButton forwardButton,
      @NonNull ImageButton shareButton, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.likeButton = likeButton;
    this.likeCountText = likeCountText;
    this.commentButton = commentButton;
    this.commentCountText = commentCountText;
    this.forwardButton = forwardButton;
    this.shareButton = shareButton;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostActionsBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so a break leaves it naming the first missing view in the
    // order like, like count, comment, comment count, forward, share, time.
    int id;
    missingId: {
      id = ResourceIds.likeButton;
      // The type comes from the variable, not from the layout, so a view of another class under
      // this id throws ClassCastException instead of taking the missing-view path.
      MaterialButton likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = ResourceIds.likeCountText;
      TextView likeCountText = ViewBindings.findChildViewById(rootView, id);
      if (likeCountText == null) {
        break missingId;
      }

      id = ResourceIds.commentButton;
      ImageButton commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = ResourceIds.commentCountText;
      TextView commentCountText = ViewBindings.findChildViewById(rootView, id);
      if (commentCountText == null) {
        break missingId;
      }

      id = ResourceIds.forwardButton;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = ResourceIds.shareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = ResourceIds.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the row's layout must use that type, or a subclass of
      // it, as its root.
      return new PostActionsBinding((LinearLayout) rootView, likeButton, likeCountText,
          commentButton, commentCountText, forwardButton, shareButton, timeText);
    }
    // This is the shared exit of every break; getResourceName turns the numeric id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
