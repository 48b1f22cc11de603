// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin

/** Marker of what belongs to one version of a realm (results, objects). No members: the app calls none. */
public interface Versioned
