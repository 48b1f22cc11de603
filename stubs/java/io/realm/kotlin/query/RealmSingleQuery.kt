// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.query

import io.realm.kotlin.types.BaseRealmObject

/** A query for one object: RealmQuery.first(). */
public class RealmSingleQuery<T : BaseRealmObject> internal constructor(private val run: () -> T?) {
    /** The object, or null when nothing matches. */
    public fun find(): T? = run()
}
