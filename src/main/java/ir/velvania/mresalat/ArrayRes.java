/*
 * Keeps the popup menu's icon and title array ids in public static fields that other code reads
 * and may reassign.
 */
package ir.velvania.mresalat;

/**
 * Aliases for array resource ids; fields are mutable and not final.
 */
public abstract class ArrayRes {
    public static int popup_menu_icons = R.array.popup_menu_icons;
    public static int popup_menu_titles = R.array.popup_menu_titles;
}
