package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.y_2;

import vi.Intrinsics;

public final class ContactEventLiveData extends y_2 {

    /**
     * Rejects null before forwarding the upload state to observers.
     */
    public final void setMessage(SingleUploadLiveDataModel message) {
        Intrinsics.checkNotNullParameter(message, "message");
        l(message);
    }
}
