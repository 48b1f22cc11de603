package ir.velvania.mresalat.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Declared as a bound service but gives no binder.
 */
class MainService : Service() {
    /**
     * Binding throws NotImplementedError.
     */
    override fun onBind(intent: Intent): IBinder {
        TODO(
            "Return the communication channel to the service."
        )
    }
}
