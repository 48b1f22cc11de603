/*
 * Wires the core graph by hand. Cheap objects are made when the component is constructed, while
 * the network holder, configuration, user id provider, stores and dispatcher are lazy and built on
 * first request from the fields they need. Asking for the event courier therefore builds the
 * chain: courier, dispatcher, message store, user id provider, configuration and network holder.
 * Kotlin's default lazy is synchronized, so each object is built once even when several threads
 * ask at the same time.
 */
package ir.dorravo.di

import android.content.Context
import ir.dorravo.Authentication
import ir.dorravo.UserConfiguration
import ir.dorravo.UserIdProvider
import ir.dorravo.analytics.events.EventCourier
import ir.dorravo.analytics.messaging.Action
import ir.dorravo.analytics.messaging.Revenue
import ir.dorravo.api.ApiServiceHolder
import ir.dorravo.device.DeviceIdentifiers
import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.messaging.message.MessageCourier
import ir.dorravo.internal.messaging.message.MessageRegistry
import ir.dorravo.internal.messaging.message.MessageStore
import ir.dorravo.internal.messaging.stamp.StampRegistry
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.lifecycle.AppLifecycleNotifier
import ir.dorravo.lifecycle.di.LifecycleComponent
import ir.dorravo.messaging.dispatch.MessageDispatcher
import ir.dorravo.notification.messaging.TrackInApp
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.notification.token.FcmTokenManager
import ir.dorravo.utils.common.CommonDeviceInfoHelper
import ir.dorravo.utils.common.DeviceIdHelper

/** Builds the core's objects once, from the application context. */
internal class CoreComponentImpl(context: Context) : CoreComponent, LifecycleComponent {
    /**
     * Only the application context is kept, and every object below receives that context rather
     * than the one passed in.
     */
    private val appContext = context.applicationContext
    private val coreLifecycle = CoreLifecycle()
    private val moshi = MetrixMoshi()
    /**
     * Declared after moshi because property initializers run in declaration order.
     */
    private val storage = MetrixStorage(appContext, moshi)
    private val taskScheduler = TaskScheduler(appContext)
    /**
     * Lazy, so no network objects exist until something needs the configuration, the user id
     * provider, the dispatcher or the API service.
     */
    private val networkCourier by lazy { ApiServiceHolder(moshi) }
    private val metrixConfig by lazy { MetrixConfig(taskScheduler, networkCourier, moshi, storage) }
    private val userIdProvider by lazy {
        UserIdProvider(
            DeviceIdHelper(appContext), DeviceIdentifiers(appContext, CommonDeviceInfoHelper(appContext)),
            taskScheduler, networkCourier, UserConfiguration(), coreLifecycle, metrixConfig, storage
        )
    }
    /**
     * Maps the type or event names of stored messages to their classes. A name missing here makes
     * MessageRegistry.classOf return null, so a new message class must be registered before its
     * stored messages can be read back.
     */
    private val registry = MessageRegistry().apply {
        register("custom", Action::class.java)
        register("revenue", Revenue::class.java)
        register("trackPushNotification", TrackNotification::class.java)
        register("inAppResponse", TrackInApp::class.java)
        register("fcmToken", FcmTokenManager.FcmTokenRegistration::class.java)
    }
    private val messageStore by lazy { MessageStore(appContext, moshi, registry) }
    private val stampRegistry by lazy { StampRegistry(appContext) }
    /**
     * The dispatcher receives the same store, scheduler, lifecycle and configuration instances as
     * everything else, so their state is shared.
     */
    private val dispatcher by lazy {
        MessageDispatcher(
            messageStore, stampRegistry, networkCourier, userIdProvider, Authentication(),
            coreLifecycle, taskScheduler, metrixConfig, moshi
        )
    }
    private val courier by lazy { MessageCourier(messageStore, dispatcher, metrixConfig) }
    private val eventCourier by lazy { EventCourier(courier, metrixConfig) }
    private val lifecycleNotifier = AppLifecycleNotifier(appContext)

    override fun context(): Context = appContext
    override fun coreLifecycle() = coreLifecycle
    override fun metrixMoshi() = moshi
    override fun metrixStorage() = storage
    override fun taskScheduler() = taskScheduler
    override fun userIdProvider() = userIdProvider
    override fun metrixConfig() = metrixConfig
    /**
     * Reading the API service forces the lazy holder to build.
     */
    override fun apiService() = networkCourier.apiService
    override fun messageCourier() = courier
    override fun messageRegistry() = registry
    override fun messageStore() = messageStore
    override fun messageDispatcher() = dispatcher
    override fun stampRegistry() = stampRegistry
    override fun eventCourier() = eventCourier
    override fun lifecycleNotifier() = lifecycleNotifier
}
