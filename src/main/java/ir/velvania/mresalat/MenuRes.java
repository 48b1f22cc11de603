/*
 * Holds three menu resource ids from R.menu in static int fields.
 */
package ir.velvania.mresalat;

public abstract class MenuRes {
    public static int menu1 = R.menu.chat_menu;

    public static int menu2 = R.menu.main_menu;

    public static int menu3 = R.menu.crow_drawer;
}
