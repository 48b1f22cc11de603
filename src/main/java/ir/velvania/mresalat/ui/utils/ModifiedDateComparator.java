/*
 * Orders FileModel objects by their date-modified strings, compared as text, not numbers;
 * compareValues places a null date before any other.
 */
package ir.velvania.mresalat.ui.utils;

import ir.velvania.mresalat.ui.models.FileModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ModifiedDateComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ComparisonsKt.compareValues(((FileModel) o1).getDateModified(), ((FileModel) o2).getDateModified());
    }
}
