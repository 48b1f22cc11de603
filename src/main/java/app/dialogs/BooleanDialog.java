/*
 * Shows a non-cancelable, title-less centered dialog with an optional icon, a title, a description
 * and two buttons, and reports the user's choice as a boolean. show builds a fresh Dialog, stores
 * it in the dialog field, inflates its own view, fills it from the arguments and wires both
 * buttons to the same callback. The click handlers reach the dialog through that field, so show
 * must run before getDialog is used; dismiss alone tolerates an unset field. The both flag is only
 * read and written through its accessors and takes no part in showing.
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

public final class BooleanDialog {
   /**
    * Holds the dialog built by the latest show call; it stays null until then, and each show
    * replaces it.
    */
   public Dialog dialog;
   private boolean both = true;

   /**
    * Throws UninitializedPropertyAccessException while the field is still null, so calling it
    * before show fails; the null return after the throw is never reached.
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
      // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before any content view is
      // set, which is why it comes first.
      this.getDialog().requestWindowFeature(1);
      // With cancelable false, back presses and outside touches do not close the dialog, so only
      // the two buttons do.
      this.getDialog().setCancelable(false);
      // This layout is replaced when the inflated view is set as content just before showing.
      this.getDialog().setContentView(LayoutRes2.layoutO);
      // Inflated with no parent and not attached, so the view is only placed when it becomes the
      // dialog's content.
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
      AppCompatButton positiveButton = (AppCompatButton)findViewById;
      findViewById = view.findViewById(ResourceIds.resIdB2);
      Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
      AppCompatButton negativeButton = (AppCompatButton)findViewById;
      // Without an icon the view is set GONE (8), so it takes no space.
      if (showIcon) {
         iconView.setImageResource(iconResId);
      } else {
         iconView.setVisibility(8);
      }

      // With the positive button hidden, only the negative button remains, so the callback can
      // then only receive false.
      if (hideAcceptButton) {
         positiveButton.setVisibility(8);
      }

      titleView.setText(title);
      descriptionView.setText(description);
      positiveButton.setOnClickListener((it) -> {
         onPositiveClicked(this, acceptButtonClick, it);
      });
      negativeButton.setOnClickListener((it) -> {
         onNegativeClicked(this, acceptButtonClick, it);
      });
      this.getDialog().setContentView(view);
      this.getDialog().show();
   }

   /**
    * Dismisses first and then passes true, so the callback runs after the dialog is gone; the
    * negative handler follows the same order with false.
    */
   private static final void onPositiveClicked(BooleanDialog this$0, Function1 $acceptButtonClick, View it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      Intrinsics.checkNotNullParameter($acceptButtonClick, "$acceptButtonClick");
      this$0.getDialog().dismiss();
      $acceptButtonClick.invoke(true);
   }

   private static final void onNegativeClicked(BooleanDialog this$0, Function1 $acceptButtonClick, View it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      Intrinsics.checkNotNullParameter($acceptButtonClick, "$acceptButtonClick");
      this$0.getDialog().dismiss();
      $acceptButtonClick.invoke(false);
   }

   public final boolean getbothvalue() {
      return this.both;
   }

   public final void dismiss() {
      // Checks the field directly rather than calling getDialog, which would throw if show had
      // never run.
      if (this.dialog != null) {
         this.getDialog().dismiss();
      }

   }
}
