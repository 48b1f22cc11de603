/*
 * Runs the popup-menu action whose label matches the selected text, then dismisses the popup
 * window. Some labels come from string resources and others are literal strings. Two branches do
 * nothing, and a label that matches no branch only dismisses the window.
 */
package ir.velvania.mresalat

import android.widget.PopupWindow

class PopupMenuActionHandler(
    private val selected: String,
    private val activity: AdminSupportChatActivity,
    private val window: PopupWindow
) : () -> Unit {

    override fun invoke() {

        // The first branch whose label equals selected runs. Resource labels are looked up again
        // on every call.
        when (selected) {
            activity.getString(StringRes.menuSendHashtag) -> {
                activity.sendHashtagDefault()
            }

            "\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0639\u0644\u0627\u0646" -> {
                activity.fetchUserData()
            }

            activity.getString(StringRes.menuClearChat) -> {
                activity.showClearChatDialog();
            }
            activity.getString(StringRes.menuGroupRequest) -> {
                activity.sendTypedRequest("GROUP")
            }

            "\u062a\u0631\u06a9 \u06af\u0631\u0648\u0647" -> {
            }

            "\u0627\u062a\u0645\u0627\u0645 \u0645\u0634\u0627\u0648\u0631\u0647" -> {
                activity.refreshConversation()
            }

            "\u062d\u0630\u0641 \u06af\u0631\u0648\u0647" -> {
            }

            "\u0627\u0646\u062a\u0642\u0627\u0644 \u0628\u0647 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646" -> {
                activity.markAsRead()
            }

            activity.getString(StringRes.menuLoadMore) -> {
                activity.loadMoreMessages()
            }
        }

        window.dismiss()
    }
}
