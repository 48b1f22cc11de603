// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.types

import io.realm.kotlin.Deleteable

/** An object stored only inside its parent; it is copied with the parent and never queried alone. */
public interface EmbeddedRealmObject : TypedRealmObject, Deleteable
