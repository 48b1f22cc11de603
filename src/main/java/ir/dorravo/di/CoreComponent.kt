/*
 * Declares the accessors modules use to reach the core's shared objects. CoreComponentImpl answers
 * each one from a field it builds once, so repeated calls return the same instance.
 */
package ir.dorravo.di

import android.content.Context
import ir.dorravo.UserIdProvider
import ir.dorravo.analytics.events.EventCourier
import ir.dorravo.api.ApiService
import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.messaging.message.MessageCourier
import ir.dorravo.internal.messaging.message.MessageRegistry
import ir.dorravo.internal.messaging.message.MessageStore
import ir.dorravo.internal.messaging.stamp.StampRegistry
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.messaging.dispatch.MessageDispatcher

/** The core's objects, one of each, shared with the modules. */
internal interface CoreComponent {
    fun context(): Context
    fun coreLifecycle(): CoreLifecycle
    /**
     * ConverterFactory reads the Moshi through this accessor for every request body it writes.
     */
    fun metrixMoshi(): MetrixMoshi
    fun metrixStorage(): MetrixStorage
    fun taskScheduler(): TaskScheduler
    fun userIdProvider(): UserIdProvider
    fun metrixConfig(): MetrixConfig
    /**
     * CoreComponentImpl answers this from its ApiServiceHolder and builds that holder on the first
     * call.
     */
    fun apiService(): ApiService
    fun messageCourier(): MessageCourier
    fun messageRegistry(): MessageRegistry
    fun messageStore(): MessageStore
    fun messageDispatcher(): MessageDispatcher
    fun stampRegistry(): StampRegistry
    fun eventCourier(): EventCourier
}
