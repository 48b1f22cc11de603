/*
 * Reports a user to the server and shows a Persian confirmation popup if the server answers with
 * status 200. The request uses the saved access token as a Bearer header and runs in a GlobalScope
 * coroutine. Other status codes and any thrown exception produce no visible result.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import app.chat3.TokenKeys
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Response

@OptIn(DelicateCoroutinesApi::class)
fun PersonalStorageChatActivity.reportUser(schema: ChatPageSchema, userId: String) {

    val api = messengerApi
    val bearer = "Bearer "
    val token = AppPreferences.getValueFromPreference(TokenKeys.accessToken)
    // Apart from userId, the report always sends the same fixed values, with "USER" as its last
    // field.
    val postModel = PostReportModel(
        "Api",
        "",
        userId,
        "USER"


    )

    // No dispatcher is given, so the call runs on Dispatchers.Default and not on the UI thread.
    GlobalScope.launch {


        try {
            val response: Response<*>? = api.reportPost(bearer + token, postModel)
            if (response?.code() == 200) {

                if (response!= null) {
                    // The popup is posted to the decor view because this code is not on the main
                    // thread.
                    window.decorView.post {
                        AppUtils.showPopupMessage(
                            this@reportUser,
                            DrawableRes.popupIcon,
                            "اعلان",
                            "کاربر مورد نظر گزارش شد"
                        )

                    }

                }


            }

        } catch (e: Exception) {
            e.toString()

        }
    }
}
