/*
 * Creates one PostOffice from the value that MetrixMoshi_Provider returns on the first get() call,
 * then keeps returning that PostOffice.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.downstream.PostOffice
import ir.dorravo.utils.common.di.Provider

internal object PostOffice_Provider : Provider<PostOffice> {
    private lateinit var instance: PostOffice

    override fun get(): PostOffice {
        if (!(this::instance.isInitialized)) {
            instance = PostOffice(MetrixMoshi_Provider.get())
        }
        return instance
    }
}
