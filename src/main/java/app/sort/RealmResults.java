/*
 * Realm query results exposed as a List that is also Deleteable and Versioned.
 */
package app.sort;

import io.realm.kotlin.Versioned;

import java.util.List;

import io.realm.kotlin.Deleteable;

import kotlin.jvm.internal.markers.KMappedMarker;

public interface RealmResults extends List, Deleteable, Versioned, KMappedMarker {
}
