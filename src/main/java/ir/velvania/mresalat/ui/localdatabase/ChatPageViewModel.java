/*
 * ViewModel holding one MutableLiveData of ChatPageLiveDataModel that a screen can observe and
 * post to. The holder is created when the ViewModel is built, so the getter never returns null.
 * The setter swaps in a different holder, and observers still attached to the old one then receive
 * nothing posted to the new one.
 */
package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public class ChatPageViewModel extends ViewModel {

    // ChatPageLiveDataModelLiveData is used to hold and observe the
    // data of ChatPageLiveDataModel
    private MutableLiveData<ChatPageLiveDataModel> chatPageLiveDataModelLiveData;

    {
        chatPageLiveDataModelLiveData = new MutableLiveData<ChatPageLiveDataModel>();
    }

    // Getter method for ChatPageLiveDataModelLiveData
    public final MutableLiveData<ChatPageLiveDataModel> getChatPageLiveDataModelLiveData() {
        return chatPageLiveDataModelLiveData;
    }

    // Setter method for ChatPageLiveDataModelLiveData
    public final void setChatPageLiveDataModelLiveData(MutableLiveData<ChatPageLiveDataModel> mutableLiveData) {
        // Ensuring that the mutableLiveData parameter is not null
        Intrinsics.checkNotNullParameter(mutableLiveData, "<set-?>");

        // Setting the chatPageLiveDataModelLiveData field with the mutableLiveData parameter
        chatPageLiveDataModelLiveData = mutableLiveData;
    }
}
