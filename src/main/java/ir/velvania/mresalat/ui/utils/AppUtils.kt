/*
 * The helpers share the preference store through AppPreferences, where "0" marks a value as unset.
 * resetSession writes that mark, and the push-token calls read it and do nothing once it is there.
 * Network calls run in a fresh IO coroutine and swallow every failure, so callers return at once
 * and never learn the outcome.
 */
package ir.velvania.mresalat.ui.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.view.View
import androidx.appcompat.app.AlertDialog
import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.AppPrefKeys
import app.chat3.SessionTokenKeys
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.chat3.UserPrefKeys
import ir.velvania.mresalat.ui.api.dataclass.MainCurrentUserInfoModel
import ir.velvania.mresalat.ui.api.postgetmodel.ClearFireBasePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.DeviceInfoModel
import ir.velvania.mresalat.ui.api.postgetmodel.UserRoleModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.models.DownloadPreference
import java.io.File
import java.security.MessageDigest
import java.time.LocalDateTime
import java.time.OffsetDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * App-wide helpers the screens, workers and repositories share.
 */
object AppUtils {

    /** A message with an icon and a title, closed by its one button. */
    @JvmStatic
    fun showPopupMessage(activity: Activity, iconRes: Int, title: String, message: String) {
        // A finishing activity has no window left to attach the dialog to.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setIcon(iconRes)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Clicks closer than [intervalMs] to the last accepted one are dropped. */
    @JvmStatic
    fun setDebouncedClickListener(view: View, intervalMs: Int, listener: View.OnClickListener) {
        // Each call keeps its own last time, so the interval counts from the last accepted click:
        // with 500 ms, clicks at 1000, 1300 and 1600 ms run, skip, run.
        var last = 0L
        view.setOnClickListener {
            // elapsedRealtime keeps counting regardless of wall-clock changes.
            val now = SystemClock.elapsedRealtime()
            if (now - last >= intervalMs) {
                last = now
                listener.onClick(it)
            }
        }
    }

    /** A 401 ends the session: every session value is set back to "0". */
    @JvmStatic
    fun handleAuthResponse(code: Int, context: Context?) {
        // Other codes leave the session as it is.
        if (code == 401) resetSession()
    }

    /** Ends the session: every session value is set back to "0". */
    @JvmStatic
    fun resetSession() {
        // "0" is the unset value AppPreferences reads back, so after this the checks in
        // updateFireBaseToken and unregisterFireBaseToken stop early.
        AppPreferences.put(TokenKeys.accessToken, "0")
        AppPreferences.put(TokenKeys.refreshToken, "0")
        AppPreferences.put(TokenKeys.idToken, "0")
        AppPreferences.put(TokenKeys.tokenType, "0")
        AppPreferences.put(TokenKeys.expiresIn, "0")
        AppPreferences.put(SessionTokenKeys.RESAN_TOKEN, "0")
        AppPreferences.put(UserInfoKeys.user_id, "0")
        AppPreferences.put(AppPrefKeys.last_date, "0")
    }

    /** Stable key of a local file: the same path, size and date give the same key. */
    @JvmStatic
    fun computeFileCacheKey(path: String): String {
        // For a missing file, java.io.File reports length and lastModified as 0, so its key
        // depends on the path alone; the hashed text looks like "/a.jpg|2048|5000".
        val file = File(path)
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("$path|${file.length()}|${file.lastModified()}".toByteArray())
        // Each of the 32 digest bytes becomes two lowercase hex digits, 64 characters in all.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * The "plus" membership is on while the user holds a subscription that the server reports
     * valid and whose end date has not passed; otherwise it is off.
     */
    @JvmStatic
    fun updatePaymentPlusState(body: MainCurrentUserInfoModel, context: Context?) {
        // An expiry with an offset is compared with the current offset time; if that parse fails,
        // the text is tried without an offset against local time, and text that neither parse
        // accepts counts as expired.
        val now = OffsetDateTime.now()
        // With no payments or subscriptions the test is null, which is not true, so the state goes
        // off.
        val member = body.payments?.subscriptions?.any { sub ->
            sub.valid && (runCatching { OffsetDateTime.parse(sub.expiresAt).isAfter(now) }.getOrNull()
                ?: runCatching { LocalDateTime.parse(sub.expiresAt).isAfter(LocalDateTime.now()) }.getOrDefault(false))
        } == true
        AppPreferences.put(UserPrefKeys.club_member_pref, if (member) "1" else "0")
    }

    /** Registers this device's push token with the server for the signed-in user. */
    @JvmStatic
    fun updateFireBaseToken(context: Context, token: String) {
        val accessToken = AppPreferences.get<String>(TokenKeys.accessToken)
        // When the user is not signed in, or there is no push token to send, nothing is sent.
        if (accessToken == "0" || token.isBlank() || token == "0") return
        val userId = AppPreferences.get<String>(UserInfoKeys.user_id)
        val model = DeviceInfoModel(token, "ANDROID", Build.MODEL ?: "", "", userId, "")
        // The function returns before the request runs; runCatching drops any failure, and nothing
        // retries it.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                ApiClient.getInstance().create(MessengerApi::class.java).login("Bearer $accessToken", model)
            }
        }
    }

