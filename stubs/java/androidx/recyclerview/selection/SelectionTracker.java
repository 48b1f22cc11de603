// Stand-in: androidx.recyclerview:recyclerview-selection is not served by Maven Central. This holds
// only the members the app calls, with the signatures of the real library.
package androidx.recyclerview.selection;

public abstract class SelectionTracker<K> {

    public abstract boolean hasSelection();

    public abstract boolean isSelected(K key);

    public abstract boolean select(K key);

    public abstract boolean deselect(K key);

    public abstract boolean clearSelection();
}
