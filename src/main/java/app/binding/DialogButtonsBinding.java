/*
 * Binds a dialog-style layout with a LinearLayoutCompat root to seven typed child views: three
 * plain buttons, a MaterialButton and three text views. bind resolves them one at a time in a
 * fixed order and stops at the first one that is absent, reporting it by resource name. The
 * resulting object only hands the views out through its final fields and getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ir.velvania.mresalat.ResourceIds;

public final class DialogButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button neutralButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button retryButton;

  private DialogButtonsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Button negativeButton, @NonNull Button neutralButton,
      @NonNull TextView messageText, @NonNull TextView footerText,
      @NonNull MaterialButton positiveButton, @NonNull TextView titleText,
      @NonNull Button retryButton) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.messageText = messageText;
    this.footerText = footerText;
    this.positiveButton = positiveButton;
    this.titleText = titleText;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogButtonsBinding bind(@NonNull View rootView) {
    int id;
    // In this labelled block every lookup records its ID in id first, so breaking out lands below
    // with id still naming the missing view. Only a full set of seven views reaches the return.
    missingId: {
      id = ResourceIds.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = ResourceIds.neutralButton;
      Button neutralButton = ViewBindings.findChildViewById(rootView, id);
      if (neutralButton == null) {
        break missingId;
      }

      id = ResourceIds.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ResourceIds.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ResourceIds.positiveButton;
      // The MaterialButton type is checked only by the assignment's implicit cast, so a view of
      // another type under this ID throws ClassCastException rather than taking the missing-view
      // path.
      MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = ResourceIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new DialogButtonsBinding((LinearLayoutCompat) rootView, negativeButton, neutralButton,
          messageText, footerText, positiveButton, titleText, retryButton);
    }
    // getResourceName gives a qualified name of the form package:id/name, which becomes the end of
    // the message. For an ID unknown to the resources it throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
