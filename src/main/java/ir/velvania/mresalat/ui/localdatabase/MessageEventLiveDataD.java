package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class MessageEventLiveDataD extends MutableLiveData<ChatPageLiveDataModel> {
    /**
     * Rejects null before forwarding the message to observers.
     */
    public final void setMessage(ChatPageLiveDataModel message) {
        Intrinsics.checkNotNullParameter(message, "message");
        postValue(message);
    }
}