    /** Tells the server this device no longer takes pushes for the user (on log out). */
    @JvmStatic
    fun unregisterFireBaseToken(context: Context?) {
        val accessToken = AppPreferences.get<String>(TokenKeys.accessToken)
        // The push token comes from the preference store here, not from a parameter.
        val token = AppPreferences.get<String>(UserPrefKeys.fireBaseToken)
        // Call this before resetSession: once the access token is "0", nothing is sent.
        if (accessToken == "0" || token == "0") return
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                ApiClient.getInstance().create(MessengerApi::class.java)
                    .logout("Bearer $accessToken", ClearFireBasePostModel(token))
            }
        }
    }

    /**
     * The full package path is needed because the plain name would resolve to this member and call
     * itself.
     */
    @JvmStatic
    fun loadDownloadPreference(key: String): DownloadPreference =
        ir.velvania.mresalat.ui.utils.loadDownloadPreference(key)

    @JvmStatic
    fun getDownloadPreferencePair(context: Context): Pair<String, DownloadPreference> =
        ir.velvania.mresalat.ui.utils.getDownloadPreferencePair(context)

    @JvmStatic
    fun getDownloadSettings(context: Context): Pair<String, DownloadPreference> = getDownloadPreferencePair(context)

    /** Moves the unread badge of a chat kind by one (up when [increase]). */
    @JvmStatic
    fun updateUnreadCount(increase: Boolean, targetType: String) {
        ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2().incrementUnreadBadge(increase, targetType)
    }

    /**
     * The match ignores case, so "supervisor" counts; an empty list gives false.
     */
    @JvmStatic
    fun hasSupervisorRole(roles: List<UserRoleModel>): Boolean = roles.any { it.role.equals("SUPERVISOR", true) }

    @JvmStatic
    fun hasAdvisorRole(roles: List<UserRoleModel>): Boolean = roles.any { it.role.equals("ADVISOR", true) }

    /**
     * How many of the newest messages (the list runs newest first) hold the [unread] messages from
     * others: the rows up to and including the unread-th one not written by [myUserId], or the
     * whole list when it holds fewer.
     */
    fun countMessagesFromOthers(messages: MutableList<ChatPageSchema>, unread: Int, myUserId: String): Int {
        var fromOthers = 0
        // Own messages are skipped before the count moves. With authors [me, A, me, B, C] and
        // unread 2, A makes 1 at index 1 and B makes 2 at index 3, so 4 is returned.
        messages.forEachIndexed { index, message ->
            if (message.authorUserId != myUserId && ++fromOthers == unread) return index + 1
        }
        // Reached when fewer messages come from others than unread, or when unread is 0 or less,
        // since the count starts at 1.
        return messages.size
    }
}
