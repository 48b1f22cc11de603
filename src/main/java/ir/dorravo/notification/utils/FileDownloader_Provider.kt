/*
 * Lazily builds a single FileDownloader from the provided Context and HttpUtils on the first get
 * call and returns that same instance on every later call.
 */
package ir.dorravo.notification.utils

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.utils.common.di.Provider

object FileDownloader_Provider : Provider<FileDownloader> {
    private lateinit var instance: FileDownloader

    override fun get(): FileDownloader {
        if (!::instance.isInitialized) {
            instance = FileDownloader(Context_Provider.get(), HttpUtils_Provider.get())
        }
        return instance
    }
}
