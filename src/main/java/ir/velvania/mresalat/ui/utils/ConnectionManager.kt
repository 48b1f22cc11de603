/*
 * Keeps one SocketService, obtained lazily, and connects it only when a stored access token
 * exists, first copying the token and user id into SessionState. setManagerProvider must run
 * before the first connect.
 */
package ir.velvania.mresalat.ui.utils

import bh.SessionState
import ir.velvania.mresalat.services.SocketService
import dagger.Lazy
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys

object ConnectionManager {
    private lateinit var managerProvider: Lazy<SocketService>
    private var socketManager: SocketService? = null

    fun setManagerProvider(stompSocketManagerProvider: Lazy<SocketService>) {
        this.managerProvider = stompSocketManagerProvider
    }

    fun connectIfLoggedIn() {
        val authToken = AppPreferences.get<String>(TokenKeys.accessToken)
        val userId = AppPreferences.get<String>(UserInfoKeys.user_id)

        val userId3 = if (authToken == "0") false else true
        log("connectIfLoggedIn → userId: ${userId}, hasToken: ${userId3}")

        // A stored token of "0" counts as logged out, so any live socket is disconnected and
        // SessionState is left as it was.
        if (authToken == "0") {
            disconnect()
            return
        }

        SessionState.currentAuthToken = authToken
        SessionState.currentUserId = userId
        // Repeated calls reuse the held instance; reading managerProvider throws if
        // setManagerProvider was never called.
        if (socketManager== null) {
            socketManager= managerProvider.get()
        }
        socketManager?.connect()

    }

    fun disconnect() {
        socketManager?.disconnect()
    }

    fun release() {
        socketManager?.release()
        // Unlike disconnect, this clears the instance (which stops following the network) so the next connect obtains a fresh one.
        socketManager = null
    }
}
