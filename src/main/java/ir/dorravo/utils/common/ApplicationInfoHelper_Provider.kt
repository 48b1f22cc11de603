/*
 * Builds one ApplicationInfoHelper from the shared context on the first get and returns that same
 * instance on every later call.
 */
package ir.dorravo.utils.common

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.utils.common.di.Provider

internal object ApplicationInfoHelper_Provider : Provider<ApplicationInfoHelper> {
    private var instance: ApplicationInfoHelper? = null
    override fun get(): ApplicationInfoHelper =
        instance ?: ApplicationInfoHelper(Context_Provider.get()).also { instance = it }
}
