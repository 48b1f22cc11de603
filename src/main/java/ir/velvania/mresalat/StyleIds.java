/*
 * Exposes one style resource id through a static field.
 */
package ir.velvania.mresalat;

/**
 * Aliases for style resource ids; fields are mutable and not final.
 */
public abstract class StyleIds {
    public static int plural11 = R.style.plural11;
}
