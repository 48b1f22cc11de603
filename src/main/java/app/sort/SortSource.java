/*
 * Deleteable source whose getSorted returns its items as RealmResults.
 */
package app.sort;

import io.realm.kotlin.Deleteable;

public interface SortSource extends Deleteable {

   public RealmResults getSorted();

}
