package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.y_2;

import vi.Intrinsics;

public final class MessageEventLiveDataB extends y_2 {
    /**
     * Rejects null before forwarding the message to observers.
     */
    public final void setMessage(ChatPageLiveDataModel message) {
        Intrinsics.checkNotNullParameter(message, "message");
        l(message);
    }
}
