/*
 * Inflates or binds the update dialog layout (LayoutRes2.updateDialog). Both inflate overloads
 * lead to bind, which looks up nine views under the root in a fixed order: the title, description
 * and version texts first, then the progress row with its percent text and bar, then the two
 * buttons. The first lookup that returns null leaves the labelled block and throws a
 * NullPointerException naming that view, so no binding is built from a partial layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

/**
 * The app-update dialog: texts, two buttons and a download progress row.
 */
public final class UpdateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView newVersionText;

  @NonNull
  public final TextView oldVersionText;

  @NonNull
  public final LinearLayoutCompat progressLayout;

  @NonNull
  public final TextView progressPercentText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Button cancelButton;

  private UpdateDialogBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView titleText, @NonNull TextView descriptionText, @NonNull TextView newVersionText, @NonNull TextView oldVersionText, @NonNull LinearLayoutCompat progressLayout, @NonNull TextView progressPercentText, @NonNull ProgressBar progressBar, @NonNull Button acceptButton, @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.newVersionText = newVersionText;
    this.oldVersionText = oldVersionText;
    this.progressLayout = progressLayout;
    this.progressPercentText = progressPercentText;
    this.progressBar = progressBar;
    this.acceptButton = acceptButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must place getRoot() in a window
    // or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so root is the dialog's own root view, which bind casts.
    // With attachToParent the view is added to parent by hand afterwards, so bind sees the same
    // view in both cases.
    View root = inflater.inflate(LayoutRes2.updateDialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateDialogBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup under way. After a break it names the missing view; for example
    // updateProgressBar when the first six were found.
    int id;
    missingId: {
      id = ResourceIds.updateTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.updateDescriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ResourceIds.updateNewVersionText;
      TextView newVersionText = ViewBindings.findChildViewById(rootView, id);
      if (newVersionText == null) {
        break missingId;
      }

      id = ResourceIds.updateOldVersionText;
      TextView oldVersionText = ViewBindings.findChildViewById(rootView, id);
      if (oldVersionText == null) {
        break missingId;
      }

      id = ResourceIds.updateProgressLayout;
      // The percent text and bar below are looked up from the root like every other view, not from
      // inside this progress row.
      LinearLayoutCompat progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = ResourceIds.updateProgressPercentText;
      TextView progressPercentText = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentText == null) {
        break missingId;
      }

      id = ResourceIds.updateProgressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.updateAcceptButton;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = ResourceIds.updateCancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // All nine views were found at this point. The root must still be a LinearLayoutCompat, or
      // this cast throws ClassCastException.
      return new UpdateDialogBinding((LinearLayoutCompat) rootView, titleText, descriptionText, newVersionText, oldVersionText, progressLayout, progressPercentText, progressBar, acceptButton, cancelButton);
    }
    // Reached only through a break. getResourceName turns the id into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
