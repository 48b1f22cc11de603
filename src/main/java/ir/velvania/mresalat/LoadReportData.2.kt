/*
 * Requests the current report options and passes either the group options or the user options to
 * the activity, together with the reported user id. run suspends and follows the same HTTP and
 * network error handling as the other group actions.
 */
package ir.velvania.mresalat

import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.dataclass.CurrentReportDataResponseModel

class LoadReportData(token:String,reportType:String,activity: GroupInformationActivity,reportedUserId:String){
    private val token = token;
    private val reportType = reportType;
    private val activity = activity;
    private val reportedUserId = reportedUserId;
    suspend fun run(){
        try {
            val messageApi2 = ApiClient.getInstance().create(MessengerApi::class.java)
            val result2 = messageApi2.getCurrentReportData(token)
            try {
                if (result2.code() == 200) {
                    // Only the exact string "GROUP" selects group reporting. Any other reportType,
                    // including an empty one, falls through to user reporting.
                    if (reportType == "GROUP") {
                        // A null body makes this non-null cast throw, which the inner catch turns
                        // into showNetworkError.
                        val model = result2.body() as CurrentReportDataResponseModel
                        activity.reportGroup(model.GROUP,reportedUserId)
                    } else {
                        val model = result2.body() as CurrentReportDataResponseModel
                        activity.reportUser(model.USER,reportedUserId)
                    }
                } else {
                    activity.showHttpError(result2.code());
                    return;
                }
            } catch (ex: java.lang.Exception) {
                activity.showNetworkError()
            }
        } catch (ex: java.lang.Exception) {
            activity.showNetworkError()
        }
    }
}
