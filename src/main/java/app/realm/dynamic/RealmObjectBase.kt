/*
 * Keeps the object reference that ties a dynamic object to its stored Realm object, and reads the
 * object's class name from that reference.
 */
package app.realm.dynamic

import io.realm.kotlin.dynamic.DynamicRealmObject
import io.realm.kotlin.internal.RealmObjectInternal
import io.realm.kotlin.internal.RealmObjectReference

open class RealmObjectBase : DynamicRealmObject, RealmObjectInternal {

    private var objectReference: RealmObjectReference? = null

    override var io_realm_kotlin_objectReference: RealmObjectReference?
        get() = objectReference
        set(value) {
            objectReference = value
        }

    override val type: String
        get() = io_realm_kotlin_objectReference!!.className

}
