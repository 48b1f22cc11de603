/*
 * Posts a report model through the API. When the server answers HTTP 200, it shows a long toast on
 * the given activity.
 */
package ir.velvania.mresalat

import android.widget.Toast
import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel

suspend fun reportPostFlow(api: MessengerApi, token: String, model: PostReportModel, activity: ConversationInfoActivity) {
    try {
        val response = api.reportPost(token, model)
        // If the API returns a null response, none of the branches below run.
        response?.let { resp ->
            val code = resp.code()
            if (code == 200) {
                Toast.makeText(activity, "کاربر مورد نظر گزارش شد", Toast.LENGTH_LONG).show()
            } else if (code in 202..500) {
                "Error Code: ${resp.code()}"
            }
        }
    } catch (e: Exception) {
        e.toString()
    }
}
