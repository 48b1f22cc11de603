package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.w0_2;

import vi.s_2;

public class ChatPageViewModel extends w0_2 {

    // ChatPageLiveDataModelLiveData is used to hold and observe the
    // data of ChatPageLiveDataModel
    private b0_2<ChatPageLiveDataModel> chatPageLiveDataModelLiveData;

    {
        chatPageLiveDataModelLiveData = new b0_2<ChatPageLiveDataModel>();
    }

    // Getter method for ChatPageLiveDataModelLiveData
    public final b0_2<ChatPageLiveDataModel> getChatPageLiveDataModelLiveData() {
        return chatPageLiveDataModelLiveData;
    }

    // Setter method for ChatPageLiveDataModelLiveData
    public final void setChatPageLiveDataModelLiveData(b0_2<ChatPageLiveDataModel> mutableLiveData) {
        // Ensuring that the mutableLiveData parameter is not null
        s_2.f(mutableLiveData, "<set-?>");

        // Setting the chatPageLiveDataModelLiveData field with the mutableLiveData parameter
        chatPageLiveDataModelLiveData = mutableLiveData;
    }
}
