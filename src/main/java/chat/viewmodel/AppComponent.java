/*
 * Holds one shared observable value, the latest message id: a writer sets it through getMessageId,
 * and each observer of the returned LiveData gets the newest id.
 */
package chat.viewmodel;

import androidx.lifecycle.MutableLiveData;

/**
 * Application-wide holder shared by the chat-list tabs: the id of the latest message that changed a
 * conversation. Each tab observes it and refreshes its list, keeping its scroll position.
 */
public final class AppComponent {
    private final MutableLiveData<String> messageId = new MutableLiveData<>();

    public MutableLiveData<String> getMessageId() {
        return messageId;
    }
}
