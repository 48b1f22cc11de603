/*
 * Carries SingleUploadLiveDataModel events to observers; setMessage posts, so it can be called
 * from any thread and observers receive the value on the main thread.
 */
package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class ContactEventLiveData extends MutableLiveData<SingleUploadLiveDataModel> {

    public final void setMessage(SingleUploadLiveDataModel message) {
        Intrinsics.checkNotNullParameter(message, "message");
        postValue(message);
    }
}
