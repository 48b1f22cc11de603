/*
 * Holds plurals resource ids from R.plurals in static int fields, with separate singular-named and
 * plural-named entries for every time unit except month.
 */
package ir.velvania.mresalat;

public abstract class PluralsRes {
    public static int plural1 = R.plurals.day;

    public static int plural2 = R.plurals.days;

    public static int plural3 = R.plurals.hour;

    public static int plural4 = R.plurals.hours;

    public static int plural5 = R.plurals.minute;

    public static int plural6 = R.plurals.minutes;

    public static int plural7 = R.plurals.month;

    public static int plural8 = R.plurals.second;

    public static int plural9 = R.plurals.seconds;

    public static int plural10 = R.plurals.year;

    public static int plural11 = R.plurals.years;

    /**
     * The last four fields hold R.style ids, not plurals ids.
     */
    public static int bottomSheetAnimation = R.style.bottomSheetAnimation;

    public static int bottomSheetDialogStyle = R.style.bottomSheetDialogStyle;

    public static int bottomSheetTheme = R.style.bottomSheetTheme;

    public static int surveyDialogTheme = R.style.surveyDialogTheme;
}
