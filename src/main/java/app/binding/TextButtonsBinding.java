/*
 * Wraps an existing LinearLayoutCompat holding title and subtitle TextViews, a LinearLayout body
 * and positive and negative Buttons, all found by dialog-prefixed ids. bind is the only entry
 * point. It searches title, body, subtitle, positive and negative in that order, and throws naming
 * the id of the first one absent.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * The constructor takes negativeButton before positiveButton and title last, the reverse of the
   * search order. Both Buttons share a type, so swapped arguments would still compile.
   */
  private TextButtonsBinding(@NonNull LinearLayoutCompat rootView, @NonNull Button negativeButton,
      @NonNull Button positiveButton, @NonNull LinearLayout body, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.body = body;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TextButtonsBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = ResourceIds.dialogTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds.dialogBody;
      LinearLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = ResourceIds.dialogSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The positive button is searched before the negative one, so if both are absent the error
      // names dialogPositive.
      id = ResourceIds.dialogPositive;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = ResourceIds.dialogNegative;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      // The root cast happens only after all five lookups succeed; a root of another type then
      // throws ClassCastException.
      return new TextButtonsBinding((LinearLayoutCompat) rootView, negativeButton, positiveButton,
          body, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
