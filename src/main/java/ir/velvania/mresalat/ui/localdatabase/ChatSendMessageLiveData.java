package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

// This class extends the y_2 class from the AndroidX library.
// It is intended to be used as a LiveData class to
// hold and observe ChatPageLiveDataModel objects.
public final class ChatSendMessageLiveData extends MutableLiveData<ChatPageLiveDataModel> {

    // Method to set the value of the LiveData object.
    // It calls the y_2's l() method with the new value.
    public final void setMessage(ChatPageLiveDataModel message) {
        // Ensuring the message is not null
        Intrinsics.checkNotNullParameter(message, "message");

        // Setting the new value
        super.postValue(message);
    }
}
