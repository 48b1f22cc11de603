/*
 * Static aliases for five layout resource ids; each starts as its R.layout value, and a
 * reassignment is seen by every later reader.
 */
package ir.velvania.mresalat;

/**
 * Aliases for layout resource ids; fields are mutable and not final.
 */
public abstract class LayoutIds {
    public static int appBarScreen = R.layout.app_bar_screen;
    public static int form = R.layout.form;
    public static int listWithButton = R.layout.list_with_button;
    public static int photoEditorScreen = R.layout.photo_editor_screen;
    public static int recyclerOnly = R.layout.recycler_only;
}
