/*
 * Translates between list positions and message local ids, which are the String selection keys,
 * reading the adapter's current list on each call.
 */
package app.chat.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.selection.ItemKeyProvider;

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ChatItemKeyProvider extends ItemKeyProvider<String> {
    private final MessageListAdapter adapter;

    public ChatItemKeyProvider(MessageListAdapter adapter) {
        super(0);
        this.adapter = adapter;
    }

    @Override
    public String getKey(int position) {
        List list = this.adapter.getCurrentList();
        // getOrNull turns an out-of-range position into null instead of throwing, so a position
        // left stale by a list update gives a null key.
        ChatPageSchema item = (ChatPageSchema) CollectionsKt.getOrNull(list, position);
        return item != null ? item.getLocalId() : null;
    }

    @Override
    public int getPosition(String key) {
        return this.positionOf((String) key);
    }

    public int positionOf(@NonNull String key) {
        return this.adapter.indexOfLocalId(key);
    }
}
