/*
 * Declares an empty abstract base type with no members or behavior.
 */
package app.dialogs;

public abstract class BaseDialog {}
