// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin

import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.TypedRealmObject
import kotlin.reflect.KClass

/** What Realm and MutableRealm both offer: queries and unmanaged copies. */
public interface TypedRealm {

    /** Objects of [clazz] matching [query] (Realm Query Language, `$0`.. bound to [args]). */
    public fun <T : TypedRealmObject> query(clazz: KClass<T>, query: String = "TRUEPREDICATE", vararg args: Any?): RealmQuery<T>

    /** A deep copy of a stored object that no longer follows the store. */
    public fun <T : TypedRealmObject> copyFromRealm(obj: T): T

    /** Deep copies of stored objects that no longer follow the store. */
    public fun <T : TypedRealmObject> copyFromRealm(collection: Iterable<T>): List<T>
}
