/*
 * Each call copies one page model's values onto GroupChatActivity fields before it sets the
 * subtitle, so later clicks, such as the join footer's, see the new count.
 */
package ir.velvania.mresalat

import android.view.View
import ir.velvania.mresalat.ui.api.dataclass.MainChatPageDataModel

/**
 * Applies the header and footer state the server sent with the first page: the member count
 * (through the MemberCountTask rules), the group privacy and whether the user is a member.
 */
internal class GroupChatActivityI1AB(
    private val activity: GroupChatActivity,
    private val model: MainChatPageDataModel
) {

    operator fun invoke() {
        activity.groupMemberNumber = model.memberCount
        model.groupPrivacy?.let { if (it.isNotEmpty()) activity.groupPrivacy = it }
        // A null member flag counts as not a member.
        activity.isMember = model.member == true
        // Branch order matters: a SUPPORT or BROADCAST target shows its fixed label whatever the
        // count, for example SUPPORT with 40 members.
        when {
            activity.targetType == "SUPPORT" -> activity.last_seen_chat.text = "\u0645\u0634\u0627\u0648\u0631\u0647"
            activity.targetType == "BROADCAST" -> activity.last_seen_chat.text = "\u0627\u0637\u0644\u0627\u0639 \u0631\u0633\u0627\u0646\u06cc"
            model.memberCount == 0 -> activity.last_seen_chat.text = " "
            else -> activity.last_seen_chat.text = model.memberCount.toString() + "\u0639\u0636\u0648"
        }
        // This only hides the footer; a model that is not blocked leaves the footer as it was.
        if (model.blocked) activity.footerView.visibility = View.GONE
    }
}
