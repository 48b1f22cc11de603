// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.types

/** Root of every storable type. No members: model classes need no compiler plugin. */
public interface BaseRealmObject
