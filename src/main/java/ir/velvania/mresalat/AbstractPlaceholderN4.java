/*
 * Declares an empty abstract class with no fields or methods.
 */
package ir.velvania.mresalat;

public abstract class AbstractPlaceholderN4 {
}
