/*
 * Binds a progress header that was inflated elsewhere. bind finds the progress bar, then the
 * title, under the given root and stores both with the root in final fields. A missing child
 * breaks out of the labelled block and ends in a NullPointerException naming that child's
 * resource.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

/**
 * The header included in the header list: a progress bar and a title; it has no inflate method.
 */
public final class ProgressHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  private ProgressHeaderBinding(@NonNull LinearLayoutCompat rootView, @NonNull ProgressBar progressBar, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressHeaderBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the error after a break names the right view; for example
    // progressHeaderTitle when only the bar was found.
    int id;
    missingId: {
      id = ResourceIds.progressHeaderBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.progressHeaderTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat throws ClassCastException here.
      return new ProgressHeaderBinding((LinearLayoutCompat) rootView, progressBar, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
