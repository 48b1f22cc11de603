/*
 * Requests the current report data for the key prefix + suffix from MessengerApi. On HTTP 200, it
 * hands either the USER or the MESSAGE part of the body to the activity, choosing by whether
 * preffix equals "USER". Any other status code, a null response and any exception leave the
 * activity untouched.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.api.dataclass.CurrentReportDataResponseModel
import api.service.MessengerApi

class ReportFetchCoroutine(
    val messengerApi: MessengerApi,
    val prefix: String,
    val suffix: String,
    val preffix: String,
    val activity: PersonalStorageChatActivity
) {

    suspend fun invokeSuspend() {
        try {
            val response = messengerApi.getCurrentReportData(prefix + suffix)
            if (response != null) {
                when (response.code()) {
                    200 -> {
                        if (preffix == "USER") {
                            // A null body makes !! throw, and the catch below absorbs it, so
                            // nothing is shown.
                            val body = response.body()!! as CurrentReportDataResponseModel
                            val user = body.USER
                            activity.showUserReports(user)
                        } else {
                            val body = response.body()!! as CurrentReportDataResponseModel
                            val message = body.MESSAGE
                            activity.showMessageReports(message)
                        }
                    }

                    // These codes, like any other non-200 code, fall through without action.
                    202, 500, 400, 401 -> {}
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }
}
