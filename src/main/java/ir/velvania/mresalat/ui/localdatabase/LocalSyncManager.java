/*
 * Persists chat data by handing it to ChatPageViewModel2 instances; every public method checks its
 * arguments, delegates and returns true. Content, contact and full-forward contact saving all go
 * through the one held viewModel, which setMainViewMode1l can replace. The chat page list, caching
 * and blocking methods each build a fresh ChatPageViewModel2 per call. updateChatPage instead uses
 * the instance the caller passes in.
 */
package ir.velvania.mresalat.ui.localdatabase;

import ir.velvania.mresalat.ui.api.dataclass.ContactFullForward;
import ir.velvania.mresalat.ui.api.dataclass.ContactRecieveData;
import ir.velvania.mresalat.ui.api.dataclass.Content;
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LocalSyncManager extends ChatPageViewModel {

    /**
     * Shared target for processContentList, saveContacts and saveForwardContacts; swapping it
     * through setMainViewMode1l redirects all three.
     */
    private ChatPageViewModel2 viewModel = new ChatPageViewModel2();

    public final boolean processContentList(List<Content> data, boolean skipSave) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Read once before the loop, so every item in this call is judged against the same answer.
        boolean hasFullForwardContacts = this.viewModel.hasFullForwardContacts();
        String.valueOf(skipSave);
        int i = 0;
        for (Content content : data) {
            // Positions passed to saveContent are 1-based: the first item gets 1, so the i < 5
            // test below admits positions 1 to 4 only.
            i++;
            this.viewModel.saveContent(content, i, null);
            // Only the first few sendable items are also stored as chat list items
            if (i < 5 && content.getCanSendMessage() && hasFullForwardContacts && !skipSave) {
                this.viewModel.saveChatListItem(content);
            }
        }
        return true;
    }

    public final ChatPageViewModel2 getMainViewMode1l() {
        return this.viewModel;
    }

    public final boolean forwardContents(List data, ChatPageViewModel mainViewModel2, ChatPageViewModel2 mainViewModel, Boolean flag) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(mainViewModel2, "mainViewModel2");
        Intrinsics.checkNotNullParameter(mainViewModel, "mainViewModel");
        ChatPageViewModel2 chatPageViewModel2 = new ChatPageViewModel2();
        String.valueOf(data.size());
        // The only difference from storeContents is the false flag passed to syncChatPageList;
        // toMutableList hands it a new mutable copy rather than the caller's list.
        chatPageViewModel2.syncChatPageList(CollectionsKt.toMutableList(data), false);
        return true;
    }

    public final boolean joinConversation(String conversationId, String userId, boolean blocked) {
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        Intrinsics.checkNotNullParameter(userId, "userId");
        // Works on a fresh ChatPageViewModel2, so nothing here touches the held viewModel.
        new ChatPageViewModel2().setUserBlocked(conversationId, userId, blocked);
        return true;
    }

    public final boolean storeContents(List data) {
        Intrinsics.checkNotNullParameter(data, "data");
        ChatPageViewModel2 chatPageViewModel2 = new ChatPageViewModel2();
        String.valueOf(data.size());
        // Same path as forwardContents, but with the flag set to true.
        chatPageViewModel2.syncChatPageList(CollectionsKt.toMutableList(data), true);
        return true;
    }

    public final boolean deleteContents(List data, ChatPageViewModel mainViewModel2, ChatPageViewModel2 mainViewModel, Boolean flag) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(mainViewModel2, "mainViewModel2");
        Intrinsics.checkNotNullParameter(mainViewModel, "mainViewModel");
        ChatPageViewModel2 chatPageViewModel2 = new ChatPageViewModel2();
        String.valueOf(data.size());
        // Unlike the two list methods above, this passes the copy to cacheChatPages instead of
        // syncChatPageList.
        chatPageViewModel2.cacheChatPages(CollectionsKt.toMutableList(data));
        return true;
    }

    public final boolean updateChatPage(ContentChatPage data, ChatPageViewModel mainViewModel2, ChatPageViewModel2 mainViewModel) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(mainViewModel2, "mainViewModel2");
        Intrinsics.checkNotNullParameter(mainViewModel, "mainViewModel");
        // Runs on the caller's instance, with mainViewModel2 passed through for
        // insertChatPageIfMissing to use.
        mainViewModel.insertChatPageIfMissing(data, mainViewModel2);
        return true;
    }

    public final boolean saveContacts(List<ContactRecieveData> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        Iterator<ContactRecieveData> it = data.iterator();
        while (it.hasNext()) {
            // Saved one at a time in list order; an empty list saves nothing and still returns
            // true.
            this.viewModel.saveContact(it.next());
        }
        return true;
    }

    public final boolean saveForwardContacts(List<ContactFullForward> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        for (ContactFullForward contactFullForward : data) {
            this.viewModel.saveFullForwardContact(contactFullForward);
        }
        return true;
    }

    public final void setMainViewMode1l(ChatPageViewModel2 viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "<set-?>");
        this.viewModel = viewModel;
    }
}
