/*
 * Builds a video editing layout rooted at a plain LinearLayout and exposes two
 * AppCompatImageButtons and a VideoEditor view from it. inflate creates the tree and hands its
 * root to bind. bind searches the three children in order and throws, naming the first id not
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.redevrx.video_trimmer.view.VideoEditor;

import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton playButton;

  @NonNull
  public final AppCompatImageButton stopButton;

  @NonNull
  public final VideoEditor editor;

  private VideoEditorBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton playButton, @NonNull AppCompatImageButton stopButton,
      @NonNull VideoEditor editor) {
    this.rootView = rootView;
    this.playButton = playButton;
    this.stopButton = stopButton;
    this.editor = editor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated LinearLayout, not parent, comes back for bind. parent
    // still supplies its layout parameters.
    View root = inflater.inflate(LayoutRes.videoEditor, parent, false);
    // parent is used only here, so it may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoEditorBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = ResourceIds.playButton;
      AppCompatImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // stopButton is looked up through the backButton id, which ImageButtonsBinding also
      // resolves, so the layout needs a view with that id.
      id = ResourceIds.backButton;
      AppCompatImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = ResourceIds.videoEditor;
      VideoEditor editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found.
      return new VideoEditorBinding((LinearLayout) rootView, playButton, stopButton, editor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
