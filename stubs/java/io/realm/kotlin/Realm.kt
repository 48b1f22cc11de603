// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin

import io.realm.kotlin.internal.InMemoryStore
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.TypedRealmObject
import kotlin.reflect.KClass

/**
 * An open Realm. Data lives in memory for the life of the process, shared by every Realm opened
 * with the same configuration name. Writes run one at a time, on the calling thread, inside [write]
 * or [writeBlocking]; a query's find() waits for a running write and then reads the latest data,
 * as frozen copies outside a write.
 */
public class Realm private constructor(
    private val configuration: RealmConfiguration,
    private val store: InMemoryStore
) : TypedRealm {

    @Volatile
    private var closed = false

    /** Runs [block] as one write transaction and returns its result; undone if it throws. */
    public suspend fun <R> write(block: MutableRealm.() -> R): R = writeBlocking(block)

    /** The same as [write], for callers that are not coroutines. */
    public fun <R> writeBlocking(block: MutableRealm.() -> R): R {
        // The calling thread blocks on the store lock and runs the block itself, even when called
        // from write. realm-kotlin suspends in write and runs the block on its own write
        // dispatcher.
        checkOpen()
        return store.write(configuration.schemaClasses) {
            val mutableRealm = MutableRealm(configuration, store)
            try {
                mutableRealm.block()
            } finally {
                mutableRealm.active = false
            }
        }
    }

    override fun <T : TypedRealmObject> query(clazz: KClass<T>, query: String, vararg args: Any?): RealmQuery<T> {
        checkOpen()
        return RealmQuery.create(configuration, store, clazz, query, args)
    }

    override fun <T : TypedRealmObject> copyFromRealm(obj: T): T {
        checkOpen()
        @Suppress("UNCHECKED_CAST")
        return synchronizedRead { detachStored(obj) as T }
    }

    override fun <T : TypedRealmObject> copyFromRealm(collection: Iterable<T>): List<T> {
        checkOpen()
        @Suppress("UNCHECKED_CAST")
        return synchronizedRead { collection.map { detachStored(it) as T } }
    }

    /** Closes this instance; the data stays for other and later instances. */
    public fun close() {
        closed = true
    }

    private fun detachStored(obj: Any): Any? {
        require(store.isManaged(obj)) { "Only stored objects can be copied out of the Realm: $obj" }
        return store.detach(obj)
    }

    private fun <R> synchronizedRead(block: () -> R): R {
        store.lock.lock()
        try {
            return block()
        } finally {
            store.lock.unlock()
        }
    }

    private fun checkOpen() {
        check(!closed) { "Realm has been closed and is no longer accessible: ${configuration.name}" }
    }

    public companion object {
        /** Opens the Realm of [configuration]. */
        public fun open(configuration: RealmConfiguration): Realm =
            Realm(configuration, InMemoryStore.named(configuration.name))

        /** Removes all data of [configuration]'s Realm (open instances see it empty). */
        public fun deleteRealm(configuration: RealmConfiguration) {
            // Open instances are not checked here, while realm-kotlin refuses to delete the files
            // of a Realm that is still open.
            InMemoryStore.named(configuration.name).clear()
        }
    }
}
