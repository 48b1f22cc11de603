/*
 * Fetches the current report data and, on a 200 response, passes either its GROUP list or its
 * MESSAGE list to the activity, depending on targetType. Other status codes and exceptions change
 * nothing.
 */
package ir.velvania.mresalat

import api.service.MessengerApi

suspend fun loadReports(
    api: MessengerApi,
    checkSPH: String,
    _authorizationKey: String,
    targetType: String,
    activity: GroupChatActivity,
) {
    try {
        // Here checkSPH comes before _authorizationKey, the reverse of the order loadGroupInfo
        // uses.
        val response = api.getCurrentReportData(
            checkSPH + _authorizationKey,
        )
        if (response != null) when (response.code()) {
            200 -> {
                // success case
                if (targetType == "GROUP") {
                    val plist = response.body()!!.GROUP
                    activity.showGroupReports(plist)
                } else {
                    val plist = response.body()!!.MESSAGE
                    activity.showMessageReports(plist)
                }
            }

            202 -> {
                // accepted
            }

            500 -> {
            }

            400 -> {
                // bad input
            }

            401 -> {
            }

            else -> {
            }
        }
    } catch (e: Exception) {
        val messenger = e.toString()
    }
}
