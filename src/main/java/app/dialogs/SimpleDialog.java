/*
 * Shows a cancelable, title-less centered dialog with an optional icon, a title, a description and
 * two buttons. show builds a new Dialog into the dialog field, inflates the content view, fills it
 * from the arguments and wires the buttons. Accept passes the both flag to a one-argument callback
 * and closes the dialog; cancel only closes it. both is true unless setBoth changed it, so accept
 * passes true by default.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.PluralsRes;
import ir.velvania.mresalat.ResourceIds;

import kotlin.jvm.functions.Function1;

public final class SimpleDialog {
   /**
    * Null until show runs; getDialog throws UninitializedPropertyAccessException before then.
    */
   public Dialog dialog;
   private boolean both = true;

   /**
    * The null return after the throw is never reached.
    */
   public final Dialog getDialog() {
      Dialog current = this.dialog;
      if (current != null) {
         return current;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("dialog");
         return null;
      }
   }

   public final void setDialog(Dialog dialog) {
      Intrinsics.checkNotNullParameter(dialog, "<set-?>");
      this.dialog = dialog;
   }

   public final boolean getBoth() {
      return this.both;
   }

   public final void setBoth(boolean both) {
      this.both = both;
   }

   public final void show(Context context, boolean showIcon, boolean hideAcceptButton, String title, String description, int iconResId, Function1 acceptButtonClick) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(description, "description");
      Intrinsics.checkNotNullParameter(acceptButtonClick, "acceptButtonClick");
      this.setDialog(new Dialog(context, PluralsRes.plural10));
      // Feature 1 (no title) has to be requested before any content view is set.
      this.getDialog().requestWindowFeature(1);
      // Cancelable true lets back presses and outside touches close the dialog without either
      // handler running, so the callback is not called on that path.
      this.getDialog().setCancelable(true);
      // Replaced by the inflated view set as content just before showing.
      this.getDialog().setContentView(LayoutRes2.layoutF1);
      View view = LayoutInflater.from(context).inflate(LayoutRes2.layoutF1, null, false);
      View findViewById = view.findViewById(ResourceIds.resIdy2);
      Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
      AppCompatImageView iconView = (AppCompatImageView)findViewById;
      findViewById = view.findViewById(ResourceIds.resIdD2);
      Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
      TextView titleView = (TextView)findViewById;
      findViewById = view.findViewById(ResourceIds.resIdz2);
      Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
      TextView descriptionView = (TextView)findViewById;
      findViewById = view.findViewById(ResourceIds.resIdA2);
      Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
      AppCompatButton acceptButton = (AppCompatButton)findViewById;
      findViewById = view.findViewById(ResourceIds.resIdB2);
      Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
      AppCompatButton cancelButton = (AppCompatButton)findViewById;
      // A hidden icon or accept button is set GONE (8) and takes no space.
      if (showIcon) {
         iconView.setImageResource(iconResId);
      } else {
         iconView.setVisibility(8);
      }

      if (hideAcceptButton) {
         // With accept hidden, the callback can no longer be reached; the dialog still closes by
         // cancel, back or an outside touch.
         acceptButton.setVisibility(8);
      }

      titleView.setText(title);
      descriptionView.setText(description);
      acceptButton.setOnClickListener((it) -> {
         onAcceptClicked(acceptButtonClick, this, it);
      });
      cancelButton.setOnClickListener((it) -> {
         onCancelClicked(this, it);
      });
      this.getDialog().setContentView(view);
      this.getDialog().show();
   }

   /**
    * Passes both before dismissing, so the callback runs while the dialog is still open; if it
    * throws, dismiss is skipped.
    */
   private static final void onAcceptClicked(Function1 $acceptButtonClick, SimpleDialog this$0, View it) {
      Intrinsics.checkNotNullParameter($acceptButtonClick, "$acceptButtonClick");
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      $acceptButtonClick.invoke(this$0.both);
      String.valueOf(this$0.both);
      this$0.getDialog().dismiss();
   }

   private static final void onCancelClicked(SimpleDialog this$0, View it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      this$0.getDialog().dismiss();
   }

   /**
    * Returns the same field as getBoth.
    */
   public final boolean getbothvalue() {
      return this.both;
   }
}
