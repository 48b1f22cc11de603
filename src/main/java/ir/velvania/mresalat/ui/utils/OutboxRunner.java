/*
 * Empty abstract base type that declares no members or behaviour of its own.
 */
package ir.velvania.mresalat.ui.utils;

public abstract class OutboxRunner {
}
