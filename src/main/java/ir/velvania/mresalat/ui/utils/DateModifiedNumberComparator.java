/*
 * Orders FileModel objects by their date-modified text read as whole numbers, so "999" sorts
 * before "1000", unlike a string comparison. A null date becomes a null Integer, which
 * compareValues places before every number.
 */
package ir.velvania.mresalat.ui.utils;

import ir.velvania.mresalat.ui.models.FileModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DateModifiedNumberComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Integer second = null;
        String dateText = ((FileModel) o1).getDateModified();
        Integer first;
        if (dateText != null) {
            // Text that is not a decimal int, such as "12.5" or a value above Integer.MAX_VALUE,
            // makes parseInt throw NumberFormatException out of compare.
            first = Integer.parseInt(dateText);
        } else {
            first = null;
        }

        dateText = ((FileModel) o2).getDateModified();
        if (dateText != null) {
            second = Integer.parseInt(dateText);
        }

        return ComparisonsKt.compareValues(first, second);
    }
}
