package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.y_2;

import vi.s_2;

// This class extends the y_2 class from the AndroidX lifecycle library
public final class ChatMessageLiveData extends y_2 {

    // Method to set a new message to be observed by
    // the LiveData observers
    public final void setMessage(ChatPageLiveDataModel message) {
        s_2.f(message, "message");
        super.l(message);
    }
}
