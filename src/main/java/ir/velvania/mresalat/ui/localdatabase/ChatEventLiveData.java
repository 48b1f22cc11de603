package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.y_2;

import vi.Intrinsics;

public final class ChatEventLiveData extends y_2 {

    /**
     * Rejects null before forwarding the voice state to observers.
     */
    public final void setMessage(PlayingVoiceLiveDataModel message) {
        Intrinsics.checkNotNullParameter(message, "message");
        l(message);
    }
}
