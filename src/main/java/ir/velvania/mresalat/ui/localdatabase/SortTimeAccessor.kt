/*
 * Reads and writes the Long sortTime of ChatPageSchema; J in the descriptor marks a long return.
 */
package ir.velvania.mresalat.ui.localdatabase

import reflection.PropertyAccessor

internal object SortTimeAccessor : PropertyAccessor(ChatPageSchema::class.java, "sortTime", "getSortTime()J", 0) {
        /**
         * Accepts any Number and converts it with toLong, so an Int 5 becomes 5L and a Double 3.9
         * becomes 3L.
         */
        override fun set(receiver: Any?, value: Any?) {
            (receiver as ChatPageSchema).sortTime = (value as Number).toLong()
        }

        override fun get(receiver: Any?): Any? {
            return (receiver as ChatPageSchema).sortTime
        }
    }
