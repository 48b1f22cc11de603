// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.ext

import io.realm.kotlin.internal.ListBackedRealmList
import io.realm.kotlin.types.RealmList

/** A new, unmanaged RealmList holding the given elements. */
public fun <T> realmListOf(vararg elements: T): RealmList<T> = ListBackedRealmList(elements.toMutableList())
