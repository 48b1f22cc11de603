/*
 * Holds dimension resource ids from R.dimen in public static, non-final int fields, set once when
 * the class is initialized. dimen1 to dimen11 follow declaration order, and each reads its value
 * at run time rather than as a compile-time constant.
 */
package ir.velvania.mresalat;

public abstract class DimenRes {
    public static int dimen1 = R.dimen.cd_btnHeight;
    public static int dimen2 = R.dimen.cd_profileWidth;
    public static int dimen3 = R.dimen.cr_button_margin_vertical;
    public static int dimen4 = R.dimen.cr_button_publish_height;
    public static int dimen5 = R.dimen.cr_button_publish_width;
    public static int dimen6 = R.dimen.cr_comment_item_width;
    public static int dimen7 = R.dimen.cr_description_text_size;
    public static int dimen8 = R.dimen.crow_button_margin_top;
    public static int dimen9 = R.dimen.crow_fab_height;
    public static int dimen10 = R.dimen.crow_fab_padding;
    public static int dimen11 = R.dimen.crow_fab_width;

    /**
     * The date badge and date header fields keep the underscored resource names as field names, so
     * each field reads the same as the resource it holds.
     */
    public static int date_badge_horizontal_padding = R.dimen.date_badge_horizontal_padding;
    public static int date_badge_margin = R.dimen.date_badge_margin;
    public static int date_badge_min_width = R.dimen.date_badge_min_width;
    public static int date_badge_text_size = R.dimen.date_badge_text_size;
    public static int date_badge_vertical_padding = R.dimen.date_badge_vertical_padding;
    public static int date_header_bottom_gap = R.dimen.date_header_bottom_gap;
    public static int date_header_sticky_top_offset = R.dimen.date_header_sticky_top_offset;
    public static int date_header_top_gap = R.dimen.date_header_top_gap;
}
