/*
 * Holds a process-wide singleton, created under double-checked locking, whose factory is built on
 * first access and then reused. getInstance only forwards to get.
 */
package rtc

import android.content.Context
import org.webrtc.PeerConnectionFactory

/** Holds the one PeerConnectionFactory of the process; the call screens reach it through get. */
class RtcManager private constructor(context: Context) {

    val appContext: Context = context.applicationContext

    val factory: PeerConnectionFactory by lazy {
        PeerConnectionFactory.builder().createPeerConnectionFactory()
    }

    companion object {
        @Volatile
        private var instance: RtcManager? = null

        /**
         * Only the first caller's context is kept; the contexts passed on later calls are ignored.
         */
        fun get(context: Context): RtcManager =
            instance ?: synchronized(this) {
                instance ?: RtcManager(context).also { instance = it }
            }

        fun getInstance(context: Context): RtcManager = get(context)
    }
}
