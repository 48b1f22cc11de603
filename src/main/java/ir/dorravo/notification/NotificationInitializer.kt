/*
 * Sets up the notification module at process start. It builds the core, publishes it in
 * ComponentHolder, adds the notification adapters to the core's metrixMoshi, and registers a new
 * NotificationComponent before signalling pre-init complete. Process and activity lifecycle
 * observers are attached on the main thread. The rest runs on the CPU executor: message parsers
 * are paired with handlers on the post office, relayed items get delivery receipts, and boot
 * events go to RescheduleOnBoot. The token manager, connectivity monitor, config reporting and
 * user id check then start, and post-init complete is signalled last.
 */
package ir.dorravo.notification

import android.content.Context
import android.os.Handler
import android.os.Looper
import ir.dorravo.device.WorkManagerProvider
import ir.dorravo.di.CoreComponentImpl
import ir.dorravo.initializer.InitializerProvider
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.build.RescheduleOnBoot
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.component.NotificationComponentImpl
import ir.dorravo.notification.connectivity.ConnectivityMonitor
import ir.dorravo.notification.messagehandlers.CancelNotificationHandler
import ir.dorravo.notification.messagehandlers.ConfigUpdateHandler
import ir.dorravo.notification.messagehandlers.DeliveryReceiptSender
import ir.dorravo.notification.messagehandlers.InAppMessageHandler
import ir.dorravo.notification.messagehandlers.NotificationShowHandler
import ir.dorravo.notification.messagehandlers.NotificationUpdateHandler
import ir.dorravo.notification.messagehandlers.ParseFailedReporter
import ir.dorravo.notification.messages.downstream.CancelNotificationMessage
import ir.dorravo.notification.messages.downstream.InAppMessage
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messages.downstream.UpdateConfigMessage

/**
 * Started by the system from the manifest's `<provider>`: builds the core, registers the
 * notification component, subscribes each downstream message type to its handler and starts the
 * token, network, boot and activity watchers.
 */
class NotificationInitializer : InitializerProvider() {

    /**
     * ComponentHolder is filled before any other step, so postInitialize, which reads
     * ComponentHolder.coreComponent, sees this same core.
     */
    override fun initialize(context: Context) {
        val core = CoreComponentImpl(context)
        ComponentHolder.coreComponent = core
        ComponentHolder.lifecycleComponent = core
        // The notification adapters are added before the component exists and before
        // postInitialize subscribes any parser that could need them.
        core.metrixMoshi().enhance { NotificationMoshiModule.INSTANCE.configure(it) }
        // Called only for its side effect; the returned value is not kept.
        WorkManagerProvider.getWorkManager(core.context())
        val component: NotificationComponent = NotificationComponentImpl()
        // Stored under the NotificationComponent interface class, so lookups by that interface get
        // this instance.
        MetrixInternals.registerComponent(NotificationComponent::class.java, component)
        // Pre-init is signalled before the observers and the background work; the matching
        // postInitComplete comes only at the end of postInitialize.
        core.coreLifecycle().preInitComplete()

        // Observers of the process lifecycle must be added on the main thread.
        val notificationLifecycle = component.notificationLifecycle
        val onMain = {
            component.appLifecycleNotifier.registerProcessLifecycleObserver(notificationLifecycle)
            component.appLifecycleNotifier.registerActivityLifecycleCallback(component.activityLifecycle)
        }
        // Runs the registrations at once when already on the main looper, otherwise posts them
        // there, so both happen on the main thread either way.
        if (Looper.myLooper() == Looper.getMainLooper()) onMain() else Handler(Looper.getMainLooper()).post(onMain)

        // An exception from any post-init step is logged here and ends postInitialize at that
        // step, so the steps after it, including postInitComplete, do not run.
        cpuExecutor {
            try {
                postInitialize(component)
            } catch (e: Exception) {
                Mlog.error("Notification", "Initializing the notification module failed", e)
            }
        }
    }

    /**
     * Each subscribe takes a parser or adapter factory, the matching handler wrapped as an (Any)
     * -> Unit lambda, and a callback for messages that fail to parse.
     */
    private fun postInitialize(component: NotificationComponent) {
        val handlers = component.messageDispatcher
        val postOffice = handlers.postOffice
        val parseFailed = ParseFailedReporter(handlers)
        // Show and update messages report parse failures through ParseFailedReporter; the cancel,
        // config and in-app subscriptions below pass empty failure callbacks.
        postOffice.subscribe(NotificationMessage.ShowParser(), NotificationShowHandler(handlers).let { h -> { m: Any -> h.invoke(m); Unit } }) { parseFailed(it) }
        postOffice.subscribe(NotificationMessage.UpdateParser(), NotificationUpdateHandler(handlers).let { h -> { m: Any -> h.invoke(m); Unit } }) { parseFailed(it) }
        postOffice.subscribe(CancelNotificationMessage.CancelNotificationAdapterFactory(), CancelNotificationHandler(handlers).let { h -> { m: Any -> h.invoke(m); Unit } }) {}
        postOffice.subscribe(UpdateConfigMessage.Factory(), ConfigUpdateHandler(handlers).let { h -> { m: Any -> h.invoke(m); Unit } }) {}
        // In-app messages are matched by IN_APP_MESSAGE_TYPE, declared in the companion as 70.
        postOffice.subscribe(InAppMessage.InAppMessageAdapterFactory(IN_APP_MESSAGE_TYPE), InAppMessageHandler(handlers).let { h -> { m: Any -> h.invoke(m); Unit } }) {}
        // A new DeliveryReceiptSender is built for every relayed item; an error on the relay is
        // only logged.
        postOffice.relay.subscribe({ DeliveryReceiptSender(handlers).invoke(it) }, { Mlog.error("Messaging", "Delivery receipt failed", it) })

        val controller = component.notificationController
        // Every boot-complete event gets a fresh RescheduleOnBoot that shares the single
        // controller; errors on this stream are ignored.
        component.notificationLifecycle.bootCompleteEvents.subscribe({ RescheduleOnBoot(controller).invoke(it) }, {})
        component.fcmTokenManager.initialize()
        ConnectivityMonitor(ComponentHolder.coreComponent.context()).startListening()
        // The core's own start: the periodic config fetch, and the user id capture when there is no id yet.
        ComponentHolder.coreComponent.metrixConfig().initializeReporting()
        ComponentHolder.coreComponent.userIdProvider().checkUserIdStatus()
        // Reached only when every step above finished without throwing.
        component.coreLifecycle.postInitComplete()
        Mlog.info("Notification", "Notification module initialized")
    }

    companion object {
        /** The downstream type of in-app messages. */
        const val IN_APP_MESSAGE_TYPE = 70
    }
}
