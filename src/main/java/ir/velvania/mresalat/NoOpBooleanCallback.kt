/*
 * A callback that takes a Boolean and does nothing with it.
 */
package ir.velvania.mresalat

val NoOpBooleanCallback: (Boolean) -> Unit = {}
