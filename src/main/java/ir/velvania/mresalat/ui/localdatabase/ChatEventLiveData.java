/*
 * Carries PlayingVoiceLiveDataModel events to observers; setMessage posts, so it can be called
 * from any thread and observers receive the value on the main thread.
 */
package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class ChatEventLiveData extends MutableLiveData<PlayingVoiceLiveDataModel> {

    public final void setMessage(PlayingVoiceLiveDataModel message) {
        Intrinsics.checkNotNullParameter(message, "message");
        postValue(message);
    }
}
