/*
 * Orders forward-list entries so those with fromConversations true come before those where it is
 * false or null.
 */
package ir.velvania.mresalat.ui.localdatabase

import java.util.Comparator

class ConversationFirstComparator() : Comparator<FullForwardListSchema> {
    override fun compare(o1: FullForwardListSchema, o2: FullForwardListSchema): Int {
        return compareValues(o2.fromConversations == true, o1.fromConversations == true)
    }
}
