/*
 * Handles the server's reply to a contact upload. A non-successful reply shows a server-error
 * toast. A successful reply whose list is null or empty means the contact is not a member, and
 * only a toast is shown. Otherwise it confirms the save, stores the current date and the contact
 * sync time in AppPreferences, and posts a "NEW_CONTACT_ADDED" event through MessageSchemas.
 */
package ir.velvania.mresalat

import android.widget.Toast
import app.chat3.AppPrefKeys
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import retrofit2.Response

fun ContactUploadSuccess(response:Response<*>,activity: ConversationInfoActivity){
    if (response.isSuccessful) {
        // The body is cast to a list without checking its element type; only its emptiness is
        // used.
        val responseBody:List<*>? = response.body() as List<*>?
        if (responseBody.isNullOrEmpty()) {
            Toast.makeText(
                activity,
                "مخاطب شما عضو ام‌رسالت نیست.",
                Toast.LENGTH_SHORT
            ).show()
            // Returning here skips the saved preferences and the event.
            return
        }

        val message = "دخیره شد"
        Toast.makeText(
            activity,  // در صورت استفاده در Fragment، از requireContext() استفاده کنید
            message,
            Toast.LENGTH_SHORT
        ).show()
        val timeDateFactory = TimeDateFactory()
        val strCurrentDate =
            timeDateFactory.getCurrentDate()
        // last_date stores the date string from TimeDateFactory, while the next key stores epoch
        // milliseconds as text.
        AppPreferences.putString(AppPrefKeys.last_date, strCurrentDate)

        // --- ذخیره زمان بعنوان آخرین زمان همگام‌سازی مخاطبین ---
        AppPreferences.putString("last_sync_time_contact", System.currentTimeMillis().toString())

        val fileData0 = FileData(
            "",
            "",
            "",
            "",
            ""
        )
        // Both ids are "0" and the file data is blank, so the event carries only its type.
        val liveDatauser0 = ChatPageLiveDataModel(
            "0",
            "0",
            "NEW_CONTACT_ADDED",
            0,
            "",
            "",
            "not",
            fileData0
        )
        MessageSchemas.postEvent(liveDatauser0)

    } else {
        // خطای سرور (مثلاً 404, 500)
        Toast.makeText(
            activity,  // در صورت استفاده در Fragment، از requireContext() استفاده کنید
            "خطا در ارسال اطلاعات به سرور",

            Toast.LENGTH_SHORT

        ).show()
    }
}
