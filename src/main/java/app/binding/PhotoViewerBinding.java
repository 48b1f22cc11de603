/*
 * Inflates or binds a photo viewer rooted at a FrameLayout, holding two image buttons, a ViewStub,
 * a LinearLayoutCompat of controls and a PhotoView. inflate builds the tree from its layout
 * resource and passes the root to bind. bind resolves the five children in order and throws at the
 * first absent one, naming its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

public final class PhotoViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final LinearLayoutCompat controls;

  @NonNull
  public final AppCompatImageButton nextButton;

  @NonNull
  public final PhotoView photoView;

  /**
   * The stub is held as found. Once inflated, a ViewStub removes itself from its parent, so this
   * reference then points at a detached view.
   */
  @NonNull
  public final ViewStub stub;

  /**
   * Parameter order differs from field declaration order, so stub and controls come before
   * photoView here.
   */
  private PhotoViewerBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatImageButton nextButton,
      @NonNull ViewStub stub, @NonNull LinearLayoutCompat controls,
      @NonNull PhotoView photoView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.photoView = photoView;
    this.stub = stub;
    this.controls = controls;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes2.photo_viewer, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoViewerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The backButton field is filled from the closeButton ID, so the layout must define that ID
      // for this binding to succeed.
      id = ResourceIds.closeButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = ResourceIds.nextButton;
      AppCompatImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = ResourceIds.stub;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      id = ResourceIds.controls;
      LinearLayoutCompat controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = ResourceIds.photoView;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after all five lookups, so a missing child is reported
      // before a wrong root type.
      return new PhotoViewerBinding((FrameLayout) rootView, backButton, nextButton, stub, controls,
          photoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
