/*
 * Static entry point for notification features: each method looks up the NotificationComponent
 * through MetrixInternals and forwards to its settings, in-app message handler and controller,
 * core lifecycle or FCM handler. Methods that pass null as the failure message return a fallback
 * value or do nothing when the component is absent; the others use the component directly. Work
 * that needs full setup is queued through waitForPostInit.
 */
package ir.dorravo.notification;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import ir.dorravo.internal.ExecutorsKt;
import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.notification.build.NotificationSettings;
import ir.dorravo.notification.component.NotificationComponent;
import ir.dorravo.notification.token.FcmHandler;
import ir.dorravo.notification.internal.NotificationException;
import ir.dorravo.notification.lifecycle.InAppMessageHandler;
import ir.dorravo.notification.lifecycle.WaitForUserIdAction;
import ir.dorravo.notification.push.MetrixNotificationListener;
import ir.dorravo.notification.utils.NotificationKt;

import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public class MetrixNotification {

    public static void enableNotifications() {
        NotificationComponent component = getComponentOrFail("Enabling notification failed");
        NotificationSettings settings = component.getNotificationSettings();
        // The enabled flag is the first delegated property of NotificationSettings; reads and
        // writes must both use index 0.
        settings.notificationEnabledDelegate.setValue(settings, NotificationSettings.delegatedProperties[0], Boolean.TRUE);
    }

    public static void disableNotifications() {
        NotificationComponent component = getComponentOrFail("Disabling notification failed");
        NotificationSettings settings = component.getNotificationSettings();
        settings.notificationEnabledDelegate.setValue(settings, NotificationSettings.delegatedProperties[0], Boolean.FALSE);
    }

    public static boolean isNotificationEnable() {
        NotificationComponent component = getComponentOrFail("Getting notification status failed");
        NotificationSettings settings = component.getNotificationSettings();
        // The stored value is cast to Boolean and unboxed, so it must hold a Boolean.
        return ((Boolean) settings.notificationEnabledDelegate.getValue(settings, NotificationSettings.delegatedProperties[0])).booleanValue();
    }

    public static void setNotificationListener(MetrixNotificationListener listener) {
        NotificationComponent component = getComponentOrFail("Setting notification listener failed");
        component.getNotificationSettings().notificationListener = listener;
    }

    public static void enableCustomSound() {
        NotificationComponent component = getComponentOrFail("Enabling custom sound failed");
        component.getNotificationSettings().setCustomSoundEnabled(true);
    }

    public static void disableCustomSound() {
        NotificationComponent component = getComponentOrFail("Disabling custom sound failed");
        component.getNotificationSettings().setCustomSoundEnabled(false);
    }

    public static boolean isCustomSoundEnable() {
        NotificationComponent component = getComponentOrFail("Getting notification sound status failed");
        return component.getNotificationSettings().isCustomSoundEnabled();
    }

    /**
     * Returns whatever MetrixInternals has registered, possibly null; each caller decides how to
     * handle a missing component.
     */
    private static NotificationComponent getComponentOrFail(String failureMessage) {
        NotificationComponent component = MetrixInternals.INSTANCE.getComponent(NotificationComponent.class);
        if (component == null && failureMessage != null && !failureMessage.isEmpty()) {
            new NotificationException("Unable to obtain the metrix notification component. This probably means initialization has failed.");
        }
        return component;
    }

    public static void loadInAppMessages() {
        NotificationComponent notificationComponent = getComponentOrFail(null);
        if (notificationComponent == null) return;
        InAppMessageHandler handler = notificationComponent.getInAppMessageHandler();
        // Loading is deferred until post-initialization finishes, through a WaitForUserIdAction
        // built for this handler.
        handler.coreLifecycle.waitForPostInit(new WaitForUserIdAction(handler));
    }

    public static void setInitializationCompleteListener( Runnable onCompleteFunction) {
        NotificationComponent notificationComponent = getComponentOrFail(null);
        if (notificationComponent == null) return;
        // The listener waits for post-initialization to complete and is then handed to the UI
        // executor rather than run on the thread that completed it.
        notificationComponent.getCoreLifecycle().waitForPostInit(() -> {
            ExecutorsKt.uiExecutor(() -> {
                onCompleteFunction.run();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    public static void pauseInAppMessages( boolean pause) {
        NotificationComponent notificationComponent = getComponentOrFail(null);
        if (notificationComponent == null) return;
        // The controller stores whether it is active, the inverse of paused, so
        // pauseInAppMessages(true) makes it inactive.
        notificationComponent.getInAppMessageControllerFactory().getController().setActive(!pause);
    }

    public static boolean isInAppMessagingPaused() {
        NotificationComponent notificationComponent = getComponentOrFail(null);
        // Without a component, in-app messaging counts as paused, just as isInitialized below
        // counts it as not initialized.
        if (notificationComponent == null) {
            return true;
        }
        return notificationComponent.getInAppMessageControllerFactory().getController().getPaused();
    }

    public static void createNotificationDefaultChannel() {
        Context context = getComponentOrFail("Create notification default channel failed").getContext();
        NotificationKt.createDefaultNotificationChannel(context);
    }

    public static boolean isInitialized() {
        NotificationComponent component = getComponentOrFail(null);
        if (component == null) {
            return false;
        }
        return component.getCoreLifecycle().isPostInitComplete();
    }

    public static boolean onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The message id is copied into the data map under google.message_id, and the map is then
        // handled like raw data.
        data.put("google.message_id", remoteMessage.getMessageId());
        return onMessageReceived(data);
    }

    public static boolean onMessageReceived(Map<String, String> data) {
        String courier = null;
        NotificationComponent notificationComponent = getComponentOrFail(null);
        boolean handled = false;
        if (notificationComponent == null) return false;
        FcmHandler fcmHandler = notificationComponent.getFcmHandler();
        if (data != null) {
            // The courier value is lowercased with Locale.ROOT, so "Metrix" or "METRIX" match; a
            // missing component, a null map, a missing key or another courier leave the result
            // false.
            String value = data.get("courier");
            if (value != null) {
                courier = value.toLowerCase(Locale.ROOT);
            }
        }
        if (Intrinsics.areEqual(courier, "metrix")) {
            // Messages sent through Metrix are handled off the calling thread
            ExecutorsKt.cpuExecutor(new FcmHandler.MessageTask(fcmHandler, data));
            // True tells the caller the message was claimed, even though processing continues
            // asynchronously.
            handled = true;
        }
        return handled;
    }
}
