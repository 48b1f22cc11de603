/*
 * Lazily creates one FocusHandler on the first get() call and returns that same instance on every
 * later call.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.utils.common.di.Provider

object FocusHandler_Provider : Provider<FocusHandler> {

    private lateinit var instance: FocusHandler

    override fun get(): FocusHandler {
        if (!::instance.isInitialized) {
            instance = FocusHandler()
        }
        return instance
    }
}
