/*
 * Wraps an existing LinearLayoutCompat row with two Buttons and a status TextView, resolved once
 * by bind and kept in final fields. Its rightButton and statusText ids are also used by
 * ButtonTextBinding, and statusText by ImageButtonsBinding, so changing those ids affects several
 * binding classes.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwoButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final TextView statusText;

  /**
   * Private: instances come only from bind, which checks each reference before building.
   */
  private TwoButtonsBinding(@NonNull LinearLayoutCompat rootView, @NonNull Button leftButton,
      @NonNull Button rightButton, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoButtonsBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      // The lookups run left, right, then status. The first null stops the search and leaves its
      // id for the message.
      id = ResourceIds.leftButton;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = ResourceIds.rightButton;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = ResourceIds.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The cast to LinearLayoutCompat runs last, after every child is found.
      return new TwoButtonsBinding((LinearLayoutCompat) rootView, leftButton, rightButton,
          statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
