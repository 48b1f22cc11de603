// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.query

/** A query for one value that may be missing, such as RealmQuery.max(). */
public class RealmScalarNullableQuery<T : Any> internal constructor(private val run: () -> T?) {
    /** The value, or null when no object matches. */
    public fun find(): T? = run()
}
