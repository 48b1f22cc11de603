// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin

/** Marker for what MutableRealm.delete accepts: a stored object or query results. */
public interface Deleteable
