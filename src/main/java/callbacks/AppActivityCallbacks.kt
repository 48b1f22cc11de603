/*
 * Every callback has an empty body, so registering this object changes nothing for any activity.
 */
package callbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity life-cycle callbacks MyApp registers for the whole process. Nothing in the app reads
 * state from them; the process start and stop work is done by MyApp's ProcessLifecycleOwner
 * observer.
 */
object AppActivityCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * savedInstanceState is null on a first creation and non-null when the activity is recreated
     * from saved state; both cases are ignored.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
