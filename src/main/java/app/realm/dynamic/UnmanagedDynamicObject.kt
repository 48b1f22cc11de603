/*
 * Represents a dynamic object that is not in a Realm yet, carrying its class name and an optional
 * property map; its object reference starts as null.
 */
package app.realm.dynamic

import io.realm.kotlin.internal.RealmObjectInternal
import io.realm.kotlin.internal.RealmObjectReference
import io.realm.kotlin.dynamic.DynamicMutableRealmObject

internal class UnmanagedDynamicObject(
    override val type: String,
    val properties: Map<String, Any?>? = null,
) : DynamicMutableRealmObject, RealmObjectInternal {

    override var io_realm_kotlin_objectReference: RealmObjectReference? = null

}
