// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin

import io.realm.kotlin.types.BaseRealmObject
import kotlin.reflect.KClass

/** Which classes a Realm holds. Realms opened with the same name share one in-memory store. */
public class RealmConfiguration private constructor(
    public val name: String,
    public val schema: Set<KClass<out BaseRealmObject>>,
    public val schemaVersion: Long
) {
    internal val schemaClasses: Set<Class<*>> = schema.mapTo(HashSet()) { it.java }

    public class Builder(private val schema: Set<KClass<out BaseRealmObject>>) {
        private var schemaVersion: Long = 0

        /**
         * The version is kept but nothing reads it: opening never checks the stored schema or
         * migrates it, unlike realm-kotlin.
         */
        public fun schemaVersion(schemaVersion: Long): Builder = apply {
            require(schemaVersion >= 0) { "schemaVersion must be 0 or more: $schemaVersion" }
            this.schemaVersion = schemaVersion
        }

        public fun build(): RealmConfiguration = RealmConfiguration("default.realm", schema, schemaVersion)
    }
}
