/*
 * ValueHolder returned by RealmQuery.filterBy, adding no members of its own.
 */
package app.sort;

public interface ValueSource extends ValueHolder {
}
