package app.chat.media;

import a5.q_2;

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;

import java.util.Iterator;
import java.util.List;

import app.types.Intrinsics;

/**
 * Maps rows of the ChatAdapter's current list to their String local ids and back again.
 */
public final class AdapterKeyProvider extends q_2 {
    private final ChatAdapter adapter;
    public AdapterKeyProvider(ChatAdapter adapter) {
        super(0);
        Intrinsics.f(adapter, "adapter");
        this.adapter = adapter;
    }

    @Override
    public int b(Object key) {
        return indexOfKey((String) key);
    }

    @Override
    public String a(int position) {
        List currentList = this.adapter.getCurrentList();
        Intrinsics.e(currentList, "getCurrentList(...)");
        // A position with no row gives a null key.
        ChatPageSchema chatPageSchema = (ChatPageSchema) ki.q_2.h0(currentList, position);
        if (chatPageSchema != null) {
            return chatPageSchema.getLocalId();
        }
        return null;
    }

    /**
     * Linear scan. It returns the first row whose local id equals key, or -1 when none does.
     */
    public int indexOfKey(String key) {
        Intrinsics.f(key, "key");
        List currentList = this.adapter.getCurrentList();
        Intrinsics.e(currentList, "getCurrentList(...)");
        Iterator it = currentList.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            } else if (Intrinsics.a(((ChatPageSchema) it.next()).getLocalId(), key)){
                break;
            } else {
                i++;
            }

        }
        return i;
    }
}
