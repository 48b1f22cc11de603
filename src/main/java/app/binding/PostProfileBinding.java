/*
 * Binds an author row that was inflated elsewhere. bind uses the root itself as profileContainer,
 * then looks up the avatar background, avatar letter, nickname and username views in that order.
 * Each lookup sets id first. When a lookup returns null, the labelled block is left and
 * getResources().getResourceName(id) turns that id into the name shown in the
 * NullPointerException. PostHeaderBinding.bind calls this for its nested profile row.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

/**
 * The author row of a feed post: a coloured circle with the name's first letter, the nickname and
 * the @username; profileContainer is the root itself. It has no inflate method.
 */
public final class PostProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout profileContainer;

  @NonNull
  public final FrameLayout avatarBackground;

  @NonNull
  public final TextView avatarLetter;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final TextView usernameText;

  private PostProfileBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout profileContainer,
      @NonNull FrameLayout avatarBackground, @NonNull TextView avatarLetter,
      @NonNull TextView nicknameText, @NonNull TextView usernameText) {
    this.rootView = rootView;
    this.profileContainer = profileContainer;
    this.avatarBackground = avatarBackground;
    this.avatarLetter = avatarLetter;
    this.nicknameText = nicknameText;
    this.usernameText = usernameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup happens here because the root doubles as the container. A root that is not a
      // LinearLayout throws ClassCastException on this cast before any child is searched.
      LinearLayout profileContainer = (LinearLayout) rootView;

      id = ResourceIds.avatarBackground;
      FrameLayout avatarBackground = ViewBindings.findChildViewById(rootView, id);
      if (avatarBackground == null) {
        break missingId;
      }

      id = ResourceIds.avatarLetter;
      TextView avatarLetter = ViewBindings.findChildViewById(rootView, id);
      if (avatarLetter == null) {
        break missingId;
      }

      id = ResourceIds.nicknameText;
      TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
      if (nicknameText == null) {
        break missingId;
      }

      id = ResourceIds.usernameText;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      // rootView and profileContainer are the same object, so getRoot() and profileContainer
      // return one view.
      return new PostProfileBinding((LinearLayout) rootView, profileContainer, avatarBackground,
          avatarLetter, nicknameText, usernameText);
    }
    // Reached only by a break, when id holds the first view not found; for example usernameText
    // when the other three were present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
