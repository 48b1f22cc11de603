/*
 * Fetches the current report data. On HTTP 200 it opens the activity's report dialog with the
 * returned USER and the given report type.
 */
package ir.velvania.mresalat

import api.service.MessengerApi

suspend fun loadReportData(api: MessengerApi, token: String, activity: ConversationInfoActivity, reportType: String) {
    try {
        val response = api.getCurrentReportData(token)
        response?.let { resp ->
            val code = resp.code()
            if (code == 200) {
                // A null body throws here, and the catch below takes it.
                val user = resp.body()!!.USER
                activity.showReportDialog(user, reportType)
            } else if (code in 202..500) {
                "Error Code: ${resp.code()}"
            }
        }
    } catch (e: Exception) {
        e.toString()
    }
}
