/*
 * Maps RecyclerView selection keys, which are the local ids of ChatPageSchema messages, to and
 * from their positions in the message adapter's current list.
 */
package app.chat.media;

import androidx.recyclerview.selection.ItemKeyProvider;

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.chat.adapter.MessageListAdapter;

public final class AdapterKeyProvider extends ItemKeyProvider {
    private final MessageListAdapter adapter;
    public AdapterKeyProvider(MessageListAdapter adapter) {
        // Scope 0 is SCOPE_MAPPED, so the selection library may ask for the key of any item, not
        // only items on screen.
        super(0);
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.adapter = adapter;
    }

    @Override
    public int getPosition(Object key) {
        // A key that is not a String fails the cast with ClassCastException.
        return indexOfKey((String) key);
    }

    @Override
    public String getKey(int position) {
        List currentList = this.adapter.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        // getOrNull gives null for a position outside the list, so such a position has no key.
        ChatPageSchema chatPageSchema = (ChatPageSchema) kotlin.collections.CollectionsKt.getOrNull(currentList, position);
        if (chatPageSchema != null) {
            return chatPageSchema.getLocalId();
        }
        return null;
    }

    /**
     * Scans linearly and returns the first index whose local id equals key, or -1 when none does;
     * with ids [a, b, c], key c gives 2.
     */
    public int indexOfKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        List currentList = this.adapter.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        Iterator it = currentList.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            } else if (Intrinsics.areEqual(((ChatPageSchema) it.next()).getLocalId(), key)){
                break;
            } else {
                i++;
            }

        }
        return i;
    }
}
