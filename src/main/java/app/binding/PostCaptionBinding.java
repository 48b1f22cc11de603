/*
 * bind needs the caption text view and the "more" text view under the root, and throws, naming the
 * missing id, when either is absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

/**
 * The caption of a feed post with its "more" label; captionContainer is the root itself. It has
 * no inflate method.
 */
public final class PostCaptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout captionContainer;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView moreText;

  private PostCaptionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout captionContainer,
      @NonNull TextView captionText, @NonNull TextView moreText) {
    this.rootView = rootView;
    this.captionContainer = captionContainer;
    this.captionText = captionText;
    this.moreText = moreText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostCaptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root by a cast rather than a lookup, so no id is checked for it, and a root
      // that is not a LinearLayout fails here with ClassCastException before any lookup.
      LinearLayout captionContainer = (LinearLayout) rootView;

      id = ResourceIds.captionText;
      // Searched among the root's descendants only. The caption is checked before the "more"
      // label, so when both are missing the caption's id is reported.
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ResourceIds.moreText;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      return new PostCaptionBinding((LinearLayout) rootView, captionContainer, captionText, moreText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
