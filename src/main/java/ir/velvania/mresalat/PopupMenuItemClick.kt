/*
 * Runs the chat menu action that matches the chosen item's title, then closes the popup.
 */
package ir.velvania.mresalat

import android.widget.PopupWindow

    // Menu item click handler class
    class PopupMenuItemClick(
        private val itemTitle: String,
        private val activity: PersonalStorageChatActivity,
        private val window: PopupWindow
    ) : () -> Unit {
        override fun invoke() {


            // The title is compared against localized strings, and the first match wins. A title
            // with no match runs no action.
            when (itemTitle) {
                activity.getString(StringRes.string22) -> activity.minScale()
                activity.getString(StringRes.string2) -> activity.showBlockChatDialog()
                activity.getString(StringRes.string16) ->{ activity.managePermissions()}

                activity.getString(StringRes.string3) -> activity.showClearChatDialog()
                activity.getString(StringRes.string13) -> activity.sendChatAction("USER")
                activity.getString(StringRes.string5) -> activity.reloadPages()
            }

            // The popup is dismissed whether or not any branch matched.
            window.dismiss()
        }

}
