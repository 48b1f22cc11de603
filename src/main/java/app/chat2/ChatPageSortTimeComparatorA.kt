/*
 * Orders chat pages newest sortTime first; compareValues ranks null lowest, so null-time pages
 * come last.
 */
package app.chat2

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import java.util.Comparator

class ChatPageSortTimeComparatorA : Comparator<ChatPageSchema> {
    override fun compare(o1: ChatPageSchema, o2: ChatPageSchema): Int {
        return compareValues(o2.sortTime, o1.sortTime)
    }
}
