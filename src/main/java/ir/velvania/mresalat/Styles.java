/*
 * Exposes the full-screen dialog style id through a static field.
 */
package ir.velvania.mresalat;

/**
 * Aliases for style resource ids; fields are mutable and not final.
 */
public abstract class Styles {
    public static int fullScreenDialog = R.style.fullScreenDialog;
}
