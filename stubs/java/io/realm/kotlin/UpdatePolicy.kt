// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin

/** What copyToRealm does when an object with the same primary key is already stored. */
public enum class UpdatePolicy {
    /** Throw IllegalArgumentException. */
    ERROR,

    /** Overwrite every field of the stored object with the new values. */
    ALL
}
