/*
 * Exchanges an SSO authorization code for tokens and, on a 200 reply, stores the tokens, resets
 * user flags and sync markers, and sets up the activity's web view and chat database. Tab
 * switching is posted to the main looper with a 200 ms delay, depending on which page the activity
 * shows. Only a 200 reply reaches the user info and role fetches at the end; a null response or
 * any other code returns first, and an IOException reports a network error through onLoginFailed.
 */
package ir.velvania.mresalat

import android.os.Handler
import android.os.Looper
import api.service.MessengerApi
import app.chat3.ApiConfig
import app.chat3.AppPrefKeys
import app.chat3.TokenKeys
import app.chat3.UserPrefKeys
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ConnectionManager
import java.io.IOException

suspend fun ssoLoginTask(api: MessengerApi, authCode: String, activity: MainActivity) {
    try {

        val response = api.requestToken(
            ApiConfig.grant_typeSSO,
            authCode,
            ApiConfig.client_idSSO,
            ApiConfig.client_secretSSO,
            ApiConfig.redirect_uriSSO
        )

        if (response == null) return

        when (response.code()) {
            200 -> {
                val main_SSO_user_infoResponse = response.body()!!
                activity.loginnumber = 1
                AppPreferences.set(
                    TokenKeys.accessToken,
                    main_SSO_user_infoResponse.access_token
                )
                AppPreferences.set(
                    TokenKeys.refreshToken,
                    main_SSO_user_infoResponse.refresh_token
                )
                AppPreferences.set(
                    TokenKeys.idToken,
                    main_SSO_user_infoResponse.id_token
                )
                AppPreferences.set(
                    TokenKeys.tokenType,
                    main_SSO_user_infoResponse.token_type
                )
                // The socket service holds the token it was built with: the next connect builds one with these.
                ConnectionManager.release()
                // Both flags are reset to false and clearChatList set to true for the new login.
                AppPreferences.set(
                    UserPrefKeys.canSeeSupervisorChats,
                    false
                )
                AppPreferences.set(
                    UserPrefKeys.canSeeAdvisorChats,
                    false
                )
                AppPreferences.set(
                    AppPrefKeys.clearChatList,
                    true
                )

                AppPreferences.set(AppPrefKeys.sepehr_athenticate, false)

                AppPreferences.set(
                    TokenKeys.expiresIn,
                    main_SSO_user_infoResponse.expires_in
                )
                // Both sync markers go back to "0"; the first uses a plain string key rather than
                // a key constant.
                AppPreferences.set(
                    "last_sync_time_contact",
                    "0"
                )
                AppPreferences.set(AppPrefKeys.last_date, "0")

                // issosialpage is checked before isMessagePage, so when both hold only the social
                // tab is chosen; the delayed switch runs after this function has moved on.
                if (activity.issosialpage) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        activity.switchToTab("social")
                    }, 200L)
                } else if (activity.isMessagePage()) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        activity.switchToTab("message")
                    }, 200L)
                }
                // Cleared before the web view and database calls below.
                activity.duringLoginHandle = false
                val chatPageViewModel = ChatPageViewModel2()
                activity.initWebView()
                chatPageViewModel.isDatabaseReady()


            }

            // These codes, like any other non-200 code, return before the user info fetch and
            // without an onLoginFailed message.
            202, 500, 400, 401 -> {
                return
            }


            else -> {
                return
            }
        }


    } catch (e: IOException) {
        val eror = e.toString()
        // Only IOException gets this message; exceptions of other types are not caught here, and
        // the return also skips the user info calls.
        activity.onLoginFailed("خطای شبکه! لطفاً اتصال خود را بررسی کنید.")
        return
    }
    // An IOException from either fetch is swallowed, and if getUserInfo throws one,
    // getUserInfoRole is skipped.
    try {
        activity.getUserInfo()
        activity.getUserInfoRole()
    } catch (e: IOException) {
        val erorerroro = e.toString()
    }
}
