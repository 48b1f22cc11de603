/*
 * Registers lifecycle listeners for the notification module: activity callbacks on the Application
 * object and process observers on ProcessLifecycleOwner.
 */
package ir.dorravo.lifecycle

import android.app.Application
import android.content.Context
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import ir.dorravo.internal.uiExecutor

/** Hands the modules the host app's process and activity lifecycle events. */
class AppLifecycleNotifier(private val context: Context) {
    /**
     * Assumes the application context is the Application object; the cast fails otherwise.
     */
    fun registerActivityLifecycleCallback(callback: Application.ActivityLifecycleCallbacks) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(callback)
    }

    /** Observers added here hear the process start and stop (foreground, background). */
    fun registerProcessLifecycleObserver(observer: LifecycleObserver) {
        // Moved onto the UI executor because adding an observer to the process lifecycle is
        // main-thread only.
        uiExecutor { ProcessLifecycleOwner.get().lifecycle.addObserver(observer) }
    }
}
