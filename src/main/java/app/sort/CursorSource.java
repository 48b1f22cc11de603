/*
 * Deleteable result that exposes a single Realm object through getCursor.
 */
package app.sort;

import io.realm.kotlin.Deleteable;

import io.realm.kotlin.types.BaseRealmObject;

public interface CursorSource extends Deleteable {

   public BaseRealmObject getCursor();
}
