// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.query

import io.realm.kotlin.RealmConfiguration
import io.realm.kotlin.internal.InMemoryStore
import io.realm.kotlin.internal.ParsedQuery
import io.realm.kotlin.internal.Values
import io.realm.kotlin.types.BaseRealmObject
import io.realm.kotlin.types.TypedRealmObject
import kotlin.reflect.KClass

/**
 * A query on one class: a filter (Realm Query Language with bound arguments), then sorts, then a
 * limit. Each call returns a new query; nothing is read until find().
 */
public class RealmQuery<T : BaseRealmObject> private constructor(
    private val store: InMemoryStore,
    private val clazz: KClass<T>,
    private val filter: ParsedQuery,
    private val args: Array<out Any?>,
    private val sorts: List<Pair<String, Sort>>,
    private val limit: Int?
) {

    /** Sorts by [property] (nulls first when ascending); a later sort() takes precedence. */
    public fun sort(property: String, sortOrder: Sort = Sort.ASCENDING): RealmQuery<T> =
        RealmQuery(store, clazz, filter, args, sorts + (property to sortOrder), limit)

    /** Keeps at most [limit] objects. */
    public fun limit(limit: Int): RealmQuery<T> {
        require(limit > 0) { "Limit must be a positive number: $limit" }
        return RealmQuery(store, clazz, filter, args, sorts, limit)
    }

    /** The first object in query order. */
    public fun first(): RealmSingleQuery<T> = RealmSingleQuery { limit(1).find().firstOrNull() }

    /** The largest value of a numeric [property] among the matching objects, as [type]. */
    public fun <N : Any> max(property: String, type: KClass<N>): RealmScalarNullableQuery<N> =
        RealmScalarNullableQuery {
            val names = property.split('.')
            val values = find().flatMap { Values.readPath(it, names) }.filterNotNull()
            val largest = values.maxWithOrNull { a, b -> Values.order(a, b) ?: 0 }
            convert(largest, type)
        }

    /**
     * Runs the query: inside a write, the stored objects themselves; outside one, frozen copies of
     * them as they are now (a later write does not change them).
     */
    public fun find(): RealmResults<T> {
        store.lock.lock()
        try {
            @Suppress("UNCHECKED_CAST")
            var found = store.rows(clazz.java).filter { filter.predicate.test(it, args) } as List<T>
            // Stable sorts applied in order, so the last sort decides first.
            for ((property, order) in filter.sorts + sorts) {
                val names = property.split('.')
                val comparator = Comparator<T> { a, b ->
                    compareValues(Values.readPath(a, names).firstOrNull(), Values.readPath(b, names).firstOrNull())
                }
                found = found.sortedWith(if (order == Sort.ASCENDING) comparator else comparator.reversed())
            }
            listOfNotNull(filter.limit, limit).minOrNull()?.let { found = found.take(it) }
            @Suppress("UNCHECKED_CAST")
            if (!store.inWrite()) found = store.freeze(found) as List<T>
            return SnapshotResults(found)
        } finally {
            store.lock.unlock()
        }
    }

    private fun compareValues(a: Any?, b: Any?): Int = when {
        a == null && b == null -> 0
        a == null -> -1
        b == null -> 1
        else -> Values.order(a, b) ?: 0
    }

    @Suppress("UNCHECKED_CAST")
    private fun <N : Any> convert(value: Any?, type: KClass<N>): N? {
        if (value !is Number) return value as N?
        return when (type) {
            Int::class -> value.toInt()
            Long::class -> value.toLong()
            Short::class -> value.toShort()
            Byte::class -> value.toByte()
            Float::class -> value.toFloat()
            Double::class -> value.toDouble()
            else -> value
        } as N
    }

    internal companion object {
        fun <T : TypedRealmObject> create(
            configuration: RealmConfiguration,
            store: InMemoryStore,
            clazz: KClass<T>,
            query: String,
            args: Array<out Any?>
        ): RealmQuery<T> {
            require(clazz.java in configuration.schemaClasses) {
                "Class '${clazz.simpleName}' is not part of the schema for this Realm"
            }
            return RealmQuery(store, clazz, ParsedQuery.parse(query), args.copyOf(), emptyList(), null)
        }
    }
}
