/*
 * LiveData of ChatPageLiveDataModel whose setMessage rejects null and uses postValue, so it may be
 * called from any thread while observers receive values on the main thread.
 */
package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

// This class extends the y_2 class from the AndroidX lifecycle library
public final class ChatMessageLiveData extends MutableLiveData<ChatPageLiveDataModel> {

    // Method to set a new message to be observed by
    // the LiveData observers
    public final void setMessage(ChatPageLiveDataModel message) {
        Intrinsics.checkNotNullParameter(message, "message");
        super.postValue(message);
    }
}
