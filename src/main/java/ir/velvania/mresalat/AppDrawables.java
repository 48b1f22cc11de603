/*
 * Public static, non-final drawable ids for the muted and unmuted header icons, which other code
 * can reassign at runtime.
 */
package ir.velvania.mresalat;

/**
 * Drawable ids of the chat header's mute icon.
 */
public abstract class AppDrawables {
   public static int mutedIcon = R.drawable.ic_muted;
   public static int unmutedIcon = R.drawable.ic_unmuted;
}
