package app.sort;

import config.MessageStateEvent;

import cursor.RecordCursor;

/**
 * Gives access to a RecordCursor; first returns this type.
 */
public interface CursorSource extends MessageStateEvent {

   public RecordCursor getCursor();
}
