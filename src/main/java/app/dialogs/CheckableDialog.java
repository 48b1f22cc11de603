/*
 * Shows a bottom sheet with an optional icon, an optional checkbox and two buttons, and on accept
 * passes the checkbox state to a callback. show creates the sheet and a CoordinatorBinding, fills
 * the binding's views, and wires the checkbox into the both field, the first button to the
 * callback and the second button to a plain close. The private dismiss closes the sheet and drops
 * the binding, so both button paths leave the binding null until the next show. show$default lets
 * callers omit the trailing texts and the cancelable flag.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDialog;

import app.binding.CoordinatorBinding;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.velvania.mresalat.PluralsRes;

import kotlin.jvm.functions.Function1;

public final class CheckableDialog {
   /**
    * Set by show; dismiss and the null checks in show throw UninitializedPropertyAccessException
    * while it is still null.
    */
   private BottomSheetDialog bottomSheet;
   private CoordinatorBinding binding;
   /**
    * Starts true and follows every checkbox change; show does not reset it, so on the same
    * instance it keeps whatever value the checkbox last gave it.
    */
   private boolean both = true;

   public final boolean getBothValue() {
      return this.both;
   }

   /**
    * Throws if show never ran, then clears binding, which show sets again on its next call.
    */
   private final void dismiss() {
      AppCompatDialog sheet = this.bottomSheet;
      if (sheet == null) {
         Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
      }

      sheet.dismiss();
      this.binding = null;
   }

   // Fills in the default texts and cancelable flag for every parameter whose bit is set in mask.
   public static void show$default(CheckableDialog dialog, Context context, boolean showIcon, boolean showCheckBox, boolean hideAcceptButton, String title, String description, int iconResId, String confirmText, String checkboxText, String cancelText, Boolean cancelable, Function1 acceptButtonClick, int mask, Object marker) {
      // The mask bits follow parameter positions counted from context as 0: 0x80 is confirmText
      // (7), 0x100 checkboxText (8), 0x200 cancelText (9), 0x400 cancelable (10). For example mask
      // 0x280 swaps confirmText and cancelText for the fixed texts and keeps the given
      // checkboxText and cancelable; marker is not read.
      dialog.show(context, showIcon, showCheckBox, hideAcceptButton, title, description, iconResId, (mask & 0x80) != 0 ? "\u062d\u0630\u0641" : confirmText,
              (mask & 0x100) != 0
              ? "\u0647\u0645\u0686\u0646\u06cc\u0646 \u0627\u0632 \u0637\u0631\u0641 \u0645\u0642\u0627\u0628\u0644 \u0646\u06cc\u0632 \u062d\u0630\u0641 \u06af\u0631\u062f\u062f."
              : checkboxText, (mask & 0x200) != 0 ? "\u0627\u0646\u0635\u0631\u0627\u0641" : cancelText,
              (mask & 0x400) != 0 ? Boolean.TRUE : cancelable, acceptButtonClick);
   }

   private static final void onCheckedChanged(CheckableDialog this$0, CompoundButton buttonView, boolean checked) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      // Stores the new state so the accept handler can pass it on.
      this$0.both = checked;
      new StringBuilder().append("Checkbox State: ").append(this$0.both);
   }

   /**
    * Invokes the callback before dismissing, so the sheet is still open while it runs; if the
    * callback throws, the sheet stays shown.
    */
   private static final void onAcceptClicked(Function1 $acceptButtonClick, CheckableDialog this$0, View it) {
      Intrinsics.checkNotNullParameter($acceptButtonClick, "$acceptButtonClick");
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      $acceptButtonClick.invoke(this$0.both);
      this$0.dismiss();
   }

   private static final void onCancelClicked(CheckableDialog this$0, View it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      this$0.dismiss();
   }

   public final void show(Context context, boolean showIcon, boolean showCheckBox, boolean hideAcceptButton, String title, String description, int iconResId, String confirmText, String checkboxText, String cancelText, Boolean cancelable, Function1 acceptButtonClick) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(description, "description");
      Intrinsics.checkNotNullParameter(acceptButtonClick, "acceptButtonClick");
      // A null context is rejected before any sheet or binding is created, so the state from an
      // earlier show is left as it was.
      if (context == null) {
         throw new IllegalArgumentException("Context cannot be null");
      } else {
         (this.bottomSheet = new BottomSheetDialog(context, PluralsRes.plural11)).requestWindowFeature(1);
         // A null cancelable skips setCancelable and leaves the sheet's default; show$default
         // supplies true when its bit is set.
         if (cancelable != null) {
            BottomSheetDialog cancelableSheet = this.bottomSheet;
            if (cancelableSheet == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
            }

            cancelableSheet.setCancelable(cancelable);
         }

         Dialog inflaterSheet = this.bottomSheet;
         if (inflaterSheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
         }

         // The binding is created only after the window feature request, because that request has
         // to come before a content view is set.
         this.binding = CoordinatorBinding.inflate(inflaterSheet.getLayoutInflater());
         BottomSheetDialog contentSheet = this.bottomSheet;
         if (contentSheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
         }

         CoordinatorBinding rootBinding = this.binding;
         Intrinsics.checkNotNull(rootBinding);
         contentSheet.setContentView(rootBinding.getRoot());
         CoordinatorBinding views = this.binding;
         Intrinsics.checkNotNull(views);
         // The title argument fills descriptionText and the description argument fills titleText.
         views.descriptionText.setText(title);
         views.titleText.setText(description);
         views.checkBox.setText(checkboxText);
         views.firstButton.setText(confirmText);
         views.secondButton.setText(cancelText);
         // An unwanted icon, accept button or checkbox is set GONE (8).
         if (showIcon) {
            views.imageView.setImageResource(iconResId);
         } else {
            views.imageView.setVisibility(8);
         }

         if (hideAcceptButton) {
            views.firstButton.setVisibility(8);
         }

         // With the checkbox hidden, accept passes both unchanged, which is true on a fresh
         // instance.
         if (!showCheckBox) {
            views.checkBox.setVisibility(8);
         }

         views.checkBox.setOnCheckedChangeListener((buttonView, checked) -> {
            onCheckedChanged(this, buttonView, checked);
         });
         // Accept and cancel both end in dismiss; only accept calls the callback.
         views.firstButton.setOnClickListener((it) -> {
            onAcceptClicked(acceptButtonClick, this, it);
         });
         views.secondButton.setOnClickListener((it) -> {
            onCancelClicked(this, it);
         });
         Dialog shown = this.bottomSheet;
         if (shown == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
         }

         shown.show();
      }
   }
}
