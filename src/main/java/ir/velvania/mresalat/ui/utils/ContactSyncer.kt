/*
 * Reads phone entries from the device contacts provider, normalises their numbers and sends them
 * to ChatViewModel.syncContacts in batches. When no usable entries are found, it may instead ask
 * the view model to reload contacts. Stored preferences choose the timestamp filter and decide
 * whether that reload runs. The flow is query, loop, batch or reload, then close the cursor.
 */
package ir.velvania.mresalat.ui.utils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import ir.velvania.mresalat.ui.api.dataclass.subdataclass.UserContacts
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import app.chat3.AppPrefKeys
import app.posting.ChatViewModel

class ContactSyncer {

    fun syncContacts(context: Context, myMainViewModel: ChatViewModel) {
        // خواندن شماره تلفن‌های مخاطبانی که پس از آخرین همگام‌سازی تغییر کرده‌اند و ارسال دسته‌ای آن‌ها
        val userContacts: MutableList<UserContacts> = mutableListOf()
        val contentResolver: ContentResolver = context.contentResolver
        // The default "0" means that with no stored time, only contacts with a positive
        // last-updated timestamp pass the filter.
        val lastSyncTime = AppPreferences.getData("last_sync_time_contact", "0")
        var lastAppVersion = AppPreferences.getData(AppPrefKeys.last_app_version, "0")
        // The stored sync time is used only when the stored app version equals "277". Otherwise
        // the filter falls back to "0", so every contact with a positive timestamp is read again.
        lastAppVersion = if (lastAppVersion == "277") lastSyncTime else "0"
        // The filter keeps only phone rows whose contact was updated after the chosen value. That
        // value is bound as a string argument.
        val cursor: Cursor? =
            contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                "${ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP} > ?",
                arrayOf(lastAppVersion.toString()),
                null)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val displayName: String? =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                var phoneNumber: String =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                // حذف فاصله‌ها و خط تیره از شماره تلفن
                val inputString = phoneNumber.replace(" ", "").replace("-", "")
                // The regex \s removes any whitespace that the two literal replacements above
                // leave, such as tabs.
                val unicodeSpaceRegex = Regex("\\s")
                phoneNumber = unicodeSpaceRegex.replace(inputString, "")
                // Numbers shorter than 11 characters are dropped. Longer ones keep their last 10
                // characters after a leading "0". For example, "+981234567890" (13 characters)
                // becomes "01234567890".
                if (phoneNumber.length >= 11) {
                    phoneNumber = "0" + phoneNumber.substring(phoneNumber.length - 10)
                    // A null display name falls back to the phone number.
                    val item = UserContacts(displayName ?: phoneNumber, phoneNumber)
                    userContacts.add(item)
                }
            }

            if (userContacts.isNotEmpty()) {
                // Each view-model call gets at most 200 entries. For example, 450 entries give
                // batches of 200, 200 and 50.
                val splitList: List<List<UserContacts>> = userContacts.chunked(200)
                for (i in 0 until splitList.size) {
                    val limitedUserContacts: List<UserContacts> = splitList[i]
                    // Only the final batch is flagged as last. With 3 batches, only i = 2 passes
                    // true.
                    val hasLastItem = i == splitList.size - 1
                    myMainViewModel.syncContacts(
                        limitedUserContacts,
                        hasLastItem
                    )
                }
            } else {
                val counter = TimeDateFactory()
                val localCounterContactBook: String = counter.currentDateString()
                val currentLocalContactBookCount: String = AppPreferences.getData(AppPrefKeys.last_date, "0")
                val hasFullForwardContact = ChatPageViewModel2().hasFullForwardContacts()
                val currentAppVersion = AppPreferences.getData(AppPrefKeys.last_app_version, "0")
                // A reload of 300 entries from offset 0 happens when the stored last_date differs
                // from today's date string, when hasFullForwardContacts is false, or when the
                // stored version is not "277".
                if (currentLocalContactBookCount != localCounterContactBook || !hasFullForwardContact || currentAppVersion != "277") {
                    myMainViewModel.loadContacts(0, 300, "")
                }
            }
        } else {
            // This branch runs the same reload check for a null or empty cursor.
            val counter = TimeDateFactory()
            val localCounterContactBook: String = counter.currentDateString()
            val currentLocalContactBookCount: String = AppPreferences.getData(AppPrefKeys.last_date, "0")
            val hasFullForwardContact = ChatPageViewModel2().hasFullForwardContacts()
            val currentAppVersion = AppPreferences.getData(AppPrefKeys.last_app_version, "0")
            if (currentLocalContactBookCount != localCounterContactBook || !hasFullForwardContact || currentAppVersion != "277") {
                myMainViewModel.loadContacts(0, 300, "")
            }
        }
        // The safe call skips closing when the query returned null.
        cursor?.close()
    }
}
