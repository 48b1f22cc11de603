package ir.velvania.mresalat.bottomsheet;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.binding.CoordinatorBinding;

import ir.velvania.mresalat.StyleRes;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * A reusable bottom-sheet dialog that shows a confirmation prompt with an image,
 * title, description, an optional checkbox, and two action buttons.
 * The [acceptButtonClick] lambda receives the checkbox state when the accept
 * button is tapped, and `false` when the cancel button is tapped.
 */
public final class ConfirmBottomSheet {

    private BottomSheetDialog bottomSheet;
    private CoordinatorBinding binding;
    /**
     * Starts true and is not reset by show(). With the checkbox hidden or never toggled, accept
     * reports true.
     */
    private boolean bothChecked = true;

    /**
     * Configures and immediately displays the confirmation bottom sheet.
     *
     * @param context             Android [Context]; must not be `null`.
     * @param hasImage            `true` to show the illustration; `false` to hide it.
     * @param hasCheckBox         `true` to show the checkbox.
     * @param hasOneButton        `true` to hide the accept button (only the cancel button is shown).
     * @param title               heading text of the sheet.
     * @param description         body text below the title.
     * @param imageResource       drawable resource id for the illustration (used when [hasImage] is `true`).
     * @param acceptButtonText    label for the accept button.
     * @param checkBoxText        label displayed next to the checkbox.
     * @param cancelButtonText    label for the cancel button.
     * @param isCancelable        whether the sheet can be cancelled by the user.
     *                            Pass `null` to leave the dialog's default behaviour unchanged.
     * @param acceptButtonClick   called with the current checkbox state when the accept button is tapped.
     */
    public final void show(Context context,
                           boolean hasImage,
                           boolean hasCheckBox,
                           boolean hasOneButton,
                           String title,
                           String description,
                           int imageResource,
                           String acceptButtonText,
                           String checkBoxText,
                           String cancelButtonText,
                           Boolean isCancelable,
                           Function1 acceptButtonClick) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(acceptButtonClick, "acceptButtonClick");
        // An explicit check, so a null context fails here with a clear message.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        bottomSheet = new BottomSheetDialog(context, StyleRes.confirmBottomSheetTheme);
        bottomSheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Null leaves the dialog's default cancel behaviour.
        if (isCancelable != null) {
            bottomSheet.setCancelable(isCancelable);
        }
        binding = CoordinatorBinding.inflate(bottomSheet.getLayoutInflater());
        bottomSheet.setContentView(binding.getRoot());
        binding.titleText.setText(title);
        binding.descriptionText.setText(description);
        binding.checkBox.setText(checkBoxText);
        binding.firstButton.setText(acceptButtonText);
        binding.secondButton.setText(cancelButtonText);
        if (hasImage) {
            binding.imageView.setImageResource(imageResource);
        } else {
            binding.imageView.setVisibility(View.GONE);
        }
        // Only the accept button is hidden; cancel stays, so the callback can then only receive
        // false.
        if (hasOneButton) {
            binding.firstButton.setVisibility(View.GONE);
        }
        if (!hasCheckBox) {
            binding.checkBox.setVisibility(View.GONE);
        }
        // Fires only on changes, so bothChecked keeps its previous value until the user toggles
        // the box.
        binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(ConfirmBottomSheet.this, buttonView, isChecked));
        // Closing the sheet by back or an outside tap triggers neither button listener, so
        // acceptButtonClick is not called.
        binding.firstButton.setOnClickListener(v -> onAcceptClicked(acceptButtonClick, ConfirmBottomSheet.this, v));
        binding.secondButton.setOnClickListener(v -> onCancelClicked(ConfirmBottomSheet.this, acceptButtonClick, v));
        bottomSheet.show();
    }

    // Substitutes the default texts and cancelable flag for arguments whose bit is set in the mask
    public static void showWithDefaults(ConfirmBottomSheet confirmBottomSheet, Context context, boolean hasImage, boolean hasCheckBox, boolean hasOneButton, String title, String description, int imageResource, String acceptButtonText, String checkBoxText, String cancelButtonText, Boolean isCancelable, Function1 acceptButtonClick, int i, Object obj) {
        // Bits 128, 256, 512 and 1024 pick defaults for acceptButtonText, checkBoxText,
        // cancelButtonText and isCancelable. Other bits and obj are ignored. For example, i = 128
        // | 512 = 640 replaces both button labels and keeps the given checkbox text and
        // isCancelable.
        confirmBottomSheet.show(context, hasImage, hasCheckBox, hasOneButton, title, description, imageResource, (i & 128) != 0 ? "حذف" : acceptButtonText, (i & 256) != 0 ? "همچنین از طرف مقابل نیز حذف گردد." : checkBoxText, (i & 512) != 0 ? "انصراف" : cancelButtonText, (i & 1024) != 0 ? Boolean.TRUE : isCancelable, acceptButtonClick);
    }

    /**
     * Returns the last checkbox state, or true if it was never changed.
     */
    public final boolean getBothValue() {
        return bothChecked;
    }

    private static final void onCheckedChanged(ConfirmBottomSheet this$0, CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.bothChecked = isChecked;
        new StringBuilder().append("Checkbox State: ").append(this$0.bothChecked);
    }

    private static final void onAcceptClicked(Function1 acceptButtonClick, ConfirmBottomSheet this$0, View v) {
        Intrinsics.checkNotNullParameter(acceptButtonClick, "$acceptButtonClick");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Accept calls the callback before dismissing, while cancel dismisses first.
        acceptButtonClick.invoke(Boolean.valueOf(this$0.bothChecked));
        this$0.dismissSheet();
    }

    private static final void onCancelClicked(ConfirmBottomSheet this$0, Function1 acceptButtonClick, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(acceptButtonClick, "$acceptButtonClick");
        this$0.dismissSheet();
        // False is sent regardless of the checkbox state.
        acceptButtonClick.invoke(Boolean.FALSE);
    }

    private final void dismissSheet() {
        BottomSheetDialog sheet = bottomSheet;
        CoordinatorBinding coordinatorBinding = null;
        // bottomSheet is null only if show() has never run on this instance.
        if (sheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
            sheet = null;
        }
        sheet.dismiss();
        // The binding is dropped after dismissing; a later show() inflates a fresh one.
        binding = coordinatorBinding;
    }
}
