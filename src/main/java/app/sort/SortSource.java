package app.sort;

import config.MessageStateEvent;

/**
 * Any sortable source is also a MessageStateEvent.
 */
public interface SortSource extends MessageStateEvent {

   public RealmResults getSorted();

}
