/*
 * Sends a post report to the server with the given token and model. A 200 response shows a long
 * toast whose text depends on whether subjectType is "USER". Other codes are passed to
 * activity.targetType, and any exception calls activity.voicePlayer.
 */
package ir.velvania.mresalat

import android.widget.Toast
import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel

private class ReportPostCoroutine(
    private val token: String,
    private val model: PostReportModel,
    private val subjectType: String,
    private val activity: GroupInformationActivity
) {
    suspend fun invokeWithScope() {
        try {
            val messengerApi = ApiClient.getInstance().create(MessengerApi::class.java)
            val response = messengerApi.reportPost(token, model)
            if (response.code() == 200) {
                Toast.makeText(
                    activity,
                    if (subjectType == "USER")
                        "کاربر مورد نظر گزارش شد"
                    else
                        "گفتگو گزارش شد",
                    Toast.LENGTH_LONG
                )
                    .show()
            } else {
                activity.targetType(response.code())
            }
        }catch (e: Exception) {
            activity.voicePlayer()

        }
    }
}
