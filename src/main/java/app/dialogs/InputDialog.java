/*
 * Shows a cancelable bottom sheet with one or two text inputs and reports the trimmed text to a
 * two-string callback. show inflates a BottomSheetBinding, builds the sheet around its root and
 * keeps both in fields, then wires the binding's two buttons. One handler gathers and trims the
 * input, invokes the callback and closes the sheet; the other only closes it. The private dismiss
 * acts only on a sheet that exists and is still showing.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;

import app.binding.BottomSheetBinding;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.velvania.mresalat.PluralsRes;

import kotlin.jvm.functions.Function2;

import kotlin.text.StringsKt;

public final class InputDialog {
   /**
    * Replaced by each show call and stays null until the first one.
    */
   private BottomSheetDialog dialog;
   private BottomSheetBinding binding;

   /**
    * Does nothing when show never ran or the sheet is already closed, so repeated calls have no
    * effect.
    */
   private final void dismiss() {
      BottomSheetDialog current = this.dialog;
      if (current != null) {
         if (!current.isShowing()) {
            current = null;
         }

         if (current != null) {
            current.dismiss();
         }
      }

   }

   public final void show(Context context, boolean showTwoInput, String defaultText, Function2<String, String, kotlin.Unit> acceptButtonClick) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(acceptButtonClick, "acceptButtonClick");
      BottomSheetBinding inflated = BottomSheetBinding.inflate(LayoutInflater.from(context));
      Intrinsics.checkNotNullExpressionValue(inflated, "inflate(...)");
      this.binding = inflated;
      BottomSheetDialog sheet = new BottomSheetDialog(context, PluralsRes.plural11);
      // Feature 1 (no title) is requested before setContentView, which the window requires.
      sheet.requestWindowFeature(1);
      // Cancelable, so back presses or outside touches close the sheet without running either
      // handler or the callback.
      sheet.setCancelable(true);
      BottomSheetBinding current = this.binding;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      sheet.setContentView(current.getRoot());
      this.dialog = sheet;
      BottomSheetBinding views = null;
      current = this.binding;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      } else {
         views = current;
      }

      // footerLayout is VISIBLE (0) only when two inputs are wanted, GONE (8) otherwise.
      views.footerLayout.setVisibility(showTwoInput ? 0 : 8);
      BottomSheetBinding boundViews = views;
      // The view bound as cancelButton runs the input handler, and confirmButton only dismisses.
      views.cancelButton.setOnClickListener((it) -> {
         onAcceptClicked(boundViews, showTwoInput, defaultText, acceptButtonClick, this, it);
      });
      views.confirmButton.setOnClickListener((it) -> {
         onCancelClicked(this, it);
      });
      Dialog shown = this.dialog;
      if (shown != null) {
         shown.show();
      }

   }

   /**
    * The first value is the trimmed first input, or empty when its text is null. The second comes
    * from the second input when two inputs are shown, otherwise from defaultText, trimmed, or
    * empty when null. Example: one input with " ab " typed and defaultText " x " yields ("ab",
    * "x"); with two inputs defaultText is ignored.
    */
   private static final void onAcceptClicked(BottomSheetBinding $this_apply, boolean $showTwoInput, String $defaultText, Function2 $acceptButtonClick, InputDialog this$0, View it) {
      Intrinsics.checkNotNullParameter($this_apply, "$this_apply");
      Intrinsics.checkNotNullParameter($acceptButtonClick, "$acceptButtonClick");
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      Editable firstText = $this_apply.firstInput.getText();
      String secondValue = null;
      String firstRaw;
      String firstValue;
      if (firstText != null && (firstRaw = firstText.toString()) != null) {
         firstValue = StringsKt.trim(firstRaw).toString();
      } else {
         firstValue = null;
      }

      String result = "";
      if (firstValue == null) {
         firstValue = "";
      }

      if ($showTwoInput) {
         Editable secondText = $this_apply.secondInput.getText();
         if (secondText != null) {
            String secondRaw = secondText.toString();
            if (secondRaw != null) {
               secondValue = StringsKt.trim(secondRaw).toString();
            }
         }

         if (secondValue != null) {
            result = secondValue;
         }
      } else {
         if ($defaultText != null) {
            secondValue = StringsKt.trim($defaultText).toString();
         }

         if (secondValue != null) {
            result = secondValue;
         }
      }

      // The callback runs before the sheet closes.
      $acceptButtonClick.invoke(firstValue, result);
      this$0.dismiss();
   }

   private static final void onCancelClicked(InputDialog this$0, View it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      this$0.dismiss();
   }
}
