/*
 * Creates a BootCompletedIntentReceiver on the first get() call and returns that cached instance
 * on every later call.
 */
package ir.dorravo.notification.receivers

import ir.dorravo.utils.common.di.Provider

object BootCompletedIntentReceiver_Provider : Provider<BootCompletedIntentReceiver> {
    private var instance: BootCompletedIntentReceiver? = null

    override fun get(): BootCompletedIntentReceiver {
        return instance ?: BootCompletedIntentReceiver()
            .also { instance = it }
    }
}
