// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.internal

import com.google.common.collect.MapMaker
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.types.BaseRealmObject
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** The RealmList behind realmListOf() and behind every stored list property. */
internal class ListBackedRealmList<E>(private val items: MutableList<E> = ArrayList()) :
    RealmList<E>, MutableList<E> by items {
    override fun equals(other: Any?): Boolean = items == other
    override fun hashCode(): Int = items.hashCode()
    override fun toString(): String = items.toString()
}

/**
 * What the store knows about a model class, found by reflection: its stored fields (every
 * non-static, non-transient field of the class and its superclasses, Kotlin backing fields
 * included), the @PrimaryKey field, and how to make an empty instance (the no-argument
 * constructor).
 */
internal class Model private constructor(val type: Class<*>) {
    val fields: List<Field> = generateSequence(type) { it.superclass }
        .takeWhile { it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
        .onEach { it.isAccessible = true }
        .toList()

    val primaryKey: Field? = fields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

    /** Fields that may hold objects or lists; the others hold plain values. */
    val referenceFields: List<Field> = fields.filter { f ->
        !f.type.isPrimitive && f.type != String::class.java && !Number::class.java.isAssignableFrom(f.type) &&
            f.type != java.lang.Boolean::class.java && f.type != java.lang.Character::class.java
    }

    val isEmbedded: Boolean = EmbeddedRealmObject::class.java.isAssignableFrom(type)

    private val byName: Map<String, Field> = fields.associateBy { it.name }
    private val getters = ConcurrentHashMap<String, Method>()

    fun newInstance(): Any = try {
        type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    } catch (e: NoSuchMethodException) {
        throw IllegalArgumentException("${type.name} needs a constructor without arguments to be stored", e)
    }

    /** The value of a property: its backing field, or else its getter. */
    fun read(obj: Any, name: String): Any? {
        byName[name]?.let { return it.get(obj) }
        val getter = getters.getOrPut(name) {
            val cap = name.replaceFirstChar { it.uppercaseChar() }
            listOf("get$cap", "is$cap", name).firstNotNullOfOrNull { candidate ->
                runCatching { type.getMethod(candidate) }.getOrNull()
            } ?: throw IllegalArgumentException("Property '${type.simpleName}.$name' does not exist")
        }
        return getter.invoke(obj)
    }

    companion object {
        private val models = ConcurrentHashMap<Class<*>, Model>()

        fun of(type: Class<*>): Model = models.getOrPut(type) { Model(type) }
    }
}

/**
 * The data of one Realm (one configuration name), shared by every Realm opened on it: for each
 * class, its stored objects in insertion order and an index by primary key. A stored ("managed")
 * object is the instance kept here; query results inside a write hand these out, and changing their
 * fields there changes the stored data. Outside a write, query results are frozen: deep copies taken
 * at find(), which later writes leave as they are and which the store still knows as the stored
 * objects they copy (isManaged, findLatest, delete). Writes hold one lock; a write that throws
 * undoes its inserts, deletes and primary-key overwrites (plain field assignments made by the caller
 * are not undone).
 */
internal class InMemoryStore {
    val lock = ReentrantLock()
    private val tables = HashMap<Class<*>, MutableList<Any>>()
    private val primaryKeyIndex = HashMap<Class<*>, HashMap<Any?, Any>>()
    private val managed = IdentityHashMap<Any, Class<*>>()
    /** Each frozen copy (weakly, by identity) to the stored object it copies. */
    private val frozen: MutableMap<Any, Any> = MapMaker().weakKeys().makeMap()
    private var undo: ArrayList<() -> Unit>? = null

    fun isManaged(obj: Any): Boolean = lock.withLock { managed.containsKey(obj) || frozen.containsKey(obj) }

    /** The stored object that [obj] is, or that it is a frozen copy of; null when none. */
    private fun stored(obj: Any): Any? = if (managed.containsKey(obj)) obj else frozen[obj]?.takeIf { managed.containsKey(it) }

    /** Frozen copies of stored objects, as query results outside a write hand them out. */
    fun freeze(rows: List<Any>): List<Any> = lock.withLock {
        val seen = IdentityHashMap<Any, Any>()
        // These copies are ordinary objects, so assigning a field changes only the copy. In
        // realm-kotlin, assigning a field of a frozen object outside a write throws.
        rows.map { detach(it, seen)!! }.also { seen.forEach { (row, copy) -> if (managed.containsKey(row)) frozen[copy] = row } }
    }

    /** A snapshot of the stored objects of one class. */
    fun rows(type: Class<*>): List<Any> = lock.withLock { tables[type]?.let { ArrayList(it) } ?: emptyList() }

    fun clear() = lock.withLock {
        tables.clear()
        primaryKeyIndex.clear()
        managed.clear()
        frozen.clear()
    }

    /** Runs a write transaction: one at a time; undone if the block throws. */
    fun <R> write(schema: Set<Class<*>>, block: () -> R): R = lock.withLock {
        if (undo != null) return block()
        val journal = ArrayList<() -> Unit>()
        undo = journal
        try {
            val result = block()
            // An unmanaged object assigned into a stored object becomes stored only here, at the
            // end of the write. realm-kotlin stores it on assignment, so a query later in the same
            // write already finds it there but not here.
            adoptReachableObjects(schema)
            result
        } catch (t: Throwable) {
            journal.asReversed().forEach { it() }
            throw t
        } finally {
            undo = null
        }
    }

    fun inWrite(): Boolean = lock.isHeldByCurrentThread && undo != null

