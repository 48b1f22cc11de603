/*
 * Fetches report data from baseurl joined with uri, then hands the USER part or the MESSAGE part
 * to the activity, chosen by report_type.
 */
package ir.velvania.mresalat

import api.service.MessengerApi

internal suspend fun sendReportRequest(api: MessengerApi, baseurl: String, uri: String, report_type: String,activity: PvChatActivity){
    try {
        val current_data = api.getCurrentReportData("${baseurl}${uri}")
        if (current_data!=null){
            // Only code 200 leads to a report call; any other response code does nothing.
            when (current_data.code()){
                200->{
                    val b = current_data.body()!!
                    if(report_type.equals("USER")){
                        activity.reportUser(b.USER)
                    }else{
                        activity.reportMessage(b.MESSAGE)
                    }
                }
            }
        }
    } catch (e: Exception) {
        e.toString()
    }
}
