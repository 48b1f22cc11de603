/*
 * Gives colour resource ids named static fields that other code reads instead of R.color directly.
 * Each field starts as its R.color value, and since none is final, assigning one changes what
 * every later reader gets.
 */
package ir.velvania.mresalat;

/**
 * Aliases for colour resource ids; fields are mutable and not final.
 */
public abstract class ColorIds {
    public static int cardBackground = R.color.cardBackground;
    public static int likedTint = R.color.likedTint;
    public static int search_icon_empty_state = R.color.search_icon_empty_state;
    public static int search_icon_typing_state = R.color.search_icon_typing_state;
    public static int selectedBackground = R.color.selectedBackground;
    public static int swipePrimary = R.color.swipePrimary;
    public static int swipeSecondary = R.color.swipeSecondary;
    public static int swipeTertiary = R.color.swipeTertiary;
    public static int unlikedTint = R.color.unlikedTint;
}
