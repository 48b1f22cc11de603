package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.y_2;

import vi.s_2;

// This class extends the y_2 class from the AndroidX library.
// It is intended to be used as a LiveData class to
// hold and observe ChatPageLiveDataModel objects.
public final class ChatSendMessageLiveData extends y_2<ChatPageLiveDataModel> {

    // Method to set the value of the LiveData object.
    // It calls the y_2's l() method with the new value.
    public final void setMessage(ChatPageLiveDataModel message) {
        // Ensuring the message is not null
        s_2.f(message, "message");

        // Setting the new value
        super.l(message);
    }
}
