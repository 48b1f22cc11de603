/*
 * Query built up by chaining sort, filterBy and limit. It ends in first for one result, or in
 * getSorted from SortSource for a list.
 */
package app.sort;

import kotlin.reflect.KClass;

public interface RealmQuery extends SortSource {

   public RealmQuery sort(String fieldName, SortOrder sortOrder);

   public ValueSource filterBy(String fieldName, KClass within);

   public CursorSource first();

   public RealmQuery limit(int amount);

   public static abstract class SortDefaults {
      // Falls back to ascending order when bit 2 of the mask marks the order as omitted.
      public static RealmQuery sortByDefaults(RealmQuery $this, String fieldName, SortOrder sortOrder, int mask,
            Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException(
                  "Super calls with default arguments not supported in this target, function: sort");
         }
         // Mask 2 sorts ascending whatever sortOrder holds, while mask 0 uses the given order.
         return $this.sort(fieldName, (mask & 2) != 0 ? SortOrder.ASCENDING : sortOrder);
      }
   }
}
