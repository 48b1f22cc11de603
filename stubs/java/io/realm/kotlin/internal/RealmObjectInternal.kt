// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.internal

import io.realm.kotlin.types.BaseRealmObject

/** What the compiler plugin adds to an object: the reference to its stored row (null when unmanaged). */
public interface RealmObjectInternal : BaseRealmObject {
    public var io_realm_kotlin_objectReference: RealmObjectReference?
}
