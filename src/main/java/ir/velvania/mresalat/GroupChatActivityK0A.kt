package ir.velvania.mresalat

import app.chat3.GroupLimitKeys
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils

/**
 * Decides whether members may be added. The limit is read from preferences under a GroupLimitKeys
 * key, defaulting to 500 when unset, and compared with the activity's current member count. If the
 * group is at or over the limit a popup is shown; otherwise the add-members flow opens.
 */
internal class GroupChatActivityK0A(private val activity: GroupChatActivity) : Function0<Unit> {
    override fun invoke() {

        val getGroupMaximumMemberNumber = GroupLimitKeys.maximum_MEMBERS_OF_GROUP


        val maximumMemberOfGroup = AppPreferences.getPreferences()
            .getInt(getGroupMaximumMemberNumber, 500)


        try {
            // The check uses >=, so with the default a group of exactly 500 counts as full.
            val isLimitOfMemberExceeded = activity.groupMemberNumber >= maximumMemberOfGroup

            if (isLimitOfMemberExceeded) {
                // The popup is posted to the decor view's queue; if the window or decor view is
                // null, nothing is shown.
                activity.window?.decorView?.post { showMemberLimitMessage(activity) }
            } else {
                activity.addMembers()
            }
        } catch (e: Exception) {
        }
    }

    private fun showMemberLimitMessage(activity: GroupChatActivity) {
        AppUtils.showPopupMessage(
            activity, ResourceIds.memberLimitIcon, "سقف اعضای گروه پر است",
            activity.message,
        )
    }
}
