/*
 * Shows a success toast when the response status is 2xx. Otherwise it shows a short toast saying
 * sending to the server failed.
 */
package ir.velvania.mresalat

import android.widget.Toast
import retrofit2.Response

fun showDeleteContactsResult(response: Response<*>, activity: ConversationInfoActivity) {
    if (response.isSuccessful) {
        response.body()
        Toast.makeText(activity, "از لیست مخاطبین شما حذف شد!", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(activity, "خطا در ارسال اطلاعات به سرور", Toast.LENGTH_SHORT).show()
    }
}
