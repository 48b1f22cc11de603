/*
 * Two drawable resource ids as static fields, each starting as its R.drawable value.
 */
package ir.velvania.mresalat;

/**
 * Aliases for drawable resource ids; fields are mutable and not final.
 */
public abstract class Drawables {
    public static int noticeIcon = R.drawable.notice_icon;
    public static int videoPlaceholder = R.drawable.video_placeholder;
}
