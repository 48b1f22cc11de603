/*
 * The two sort directions; getEntries returns both constants as EnumEntries in declaration order.
 */
package app.sort;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SortOrder {
   ASCENDING, DESCENDING;

   public static EnumEntries getEntries() {
      return entries;
   }

   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
