/*
 * Handles a choice from the group options popup. The label is compared with string resources and
 * literal labels in order, and only the first match runs its action. The popup is then dismissed
 * for every selection, including null or unmatched ones.
 */
package ir.velvania.mresalat

import android.widget.PopupWindow

internal class GroupChatActivityJ2A(
    private val selected: String?,
    private val activity: GroupChatActivity,
    private val window: PopupWindow
) : Function0<Unit> {
    override fun invoke() {
        when {
            selected == activity.getString(StringIds.leaveGroup) -> {
                activity.leaveGroup()
            }

            // Matched against a literal label, not a string resource.
            selected == "دریافت اعلان" -> {
                activity.receiveNotifications()
            }

            selected == activity.getString(StringIds.groupInfo) -> {
                activity.openGroupInfo()
            }

            selected == activity.getString(StringIds.reportGroup) -> {
                // The report call is tagged with the literal type "GROUP".
                activity.reportGroup("GROUP")
            }

            // this item has no action
            selected == "ترک گروه" -> {

            }

            selected == activity.getString(StringIds.deleteGroup) -> {
                activity.deleteGroup()
            }

            // this item has no action
            selected == "حذف گروه" -> {

            }
        }
        window.dismiss()
    }
}
