/*
 * Declares what the notification module exposes as a MetrixModuleComponent. Getters hand out
 * collaborators such as storage, settings, token handling, in-app message parts and shared core
 * services. Inject methods take an object that already exists, such as an activity, a service or a
 * background task, and fill its fields. NotificationComponentImpl implements it by delegating to
 * provider singletons.
 */
package ir.dorravo.notification.component;

import android.content.Context;

import ir.dorravo.internal.CoreLifecycle;
import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.init.MetrixModuleComponent;
import ir.dorravo.lifecycle.AppLifecycleNotifier;
import ir.dorravo.notification.InAppLifecycleCallback;
import ir.dorravo.notification.NotificationLifecycle;
import ir.dorravo.notification.build.NotificationController;
import ir.dorravo.notification.build.NotificationSettings;
import ir.dorravo.notification.build.NotificationStorage;
import ir.dorravo.notification.downstream.MessageRegistryHolder;
import ir.dorravo.notification.token.FcmHandler;
import ir.dorravo.notification.token.FcmTokenManager;
import ir.dorravo.notification.token.TokenConfig;
import ir.dorravo.notification.lifecycle.Alignment;
import ir.dorravo.notification.lifecycle.InAppMessageControllerFactory;
import ir.dorravo.notification.lifecycle.InAppMessageHandler;
import ir.dorravo.notification.lifecycle.InAppMessageLifecycle;
import ir.dorravo.notification.messagehandlers.NotificationComponents;
import ir.dorravo.notification.push.NotificationActionService;
import ir.dorravo.notification.push.NotificationAppInstaller;
import ir.dorravo.notification.tasks.FcmTokenRegistrationTask;
import ir.dorravo.notification.tasks.GetInAppMessagesTask;
import ir.dorravo.notification.tasks.NotificationBuildTask;
import ir.dorravo.notification.ui.PopupDialogActivity;
import ir.dorravo.notification.ui.WebViewActivity;

public interface NotificationComponent extends MetrixModuleComponent {

    FcmHandler getFcmHandler();

    NotificationStorage getNotificationStorage();

    /**
     * Written fully qualified because it returns ir.dorravo.notification.NotificationSettings, a
     * different type from the imported build.NotificationSettings that getNotificationSettings
     * returns.
     */
    ir.dorravo.notification.NotificationSettings getAppManifest();

    NotificationAppInstaller getNotificationAppInstaller();

    NotificationSettings getNotificationSettings();

    /**
     * Inject methods return nothing and mutate their argument, so call them before the target
     * reads those fields. The argument must be non-null because the implementation checks it and
     * throws.
     */
    void injectWebViewManager(Alignment webViewManager);

    void injectNotificationActionService(NotificationActionService notificationActionService);

    AppLifecycleNotifier getAppLifecycleNotifier();

    /**
     * The method name and the return type differ here: callers receive a NotificationComponents
     * object.
     */
    NotificationComponents getMessageDispatcher();

    TokenConfig getFcmServiceManager();

    InAppMessageControllerFactory getInAppMessageControllerFactory();

    MessageRegistryHolder getMessageRegistrar();

    NotificationController getNotificationController();

    InAppMessageLifecycle getInAppMessageLifecycle();

    Context getContext();

    CoreLifecycle getCoreLifecycle();

    MetrixStorage getMetrixStorage();

    void injectPopupDialogActivity(PopupDialogActivity popupDialogActivity);

    void injectWebViewActivity(WebViewActivity webViewActivity);

    MetrixMoshi getMetrixMoshi();

    void injectFcmTokenRegistrationTask(FcmTokenRegistrationTask fcmTokenRegistrationTask);

    void injectNotificationBuildTask(NotificationBuildTask notificationBuildTask);

    void injectGetInAppMessagesTask(GetInAppMessagesTask getInAppMessagesTask);

    FcmTokenManager getFcmTokenManager();

    InAppMessageHandler getInAppMessageHandler();

    NotificationLifecycle getNotificationLifecycle();

    InAppLifecycleCallback getActivityLifecycle();
}
