// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.types

/** A storable type known by its Kotlin class (RealmObject or EmbeddedRealmObject). */
public interface TypedRealmObject : BaseRealmObject
