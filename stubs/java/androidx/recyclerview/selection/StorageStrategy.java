// Stand-in: androidx.recyclerview:recyclerview-selection is not served by Maven Central. Names the
// key type; the stand-in keeps selections in memory only.
package androidx.recyclerview.selection;

import android.os.Parcelable;
import androidx.annotation.NonNull;

public abstract class StorageStrategy<K> {
    private final Class<K> type;

    StorageStrategy(Class<K> type) {
        this.type = type;
    }

    public static <K extends Parcelable> StorageStrategy<K> createParcelableStorage(@NonNull Class<K> type) {
        return new StorageStrategy<K>(type) { };
    }

    public static StorageStrategy<String> createStringStorage() {
        return new StorageStrategy<String>(String.class) { };
    }

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<Long>(Long.class) { };
    }
}
