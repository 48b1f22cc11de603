/*
 * Maps drawable resource ids to static fields that are read in place of R.drawable. Every field
 * starts as its R.drawable value and can be reassigned, which changes the id all later readers
 * get.
 */
package ir.velvania.mresalat;

/**
 * Aliases for drawable resource ids; fields are mutable and not final.
 */
public abstract class DrawableIds {
    public static int alertIcon = R.drawable.alert_icon;
    public static int closeIcon = R.drawable.close_icon;
    public static int dialogIcon = R.drawable.dialog_icon;
    public static int dividerLine = R.drawable.divider_line;
    public static int forwardDoneIcon = R.drawable.forward_done_icon;
    public static int gridImagePlaceholder = R.drawable.grid_image_placeholder;
    public static int ic_back_reset = R.drawable.ic_back_reset;
    public static int ic_reply = R.drawable.ic_reply;
    public static int ic_search_empty_state = R.drawable.ic_search_empty_state;
    public static int ic_search_typing_state = R.drawable.ic_search_typing_state;
    public static int imagePlaceholder = R.drawable.image_placeholder;
    public static int likeIcon = R.drawable.like_icon;
    public static int noInternetIcon = R.drawable.no_internet_icon;
    /**
     * Drawables holds its own noticeIcon and videoPlaceholder with the same starting ids;
     * reassigning a field in one class leaves the other class's field unchanged.
     */
    public static int noticeIcon = R.drawable.notice_icon;
    public static int notificationIcon = R.drawable.notification_icon;
    public static int pauseIcon = R.drawable.pause_icon;
    public static int permissionIcon = R.drawable.permission_icon;
    public static int playIcon = R.drawable.play_icon;
    public static int replyIcon = R.drawable.reply_icon;
    public static int videoPlaceholder = R.drawable.video_placeholder;
}
