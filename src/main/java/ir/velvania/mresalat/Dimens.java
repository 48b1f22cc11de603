/*
 * Static aliases of two dimension resource ids; a reassigned field changes the id for every later
 * reader.
 */
package ir.velvania.mresalat;

/**
 * Aliases for dimension resource ids; fields are mutable and not final.
 */
public abstract class Dimens {
    public static int nextItemVisibleWidth = R.dimen.nextItemVisibleWidth;
    public static int viewPagerPaddingHorizontal = R.dimen.viewPagerPaddingHorizontal;
}
