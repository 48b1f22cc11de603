/*
 * Sends a group invitation request through MessengerApi and reports the result on the
 * GroupInformationActivity it was given. run suspends, so it has to be called from a coroutine. On
 * HTTP 200 it shows a toast, broadcasts a member-change event and calls onMembersAdded; any other
 * code goes to showHttpError, and any exception ends in showNetworkError.
 */
package ir.velvania.mresalat

import android.widget.Toast
import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.InviteGroupModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas

class AddMembers(token: String,model: InviteGroupModel,activity: GroupInformationActivity) {
    private val token = token;
    private val model = model;
    private val activity = activity
    suspend fun run(){
        try {
            val messageApi = ApiClient.getInstance().create(MessengerApi::class.java)
            var result = messageApi.inviteToGroup(token,model)
            try{
                if (result.code() == 200) {
                    Toast.makeText(activity,"اعضای جدید اضافه شدند",Toast.LENGTH_LONG).show()
                    // The event is identified only by the name NEW_GROUP_MEMBER_CHANGED; every
                    // other field is left empty, zero or "not".
                    var broadCast = ChatPageLiveDataModel("","","NEW_GROUP_MEMBER_CHANGED",0,"","","not",FileData("","","","",""))
                    MessageSchemas.publish(broadCast)
                    // The activity is told after the event is published, so listeners of
                    // MessageSchemas see the change first.
                    activity.onMembersAdded()
                } else {
                    activity.showHttpError(result.code());
                    return
                }
            } catch (ex: java.lang.Exception) {
                activity.showNetworkError()
            }
        } catch (ex: java.lang.Exception) {
            activity.showNetworkError()
        }
    }
}
