package app.realm.dynamic

import bf.a_2
import df.m1_2
import df.p1_2

/**
 * The type is read from the object reference, so it is only available after a reference has been
 * assigned.
 */
open class RealmObjectBase : a_2, m1_2 {

    private var objectReference: p1_2? = null

    override var io_realm_kotlin_objectReference: p1_2?
        get() = objectReference
        set(value) {
            objectReference = value
        }

    /**
     * The !! throws NullPointerException while the reference is still null.
     */
    override val type: String
        get() = io_realm_kotlin_objectReference!!.className

}
