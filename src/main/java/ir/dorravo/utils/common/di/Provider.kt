/*
 * A single get method returns the dependency's instance, serving as the lookup contract for
 * injection.
 */
package ir.dorravo.utils.common.di

/** Hands out the instance of one dependency; the `*_Provider` objects create it on first use. */
interface Provider<T> {
    fun get(): T
}
