/*
 * Sends a highlight to the server using a process-wide API client, context and bearer token. init
 * must run before sendHighlight, because apiCall and context are lateinit. Each send runs in its
 * own coroutine on the main dispatcher. A 200 reply stores a HIGHLIGHT_SENT row and shows a toast.
 * A 401 reply wipes the stored tokens, and an IOException stores a HIGHLIGHT_SENT_ERROR row.
 */
package api.service

import android.content.Context
import app.chat3.SessionTokenKeys
import app.chat3.TokenKeys
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.HighLightSendPostModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ToastHelper
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PostSession {
    /**
     * Passed unchanged as the authorization value and set by init, so it stays empty until init
     * runs.
     */
    var myBearerToken: String = ""
    /**
     * Reading this or context before init throws UninitializedPropertyAccessException.
     */
    lateinit var apiCall: MessengerApi
    lateinit var context: Context


    fun init(context: Context, token: String) {
        this.context = context
        myBearerToken = token
        apiCall = ApiClient.getInstance().create(MessengerApi::class.java)
    }

    /**
     * Returns true only for 200, and 401 also clears the stored tokens; for example, 500 gives
     * false with no side effect.
     */
    private fun handleResponseCode(code: Int): Boolean {
        return when (code) {
            200 -> true
            401 -> {
                clearStoredTokens()
                false
            }

            else -> false
        }
    }

    /**
     * Each token and session key is overwritten with "0" rather than removed.
     */
    private fun clearStoredTokens() {
        AppPreferences.putString(TokenKeys.accessToken, "0")
        AppPreferences.putString(TokenKeys.refreshToken, "0")
        AppPreferences.putString(TokenKeys.idToken, "0")
        AppPreferences.putString(TokenKeys.tokenType, "0")
        AppPreferences.putString(TokenKeys.expiresIn, "0")
        AppPreferences.putString(SessionTokenKeys.RESAN_TOKEN, "0")
    }

    fun sendHighlight(highLightSendPostModel: HighLightSendPostModel) {
        try {
            // Each call creates its own scope, which is not tied to any lifecycle.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Because of ?.let, a null result from storeHighlight skips the code check, so
                    // no row is stored and no toast is shown.
                    val response = apiCall.storeHighlight(
                        validatedToken = myBearerToken,
                        dataModel = highLightSendPostModel
                    )?.let {
                        if (handleResponseCode(it.code())) {
                            ToastHelper.show(context, "قاب جدید ثبت شد", null, null)
                            // The row carries only the status marker, with every other field
                            // blank, zero or "not".
                            MessageSchemas.insert(
                                ChatPageLiveDataModel(
                                    "",
                                    "",
                                    "HIGHLIGHT_SENT",
                                    0,
                                    "",
                                    "",
                                    "not",
                                    FileData("", "", "", "", "")
                                )
                            )
                        }
                    }
                } catch (e: IOException) {
                    // Only IOException is handled here, and an error row is recorded before the
                    // toast.
                    MessageSchemas.insert(
                        ChatPageLiveDataModel(
                            "",
                            "",
                            "HIGHLIGHT_SENT_ERROR",
                            0,
                            "",
                            "",
                            "not",
                            FileData("", "", "", "", "")
                        )
                    )
                    ToastHelper.show(context, "مشکل در ثبت قاب ، مجددا تلاش کنید", null, null)

                }
            }
        } catch (e: Exception) {
            // Catches exceptions thrown while the scope is created or launched.
            ToastHelper.show(context, "مشکل در ارسال قاب ، مجددا تلاش کنید", null, null)
        }
    }

}
