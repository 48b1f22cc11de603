// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.internal

/** Link from an object to its stored row; here it only carries the class name. */
public class RealmObjectReference(public val className: String)
