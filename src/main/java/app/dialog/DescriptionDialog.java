/*
 * Builds and shows a bottom sheet that can hold an icon, a title, a description, two choice
 * buttons of which one is selected at a time, and accept and cancel buttons. show creates a new
 * BottomSheetDialog, stores it in the bottomSheet field, fills an inflated layout and wires the
 * click handlers. The static handlers share state with show through that field and the selected
 * flag. Accept hands the current choice to the caller's callback and closes the sheet, while
 * cancel only closes it. getBootomsheet must not be called before show has run.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.PluralsRes;
import ir.velvania.mresalat.ResourceIds;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class DescriptionDialog {

    public final void show(Context context, final boolean show_icon, final boolean show_footer, final boolean only_cancel, final String title, String description,
                      int icon, Function1 acceptButtonClick) {
        // These checks throw before any dialog is created, so a null argument leaves the previous
        // sheet untouched.
        Intrinsics.checkNotNullParameter( context, "context");
        Intrinsics.checkNotNullParameter( title, "title");
        Intrinsics.checkNotNullParameter( description, "description");
        Intrinsics.checkNotNullParameter( acceptButtonClick, "acceptButtonClick");
        // A fresh dialog is made on every call and replaces whatever the field held, so getters
        // and handlers refer to the sheet created last.
        this.setBootomsheet(new BottomSheetDialog(context));
        // Feature 1 is Window.FEATURE_NO_TITLE, and Android requires it to be requested before any
        // content is set.
        this.getBootomsheet().requestWindowFeature(1);
        this.getBootomsheet().setCancelable(true);
        Window window = this.getBootomsheet().getWindow();
        if (window != null) {
            window.setWindowAnimations(PluralsRes.bottomSheetAnimation);
        }

        this.getBootomsheet().setDismissWithAnimation(true);
        this.getBootomsheet().setContentView(LayoutRes2.descriptionBottomSheet);
        // A second, detached copy of the same layout is inflated. Its views are the ones filled
        // and wired below, and it replaces the content set above just before the sheet is shown.
        View contentView = LayoutInflater.from(context).inflate(LayoutRes2.descriptionBottomSheet, null, false);
        // Each lookup throws if the id is missing from this layout, and each cast fails if the
        // view there has another type.
        View found = contentView.findViewById(ResourceIds.bottomsheetIcon);
        Intrinsics.checkNotNullExpressionValue( found, "findViewById(...)");
        AppCompatImageView icon_item = (AppCompatImageView)found;
        found = contentView.findViewById(ResourceIds.bottomsheetTitle);
        Intrinsics.checkNotNullExpressionValue( found, "findViewById(...)");
        TextView title_item = (TextView)found;
        found = contentView.findViewById(ResourceIds.bottomsheetDescription);
        Intrinsics.checkNotNullExpressionValue( found, "findViewById(...)");
        TextView description_item = (TextView)found;
        found = contentView.findViewById(ResourceIds.bottomsheetAccept);
        Intrinsics.checkNotNullExpressionValue( found, "findViewById(...)");
        AppCompatButton confirm_button = (AppCompatButton)found;
        found = contentView.findViewById(ResourceIds.bottomsheetCancel);
        Intrinsics.checkNotNullExpressionValue( found, "findViewById(...)");
        AppCompatButton cancel_button = (AppCompatButton)found;
        found = contentView.findViewById(ResourceIds.bottomsheetSelectItem1);
        Intrinsics.checkNotNullExpressionValue( found, "findViewById(...)");
        AppCompatButton bootomsheet_select_item1 = (AppCompatButton)found;
        found = contentView.findViewById(ResourceIds.bottomsheetSelectItem2);
        Intrinsics.checkNotNullExpressionValue( found, "findViewById(...)");
        AppCompatButton bootomsheet_select_item2 = (AppCompatButton)found;
        found = contentView.findViewById(ResourceIds.bottomsheetFooter);
        Intrinsics.checkNotNullExpressionValue( found, "findViewById(...)");
        LinearLayoutCompat footer = (LinearLayoutCompat)found;
        if (show_icon) {
            icon_item.setImageResource(icon);
        } else {
            // 8 is View.GONE, so a hidden icon takes no space; icon is only read when show_icon is
            // true.
            icon_item.setVisibility(8);
        }

        // With only_cancel the confirm button is gone, so acceptButtonClick is never called and
        // the sheet closes only by cancel or by a normal cancelable dismiss.
        if (only_cancel) {
            confirm_button.setVisibility(8);
        }

        if (!show_footer) {
            footer.setVisibility(8);
        }

        title_item.setText(title);
        description_item.setText(description);
        // The first choice always starts selected, and selected is reset to match.
        this.selected = true;
        bootomsheet_select_item1.setSelected(true);
        bootomsheet_select_item2.setSelected(false);


        // The handlers are static, so this instance and both choice buttons are passed in
        // explicitly, and the handlers read and write selected on this same object.
        final DescriptionDialog dialog = this;
        cancel_button.setOnClickListener((v) -> {
            onCancelClick(dialog, v);
        });

        bootomsheet_select_item1.setOnClickListener((v) -> {
            onFirstSelected(dialog, bootomsheet_select_item1, bootomsheet_select_item2, v);
        });


        bootomsheet_select_item2.setOnClickListener((v) -> {
            onSecondSelected(dialog, bootomsheet_select_item1, bootomsheet_select_item2, v);
        });
        confirm_button.setOnClickListener((v) -> {
            onAcceptClick(acceptButtonClick, dialog, v);
        });
        this.getBootomsheet().setContentView(contentView);
        this.getBootomsheet().show();
    }


    /**
     * Closes the sheet without calling the callback, so the caller is not told about a cancel.
     */
    private static final void onCancelClick(DescriptionDialog this$0, View it) {
        Intrinsics.checkNotNullParameter( this$0, "this$0");
        this$0.getBootomsheet().dismiss();
    }


    /**
     * Keeps the two buttons acting as a radio pair: the flag and both selected states change
     * together, with the first choice on.
     */
    private static final void onFirstSelected(DescriptionDialog this$0,AppCompatButton $bootomsheet_select_item1,AppCompatButton $bootomsheet_select_item2, View it) {
        Intrinsics.checkNotNullParameter( this$0, "this$0");
        Intrinsics.checkNotNullParameter( $bootomsheet_select_item1, "$bootomsheet_select_item1");
        Intrinsics.checkNotNullParameter( $bootomsheet_select_item2, "$bootomsheet_select_item2");
        this$0.selected = true;
        $bootomsheet_select_item1.setSelected(true);
        $bootomsheet_select_item2.setSelected(false);
    }

    /**
     * selected becomes false and only the second button shows as selected.
     */
    private static final void onSecondSelected(DescriptionDialog this$0,AppCompatButton $bootomsheet_select_item1,AppCompatButton $bootomsheet_select_item2, View it) {
        Intrinsics.checkNotNullParameter( this$0, "this$0");
        Intrinsics.checkNotNullParameter( $bootomsheet_select_item1, "$bootomsheet_select_item1");
        Intrinsics.checkNotNullParameter( $bootomsheet_select_item2, "$bootomsheet_select_item2");
        this$0.selected = false;
        $bootomsheet_select_item1.setSelected(false);
        $bootomsheet_select_item2.setSelected(true);
    }

    /**
     * The callback gets selected boxed as a Boolean: true for the first choice, false for the
     * second. It runs before dismiss, so if it throws the sheet stays open.
     */
    private static final void onAcceptClick(Function1 $acceptButtonClick,DescriptionDialog this$0, View it) {
        Intrinsics.checkNotNullParameter( $acceptButtonClick, "$acceptButtonClick");
        Intrinsics.checkNotNullParameter( this$0, "this$0");
        $acceptButtonClick.invoke(this$0.selected);
        String.valueOf(this$0.selected);
        this$0.getBootomsheet().dismiss();
    }

    /**
     * Throws Kotlin's UninitializedPropertyAccessException while the field is still null, which
     * lasts until show runs; that call always throws, so the null return is never reached.
     */
    public final BottomSheetDialog getBootomsheet() {
        BottomSheetDialog bootomsheet = this.bottomSheet;
       if(bootomsheet != null) {
           return bootomsheet;
       }
        Intrinsics.throwUninitializedPropertyAccessException( "bootomsheet");
        return null;
    }

    public final void setBootomsheet(BottomSheetDialog bootomsheet) {
       Intrinsics.checkNotNullParameter(bootomsheet,"<set-?>");
       this.bottomSheet = bootomsheet;
    }
    /**
     * Both getters return the same flag: true for the first choice, false for the second.
     */
    public final boolean getBoth() {
       return this.selected;
    }
    public final boolean getbothvalue() {

       return this.selected;

    }
    /**
     * Changes only the flag, not the buttons' selected state, and the next show call resets it to
     * true.
     */
    public final void setBoth(boolean value) {
       this.selected = value;
    }

    public BottomSheetDialog bottomSheet;
    private boolean selected = true;


}
