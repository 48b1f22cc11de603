/*
 * Reflective handle on FullForwardListSchema.sortTime, a primitive long per "()J", which is boxed
 * on get and unboxed on set.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SortTimeProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "sortTime",
    "getSortTime()J",
    0
) {
    /**
     * Any Number is converted with toLong, so 3.9 is stored as 3.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setSortTime((value as Number).toLong())
    }

    override fun get(receiver: Any?): Any {
        return java.lang.Long.valueOf((receiver as FullForwardListSchema).getSortTime())
    }
}
