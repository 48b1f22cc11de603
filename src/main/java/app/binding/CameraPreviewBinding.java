/*
 * Gives typed access to the camera screen's views (a preview surface, an image view, a view stub
 * and four buttons) under one LinearLayoutCompat root. Callers either call inflate, which hands
 * the new root to bind, or call bind on a root they already have. bind looks up each child in a
 * fixed order and stops at the first one it cannot find. A returned instance therefore has every
 * field set, and a missing child instead ends in a NullPointerException that names that resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ViewIds;

public final class CameraPreviewBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageButton captureButton;

  @NonNull
  public final AppCompatImageButton flashButton;

  @NonNull
  public final ImageButton galleryButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final AppCompatImageButton switchCameraButton;

  /**
   * ViewStub removes itself from its parent when inflated, so after that this reference is
   * detached and a second bind on the same root fails at this id.
   */
  @NonNull
  public final ViewStub stubView;

  /**
   * Same object that was passed to bind, cast to LinearLayoutCompat; getRoot returns it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  private CameraPreviewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageButton captureButton, @NonNull AppCompatImageButton flashButton,
      @NonNull ImageButton galleryButton, @NonNull AppCompatImageButton switchCameraButton,
      @NonNull ViewStub stubView, @NonNull ImageView imageView,
      @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.captureButton = captureButton;
    this.flashButton = flashButton;
    this.galleryButton = galleryButton;
    this.switchCameraButton = switchCameraButton;
    this.stubView = stubView;
    this.imageView = imageView;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraPreviewBinding bind(@NonNull View rootView) {
    // id always holds the last identifier tried, so a fall-through reports the first child not
    // found: if the flash and gallery buttons are both absent, the message names
    // ViewIds.flashButton.
    int id;
    missingId: {
      id = ViewIds.captureButton;
      // findChildViewById searches below the root, not the root itself, and gives null when
      // nothing matches.
      AppCompatImageButton captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton != null) {
        id = ViewIds.flashButton;
        AppCompatImageButton flashButton = ViewBindings.findChildViewById(rootView, id);
        if (flashButton != null) {
          id = ViewIds.galleryButton;
          ImageButton galleryButton = ViewBindings.findChildViewById(rootView, id);
          if (galleryButton != null) {
            id = ViewIds.switchCameraButton;
            AppCompatImageButton switchCameraButton = ViewBindings.findChildViewById(rootView, id);
            if (switchCameraButton != null) {
              id = ViewIds.stub;
              ViewStub stubView = ViewBindings.findChildViewById(rootView, id);
              if (stubView != null) {
                // Looked up by ViewIds.photoImage, so a failure names that id, not imageView.
                id = ViewIds.photoImage;
                ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {
                  id = ViewIds.previewView;
                  PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
                  if (previewView != null) {
                    return new CameraPreviewBinding((LinearLayoutCompat) rootView, captureButton, flashButton, galleryButton, switchCameraButton, stubView, imageView, previewView);
                  }
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    // getResourceName turns the numeric id into its package:type/entry name; it throws
    // Resources.NotFoundException for an id that is not a resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent without
    // adding the view; parent must be non-null when attachToParent is true, or addView fails.
    View root = inflater.inflate(LayoutRes2.cameraPreview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
