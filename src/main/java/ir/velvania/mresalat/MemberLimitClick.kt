/*
 * Reads the cap from preferences on every click and compares it with the activity's
 * groupMemberNumber. Only below the cap does it build the service and launch the send coroutine on
 * the IO dispatcher in the activity's lifecycleScope.
 */
package ir.velvania.mresalat

import android.view.View
import api.ApiService
import api.service.ApiClient
import app.chat3.GroupLimitKeys
import app.chat3.TokenKeys
import androidx.lifecycle.lifecycleScope
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Click on the join footer: while the group is below the stored member cap, the join request is
 * sent (SendMessageCoroutine); a full group shows the member-limit message instead.
 */
internal class MemberLimitClick(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 500 is used when no cap is stored.
        val maximumMemberOfGroup = AppPreferences.getPreferences()
            .getInt(GroupLimitKeys.maximum_MEMBERS_OF_GROUP, 500)
        // A count equal to the cap counts as full: 500 members against a cap of 500 shows the
        // message and sends nothing.
        if (activity.groupMemberNumber >= maximumMemberOfGroup) {
            AppUtils.showPopupMessage(activity, ResourceIds.memberLimitIcon, "\u0633\u0642\u0641 \u0627\u0639\u0636\u0627\u06cc \u06af\u0631\u0648\u0647 \u067e\u0631 \u0627\u0633\u062a", activity.message)
            return
        }
        val service = ApiClient.instance.create(ApiService::class.java)
        val token = AppPreferences.getValueFromPreference(TokenKeys.accessToken)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // The prefix and the token are separate arguments, and invoke receives the launched
            // coroutine's scope.
            SendMessageCoroutine(service, "Bearer ", token, activity).invoke(this)
        }
    }
}
