// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.types

import io.realm.kotlin.Deleteable

/**
 * A top-level stored object: `class X : RealmObject { @PrimaryKey var id = ""; ... }`. Has no
 * abstract members; the store reads and writes the class's fields by reflection.
 */
public interface RealmObject : TypedRealmObject, Deleteable
