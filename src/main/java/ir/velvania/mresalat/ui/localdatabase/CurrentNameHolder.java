/*
 * Holds the current name as observable LiveData; setCurrentName posts the value, so it may be
 * called off the main thread, and observers of getCurrentName see it shortly after.
 */
package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class CurrentNameHolder {

    private final MutableLiveData<String> currentName = new MutableLiveData<>();

    public final MutableLiveData<String> getCurrentName() {
        return this.currentName;
    }

    public final void setCurrentName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.currentName.postValue(name);
    }
}
