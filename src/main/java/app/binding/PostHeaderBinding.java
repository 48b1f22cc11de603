/*
 * Binds a post header that was inflated elsewhere. bind finds the menu button and the included
 * profile row under the given root, passes that row to PostProfileBinding.bind, and stores the
 * results in final fields. The lookups run in order inside the labelled block, and the first one
 * that returns null leaves the block and throws.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

/**
 * The header included in a feed post: the author's profile row and the post menu button; it has
 * no inflate method.
 */
public final class PostHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final PostProfileBinding profile;

  private PostHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageButton menuButton, @NonNull PostProfileBinding profile) {
    this.rootView = rootView;
    this.menuButton = menuButton;
    this.profile = profile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostHeaderBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the id of the missing view and
    // names it in the exception.
    int id;
    missingId: {
      id = ResourceIds.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = ResourceIds.postProfile;
      View profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }
      // If a view is missing inside the profile row, PostProfileBinding.bind throws, and the
      // message names that child rather than postProfile.
      PostProfileBinding binding_profile = PostProfileBinding.bind(profile);

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PostHeaderBinding((LinearLayout) rootView, menuButton, binding_profile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
