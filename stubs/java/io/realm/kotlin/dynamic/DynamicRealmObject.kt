// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.dynamic

import io.realm.kotlin.types.BaseRealmObject

/** An object addressed by its class name instead of a Kotlin class. Only `type` is used here. */
public interface DynamicRealmObject : BaseRealmObject {
    /** The class name of the object. */
    public val type: String
}
