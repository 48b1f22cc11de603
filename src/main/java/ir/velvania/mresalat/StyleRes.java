/*
 * Holds style resource ids from R.style in static int fields: seven numbered ones in declaration
 * order, then three named after their resources.
 */
package ir.velvania.mresalat;

public abstract class StyleRes {
    public static int style1 = R.style.CommandBtn;

    public static int style2 = R.style.CustomBottomSheetDialog;

    public static int style3 = R.style.ModernTheme;

    /**
     * style4 and style7 hold two different theme resources.
     */
    public static int style4 = R.style.Theme_Mresalat;

    public static int style5 = R.style.ThemeOverlay_Mresalat_BottomSheetDialog;

    public static int style6 = R.style.ThemeOverlay_Mresalat_SpinnerTextPopup;

    public static int style7 = R.style.appTheme;

    public static int confirmBottomSheetTheme = R.style.confirmBottomSheetTheme;

    public static int emojiBottomSheetTheme = R.style.emojiBottomSheetTheme;

    public static int photoEditorDialogStyle = R.style.photoEditorDialogStyle;
}
