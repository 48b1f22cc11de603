// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin

import io.realm.kotlin.internal.InMemoryStore
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.BaseRealmObject
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.TypedRealmObject
import kotlin.reflect.KClass

/**
 * The receiver of a write transaction. Objects found through it are the stored ones: assigning
 * their fields inside the write changes the stored data.
 */
public class MutableRealm internal constructor(
    private val configuration: RealmConfiguration,
    private val store: InMemoryStore
) : TypedRealm {

    internal var active = true

    /**
     * Stores a copy of [instance] (with the objects it refers to) and returns the stored copy. When an
     * object with the same primary key is stored, [UpdatePolicy.ERROR] throws and [UpdatePolicy.ALL]
     * overwrites it.
     */
    public fun <T : TypedRealmObject> copyToRealm(instance: T, updatePolicy: UpdatePolicy = UpdatePolicy.ERROR): T {
        checkActive()
        require(instance is RealmObject) { "Only RealmObjects can be copied into the Realm on their own: $instance" }
        @Suppress("UNCHECKED_CAST")
        return store.import(instance, updatePolicy, configuration.schemaClasses) as T
    }

    /** The stored version of [obj] (itself if stored, the one it is a frozen copy of, else the stored one with its primary key), or null. */
    public fun <T : BaseRealmObject> findLatest(obj: T): T? {
        checkActive()
        @Suppress("UNCHECKED_CAST")
        return store.latest(obj) as T?
    }

    /** Deletes a stored object (also given as a frozen copy), or every object of a RealmResults. */
    public fun delete(deleteable: Deleteable) {
        checkActive()
        // A frozen copy is accepted here and deletes the stored object it copies. realm-kotlin
        // throws IllegalArgumentException for frozen objects, which must first go through
        // findLatest.
        when (deleteable) {
            is RealmResults<*> -> deleteable.toList().forEach { store.delete(it) }
            else -> store.delete(deleteable)
        }
    }

    override fun <T : TypedRealmObject> query(clazz: KClass<T>, query: String, vararg args: Any?): RealmQuery<T> {
        checkActive()
        return RealmQuery.create(configuration, store, clazz, query, args)
    }

    /**
     * Nothing checks that obj is stored: an unmanaged object is just deep-copied here, where
     * realm-kotlin throws IllegalArgumentException.
     */
    override fun <T : TypedRealmObject> copyFromRealm(obj: T): T {
        checkActive()
        @Suppress("UNCHECKED_CAST")
        return store.detach(obj) as T
    }

    override fun <T : TypedRealmObject> copyFromRealm(collection: Iterable<T>): List<T> {
        checkActive()
        @Suppress("UNCHECKED_CAST")
        return collection.map { store.detach(it) as T }
    }

    private fun checkActive() {
        check(active && store.inWrite()) { "This MutableRealm is only usable inside its write transaction" }
    }
}
