// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.query

import io.realm.kotlin.Deleteable
import io.realm.kotlin.types.BaseRealmObject

/** The objects a query found, in query order; a snapshot taken when find() ran. */
public interface RealmResults<T : BaseRealmObject> : List<T>, Deleteable

internal class SnapshotResults<T : BaseRealmObject>(private val items: List<T>) : RealmResults<T>, List<T> by items {
    override fun equals(other: Any?): Boolean = items == other
    override fun hashCode(): Int = items.hashCode()
    override fun toString(): String = items.toString()
}
