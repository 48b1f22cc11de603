/*
 * Orders FileModel objects by their date-modified text compared as strings, so "999" sorts after
 * "1000"; compareValues puts a null date first.
 */
package ir.velvania.mresalat.ui.utils;

import ir.velvania.mresalat.ui.models.FileModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DateModifiedComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ComparisonsKt.compareValues(((FileModel) o1).getDateModified(), ((FileModel) o2).getDateModified());
    }
}
