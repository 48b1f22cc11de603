/*
 * Holds color resource ids in public static int fields, so other code can refer to them by these
 * names. Each field is copied from R.color once, when the class is initialized. The fields are not
 * final, so Java does not treat them as compile-time constants, and readers get the value stored
 * at run time.
 */
package ir.velvania.mresalat;

public abstract class ColorRes {
    /**
     * The numbered fields do not follow declaration order: color27 to color32 come first and
     * color1 to color26 after, so a number says nothing about position.
     */
    public static int color27 = R.color.colorError;
    public static int color28 = R.color.colorPrimary;
    public static int color29 = R.color.colorPrimaryVariantColor;
    public static int color30 = R.color.colorSuccess;
    public static int color31 = R.color.colorTextColor;

    public static int color32 = R.color.colorWarning;
    public static int color1 = R.color.black;
    public static int color2 = R.color.blue;
    public static int color3 = R.color.cardview_dark_background;
    public static int color4 = R.color.cardview_light_background;
    public static int color5 = R.color.cr_fab_left;
    public static int color6 = R.color.cr_fab_plus;
    public static int color7 = R.color.cr_fab_right;
    public static int color8 = R.color.cr_icon_color;
    public static int color9 = R.color.cr_text_color_1;
    public static int color10 = R.color.crow_background;
    public static int color11 = R.color.crow_color;
    public static int color12 = R.color.crow_date;
    public static int color13 = R.color.cw_calendar_text_color_1;
    public static int color14 = R.color.cw_calendar_text_color_2;
    public static int color15 = R.color.cw_text_light_dark;
    public static int color16 = R.color.cw_text_light_red;
    public static int color17 = R.color.deep_blue;
    public static int color18 = R.color.deep_blue_transparent;
    public static int color19 = R.color.deep_blue_transparent_dark;
    public static int color20 = R.color.deep_blue_transparent_light;
    public static int color21 = R.color.dim_foreground_dark;
    public static int color22 = R.color.line_divider;
    public static int color23 = R.color.main_bg;
    public static int color24 = R.color.nav_text_color;
    public static int color25 = R.color.primary_dark;
    public static int color26 = R.color.primary_light;

    /**
     * From here on, each field is named after the color resource it holds; for example, missedCall
     * holds R.color.missedCall.
     */
    public static int answeredCall = R.color.answeredCall;
    public static int clearSearchIconTint = R.color.clearSearchIconTint;
    public static int clearSearchTint = R.color.clearSearchTint;
    public static int cropFrame = R.color.cropFrame;
    public static int cropToolbar = R.color.cropToolbar;
    public static int emptySearchIconTint = R.color.emptySearchIconTint;
    public static int emptySearchTint = R.color.emptySearchTint;
    public static int iconTint = R.color.iconTint;
    public static int likedIconTint = R.color.likedIconTint;
    public static int missedCall = R.color.missedCall;
    /**
     * popup_emoji_background keeps the resource's underscored name, unlike the camel-case names
     * around it.
     */
    public static int popup_emoji_background = R.color.popup_emoji_background;
    public static int searchActiveTint = R.color.searchActiveTint;
    public static int searchEmptyTint = R.color.searchEmptyTint;
    public static int searchIconActive = R.color.searchIconActive;
    public static int searchIconIdle = R.color.searchIconIdle;
    public static int updateDialogBackground = R.color.updateDialogBackground;
}