    /** copyToRealm: stores a copy of [source] (and of the objects it refers to) and returns the copy. */
    fun import(source: Any, policy: UpdatePolicy, schema: Set<Class<*>>, seen: IdentityHashMap<Any, Any> = IdentityHashMap()): Any {
        stored(source)?.let { return it }
        seen[source]?.let { return it }
        val type = source.javaClass
        require(type in schema) { "Class '${type.simpleName}' is not part of the schema for this Realm" }
        val model = Model.of(type)
        val key = model.primaryKey?.get(source)
        val existing = model.primaryKey?.let { primaryKeyIndex[type]?.get(key) }
        if (existing != null) {
            if (policy == UpdatePolicy.ERROR) {
                throw IllegalArgumentException(
                    "Attempting to create an object of type '${type.simpleName}' with an existing primary key value '$key'."
                )
            }
            seen[source] = existing
            val old = model.fields.map { it.get(existing) }
            undo?.add { model.fields.forEachIndexed { i, f -> f.set(existing, old[i]) } }
            model.fields.forEach { f -> f.set(existing, storedValue(f.get(source), policy, schema, seen)) }
            return existing
        }
        val copy = model.newInstance()
        seen[source] = copy
        model.fields.forEach { f -> f.set(copy, storedValue(f.get(source), policy, schema, seen)) }
        insert(copy, key, model.primaryKey != null)
        return copy
    }

    private fun storedValue(value: Any?, policy: UpdatePolicy, schema: Set<Class<*>>, seen: IdentityHashMap<Any, Any>): Any? =
        when (value) {
            is EmbeddedRealmObject -> seen[value] ?: Model.of(value.javaClass).let { model ->
                model.newInstance().also { copy ->
                    seen[value] = copy
                    model.fields.forEach { f -> f.set(copy, storedValue(f.get(value), policy, schema, seen)) }
                }
            }
            is RealmObject -> import(value, policy, schema, seen)
            is RealmList<*> -> ListBackedRealmList(value.mapTo(ArrayList()) { storedValue(it, policy, schema, seen) })
            else -> value
        }

    /** copyFromRealm: a deep, unmanaged copy. */
    fun detach(value: Any?, seen: IdentityHashMap<Any, Any> = IdentityHashMap()): Any? = when (value) {
        is BaseRealmObject -> seen[value] ?: Model.of(value.javaClass).let { model ->
            model.newInstance().also { copy ->
                seen[value] = copy
                model.fields.forEach { f -> f.set(copy, detach(f.get(value), seen)) }
            }
        }
        is RealmList<*> -> ListBackedRealmList(value.mapTo(ArrayList()) { detach(it, seen) })
        else -> value
    }

    /** findLatest: the stored object itself or the one it is a frozen copy of, or the stored object with the same primary key. */
    fun latest(obj: Any): Any? = lock.withLock {
        stored(obj)?.let { return it }
        val key = Model.of(obj.javaClass).primaryKey ?: return null
        primaryKeyIndex[obj.javaClass]?.get(key.get(obj))
    }

    fun delete(deleteable: Any) {
        val obj = stored(deleteable) ?: throw IllegalArgumentException("Cannot delete an object that is not stored: $deleteable")
        val type = managed.getValue(obj)
        val rows = tables.getValue(type)
        val index = rows.indexOfFirst { it === obj }
        // Fields and lists of other stored objects that refer to this object keep referring to it.
        // Realm instead sets such links to null and removes the object from lists.
        rows.removeAt(index)
        managed.remove(obj)
        val pkField = Model.of(type).primaryKey
        val key = pkField?.get(obj)
        if (pkField != null) primaryKeyIndex[type]?.remove(key)
        undo?.add {
            rows.add(index, obj)
            managed[obj] = type
            if (pkField != null) primaryKeyIndex.getOrPut(type) { HashMap() }[key] = obj
        }
    }

    private fun insert(obj: Any, key: Any?, hasPrimaryKey: Boolean) {
        val type = obj.javaClass
        val rows = tables.getOrPut(type) { ArrayList() }
        rows.add(obj)
        managed[obj] = type
        if (hasPrimaryKey) primaryKeyIndex.getOrPut(type) { HashMap() }[key] = obj
        undo?.add {
            rows.removeAt(rows.indexOfLast { it === obj })
            managed.remove(obj)
            if (hasPrimaryKey) primaryKeyIndex[type]?.remove(key)
        }
    }

    /**
     * Objects that a write put into a stored object's field or list (`row.albums.add(X())`) are
     * stored too, as Realm does; this runs at the end of every write.
     */
    private fun adoptReachableObjects(schema: Set<Class<*>>) {
        for ((type, rows) in tables.entries.toList()) {
            val fields = Model.of(type).referenceFields
            if (fields.isEmpty()) continue
            for (row in ArrayList(rows)) adoptIn(row, fields, schema)
        }
    }

    private fun adoptIn(holder: Any, fields: List<Field>, schema: Set<Class<*>>) {
        for (f in fields) {
            when (val value = f.get(holder)) {
                is RealmObject -> if (!managed.containsKey(value)) f.set(holder, import(value, UpdatePolicy.ALL, schema))
                is EmbeddedRealmObject -> adoptIn(value, Model.of(value.javaClass).referenceFields, schema)
                is RealmList<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    val list = value as MutableList<Any?>
                    for (i in list.indices) {
                        when (val item = list[i]) {
                            is RealmObject -> if (!managed.containsKey(item)) list[i] = import(item, UpdatePolicy.ALL, schema)
                            is EmbeddedRealmObject -> adoptIn(item, Model.of(item.javaClass).referenceFields, schema)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private val stores = HashMap<String, InMemoryStore>()

        /** The store for a Realm name; every Realm opened with that name shares it. */
        fun named(name: String): InMemoryStore = synchronized(stores) { stores.getOrPut(name) { InMemoryStore() } }
    }
}
