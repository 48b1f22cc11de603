package ir.dorravo.notification.utils

import ir.dorravo.utils.common.di.Provider

/**
 * Creates one HttpUtils on the first get call and hands back that same instance on every later
 * call.
 */
object HttpUtils_Provider : Provider<HttpUtils> {
    private lateinit var instance: HttpUtils

    override fun get(): HttpUtils {
        return if (::instance.isInitialized) {
            instance
        } else {
            instance = HttpUtils()
            instance
        }
    }
}
