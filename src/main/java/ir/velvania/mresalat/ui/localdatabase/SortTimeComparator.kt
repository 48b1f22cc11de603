/*
 * Wraps another comparator and breaks its ties by sortTime in descending order. For example,
 * sortTime 20 sorts before 10, because o2 and o1 are swapped.
 */
package ir.velvania.mresalat.ui.localdatabase

import java.util.Comparator

class SortTimeComparator(private val comparator: Comparator<FullForwardListSchema>) : Comparator<FullForwardListSchema> {
    override fun compare(o1: FullForwardListSchema, o2: FullForwardListSchema): Int {
        val primaryComparison = comparator.compare(o1, o2)
        return if (primaryComparison == 0) {
            compareValues(o2.sortTime, o1.sortTime)
        } else {
            primaryComparison
        }
    }

}
