/*
 * Shows a cancelable bottom sheet where the user picks one of up to five report options and may
 * type a message, then passes the choices to a six-argument callback. show inflates the layout,
 * sets the notice text, shows or hides each radio button from its boolean, labels visible ones
 * from reportData by position and wires a close and a submit button. Submit reads all five radio
 * states and the message from the inflated view and then closes the sheet held in bottomSheet. The
 * both flag is only read by getbothvalue.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.PluralsRes;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.ui.api.dataclass.PublicReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function6;

import kotlin.TuplesKt;

public final class ReportBottomSheet {
   /**
    * Set by show; the close and submit handlers throw UninitializedPropertyAccessException while
    * it is still null.
    */
   private BottomSheetDialog bottomSheet;
   private boolean both = true;

   public final boolean getbothvalue() {
      return this.both;
   }

   public final void show(Context context, boolean vazeh, boolean tose, boolean pro, boolean sp, boolean spD, List reportData, String bottomSheetNoticeText, Function6<? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, ? super String, Unit> acceptButtonClick) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(reportData, "reportData");
      Intrinsics.checkNotNullParameter(bottomSheetNoticeText, "bottomSheetNoticeText");
      Intrinsics.checkNotNullParameter(acceptButtonClick, "acceptButtonClick");
      BottomSheetDialog sheet = new BottomSheetDialog(context, PluralsRes.plural11);
      sheet.requestWindowFeature(1);
      sheet.setCancelable(true);
      // This layout is replaced by the separately inflated view before the sheet is shown.
      sheet.setContentView(LayoutRes2.layoutI1);
      this.bottomSheet = sheet;
      View view = LayoutInflater.from(context).inflate(LayoutRes2.layoutI1, null, false);
      View findViewById = view.findViewById(ResourceIds.resIdf0);
      Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
      ((TextView)findViewById).setText(bottomSheetNoticeText);
      // mapOf with several pairs keeps insertion order, so iteration visits the radio buttons in
      // the order listed and each entry's position lines up with a reportData index.
      Map visibilityById = MapsKt.mapOf(TuplesKt.to(ResourceIds.resIdpc, vazeh), TuplesKt.to(ResourceIds.resIdB8, tose), TuplesKt.to(ResourceIds.resIdp2, pro), TuplesKt.to(ResourceIds.resIdde, sp), TuplesKt.to(ResourceIds.resIdV4, spD));
      Iterable reports = (Iterable)reportData;
      // Collects each report's getValue result in list order; collectionSizeOrDefault only
      // presizes the list.
      ArrayList reportTypes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(reports, 10));
      for (PublicReport report : (Iterable<PublicReport>)reports) {
         reportTypes.add(report.getValue());
      }

      int index = 0;

      for(Iterator iterator = visibilityById.entrySet().iterator(); iterator.hasNext(); ++index) {
         Object item = iterator.next();
         // Guards the counter against int overflow; with five entries it cannot trigger.
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         Map.Entry entry = (Map.Entry)item;
         int radioButtonResId = ((Number)entry.getKey()).intValue();
         boolean isVisible = (Boolean)entry.getValue();
         RadioButton radioButton = (RadioButton)view.findViewById(radioButtonResId);
         radioButton.setVisibility(isVisible ? 0 : 8);
         // Positions count hidden buttons too, so labels do not shift: if vazeh is false and tose
         // true, the tose button gets reportTypes[1], not [0]. With three reports and all five
         // visible, the last two keep their layout text.
         if (isVisible && index < reportTypes.size()) {
            radioButton.setText((CharSequence)reportTypes.get(index));
         }

         // Only the first button can start checked, and only when visible; if vazeh is false, none
         // starts checked.
         radioButton.setChecked(index == 0 && isVisible);
      }

      findViewById = view.findViewById(ResourceIds.resIdH7);
      Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
      TextInputEditText messageText = (TextInputEditText)findViewById;
      ((Button)view.findViewById(ResourceIds.resIdc0)).setOnClickListener((it) -> {
         onCloseClicked(this, it);
      });
      ((Button)view.findViewById(ResourceIds.resIdg0)).setOnClickListener((it) -> {
         onSubmitClicked(view, acceptButtonClick, messageText, this, it);
      });
      BottomSheetDialog contentSheet = this.bottomSheet;
      if (contentSheet == null) {
         Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
      }

      // Setting the inflated view as content replaces the layout set earlier, so the filled-in
      // views are the ones shown.
      contentSheet.setContentView(view);
      Dialog shown = this.bottomSheet;
      if (shown == null) {
         Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
      }

      shown.show();
   }

   /**
    * Closes without invoking the callback; because the sheet is cancelable, back presses and
    * outside touches also close it this way.
    */
   private static final void onCloseClicked(ReportBottomSheet this$0, View it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      AppCompatDialog sheet = this$0.bottomSheet;
      if (sheet == null) {
         Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
      }

      sheet.dismiss();
   }

   /**
    * Passes the five checked states in the map's order, then the message; String.valueOf turns a
    * null text into "null". The callback runs before the sheet is dismissed.
    */
   private static final void onSubmitClicked(View $view, Function6 $acceptButtonClick, TextInputEditText $messageText, ReportBottomSheet this$0, View it) {
      Intrinsics.checkNotNullParameter($acceptButtonClick, "$acceptButtonClick");
      Intrinsics.checkNotNullParameter($messageText, "$messageText");
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      $acceptButtonClick.invoke(((RadioButton)$view.findViewById(ResourceIds.resIdpc)).isChecked(), ((RadioButton)$view.findViewById(ResourceIds.resIdB8)).isChecked(), ((RadioButton)$view.findViewById(ResourceIds.resIdp2)).isChecked(), ((RadioButton)$view.findViewById(ResourceIds.resIdde)).isChecked(), ((RadioButton)$view.findViewById(ResourceIds.resIdV4)).isChecked(), String.valueOf($messageText.getText()));
      AppCompatDialog sheet = this$0.bottomSheet;
      if (sheet == null) {
         Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
      }

      sheet.dismiss();
   }
}
