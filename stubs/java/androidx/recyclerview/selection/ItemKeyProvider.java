// Stand-in: androidx.recyclerview:recyclerview-selection is not served by Maven Central.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ItemKeyProvider<K> {
    public static final int SCOPE_MAPPED = 0;
    public static final int SCOPE_CACHED = 1;

    /**
     * The scope argument is ignored in this stub, unlike the library, which keeps it and rejects
     * any value other than SCOPE_MAPPED or SCOPE_CACHED.
     */
    protected ItemKeyProvider(int scope) {
    }

    @Nullable
    public abstract K getKey(int position);

    public abstract int getPosition(@NonNull K key);
}
