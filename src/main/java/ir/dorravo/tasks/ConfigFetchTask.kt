/*
 * Runs the config fetch as a periodic WorkManager job that starts only with a network connection
 * and repeats at the interval given to ConfigFetchTaskParams.
 */
package ir.dorravo.tasks

import android.content.Context
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.PeriodicTaskOptions
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.utils.common.Time
import kotlin.reflect.KClass

/** Fetches the SDK config from the entry server and stores it. */
internal class ConfigFetchTask(context: Context, workerParameters: WorkerParameters) :
    MetrixTask("ConfigFetch", context, workerParameters) {

    /**
     * The config's fetch settles result itself; this task only forwards the result to it.
     */
    override fun perform(result: TaskResult) = ComponentHolder.coreComponent.metrixConfig().fetchConfig(result)

    /**
     * The one interval serves as both repeat period and flex window, e.g. hours(6) allows one run
     * anywhere within each six-hour period.
     */
    class ConfigFetchTaskParams(private val interval: Time) : PeriodicTaskOptions() {
        override fun repeatInterval(): Time = interval
        // The whole interval as the window: WorkManager runs the first fetch at once (a shorter
        // window puts the first run interval minus window after the app's start).
        override fun flexibilityTime(): Time = interval
        override fun networkType() = NetworkType.CONNECTED
        override fun task(): KClass<*> = ConfigFetchTask::class
        override fun taskId() = "metrix_config_fetch"
    }
}
