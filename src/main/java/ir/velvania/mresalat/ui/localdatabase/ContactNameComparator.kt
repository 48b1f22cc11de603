/*
 * Wraps another comparator over forward-list entries and breaks its ties by putting entries whose
 * contactName contains searchText, ignoring case, ahead of the rest.
 */
package ir.velvania.mresalat.ui.localdatabase

import java.util.Comparator

class ContactNameComparator(private val comparator: Comparator<FullForwardListSchema>, private val searchText: String) : Comparator<FullForwardListSchema> {
    override fun compare(o1: FullForwardListSchema, o2: FullForwardListSchema): Int {
        val primaryComparison = comparator.compare(o1, o2)
        // compareValues ranks false below true, so passing o2 before o1 puts a match ahead of a
        // non-match; a null contactName counts as no match.
        return if (primaryComparison == 0) {
            // Names containing the search text (case-insensitive) come first
            compareValues(o2.contactName?.contains(searchText, ignoreCase = true) == true, o1.contactName?.contains(searchText, ignoreCase = true) == true)
        } else {
            primaryComparison
        }
    }
}
