/*
 * Stores the token and its status as strings and publishes the status through a behavior relay.
 */
package ir.dorravo.notification.token

import io.reactivex.Observable
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.utils.common.rx.BehaviorRelay

/**
 * The push token and how far its registration with the server got ([TokenStatus]), kept across
 * restarts; each change of status is told through [statusChanges].
 */
class FcmTokenStore(
    val fcmServiceManager: TokenConfig,
    metrixStorage: MetrixStorage
) {
    private val storedToken = metrixStorage.storedString("fcm_token", "")
    private val storedStatus = metrixStorage.storedString("fcm_token_status", TokenStatus.NO_TOKEN.name)
    /**
     * The relay starts with the stored status, so a new subscriber gets the current value at once.
     */
    private val statusRelay = BehaviorRelay.create<TokenStatus>().also { it.accept(status) }

    val token: String? get() = storedToken.get().ifEmpty { null }

    val status: TokenStatus
        get() = if (!fcmServiceManager.enabled) TokenStatus.UNAVAILABLE
        else runCatching { TokenStatus.valueOf(storedStatus.get()) }.getOrDefault(TokenStatus.NO_TOKEN)

    fun saveToken(token: String) {
        if (token != storedToken.get()) {
            storedToken.set(token)
            updateStatus(TokenStatus.GENERATED)
        }
    }

    fun updateStatus(status: TokenStatus) {
        storedStatus.set(status.name)
        // The relay gets the computed status, not the argument, so while the service is disabled
        // it repeats UNAVAILABLE, and distinctUntilChanged hides the repeats.
        statusRelay.accept(this.status)
    }

    fun statusChanges(): Observable<TokenStatus> = statusRelay.distinctUntilChanged()
}
