/*
 * Shows a non-cancelable, title-less centered dialog with an optional icon, a title, a description
 * and two buttons, each wired to its own no-argument callback. show creates a new Dialog, stores
 * it in the dialog field, inflates a separate view, fills it and sets it as content before
 * showing. Both click handlers run their callback and then close the dialog through getDialog,
 * which throws if show has not run. The both flag is only read or written through its accessors
 * and does not affect the dialog.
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

import kotlin.jvm.functions.Function0;

public final class ConfirmDialog {
   /**
    * Null until show runs; each show replaces it with a new Dialog.
    */
   public Dialog dialog;
   private boolean both = true;

   /**
    * Throws UninitializedPropertyAccessException when called before show; the trailing null return
    * is unreachable.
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

   public final void show(Context context, boolean showIcon, boolean hideAcceptButton, String title, String description, int iconResId, Function0 acceptButtonClick, Function0 cancelButtonClick) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(description, "description");
      Intrinsics.checkNotNullParameter(acceptButtonClick, "acceptButtonClick");
      Intrinsics.checkNotNullParameter(cancelButtonClick, "cancelButtonClick");
      this.setDialog(new Dialog(context, PluralsRes.plural10));
      // Feature 1 (no title) is requested before any content view is set, as Dialog requires.
      this.getDialog().requestWindowFeature(1);
      // Not cancelable, so back presses and outside touches leave it open and only the buttons
      // close it.
      this.getDialog().setCancelable(false);
      // This layout is replaced by the separately inflated view once its texts and listeners are
      // in place.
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
      // A hidden icon is set GONE (8) and takes no space.
      if (showIcon) {
         iconView.setImageResource(iconResId);
      } else {
         iconView.setVisibility(8);
      }

      // With the accept button hidden, the cancel button is the only way left to close the dialog.
      if (hideAcceptButton) {
         acceptButton.setVisibility(8);
      }

      titleView.setText(title);
      descriptionView.setText(description);
      acceptButton.setOnClickListener((it) -> {
         onAcceptClicked(acceptButtonClick, this, it);
      });
      cancelButton.setOnClickListener((it) -> {
         onCancelClicked(cancelButtonClick, this, it);
      });
      this.getDialog().setContentView(view);
      this.getDialog().show();
   }

   /**
    * Runs the callback before dismissing, so the dialog is still showing while it runs; if the
    * callback throws, dismiss is skipped. The cancel handler keeps the same order.
    */
   private static final void onAcceptClicked(Function0 $acceptButtonClick, ConfirmDialog this$0, View it) {
      Intrinsics.checkNotNullParameter($acceptButtonClick, "$acceptButtonClick");
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      $acceptButtonClick.invoke();
      this$0.getDialog().dismiss();
   }

   private static final void onCancelClicked(Function0 $cancelButtonClick, ConfirmDialog this$0, View it) {
      Intrinsics.checkNotNullParameter($cancelButtonClick, "$cancelButtonClick");
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      $cancelButtonClick.invoke();
      this$0.getDialog().dismiss();
   }

   /**
    * Returns the same field as getBoth.
    */
   public final boolean getbothvalue() {
      return this.both;
   }
}
