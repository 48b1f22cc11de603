package app.sort;

import enums.EnumEntryList;
import enums.EnumEntryLists;

public enum SortOrder {
   ASCENDING, DESCENDING;

   public static EnumEntryList getEntries() {
      return entries;
   }

   /**
    * Built once from values(), in declaration order: ASCENDING, then DESCENDING.
    */
   private static final EnumEntryList entries = EnumEntryLists.of(values());
}
