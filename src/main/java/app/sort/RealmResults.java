package app.sort;

import config.QueryResult;

import java.util.List;

import config.MessageStateEvent;

import markers.CollectionMarker;

/**
 * A raw List that is also an event, a query result and a collection marker.
 */
public interface RealmResults extends List, MessageStateEvent, QueryResult, CollectionMarker {
}
