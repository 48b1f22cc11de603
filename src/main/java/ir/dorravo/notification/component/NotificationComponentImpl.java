/*
 * Implements NotificationComponent with no instance state. Every getter returns the matching
 * provider singleton's INSTANCE.get(). Inject methods either pull values from those providers and
 * write them into public fields of the target, or hand the target to a task-specific
 * FieldsInjector. Kotlin Intrinsics checks make the inject methods throw when the target or a
 * provided value is null. Whether a getter yields a shared or a fresh object is left to each
 * provider.
 */
package ir.dorravo.notification.component;

import android.content.Context;

import ir.dorravo.internal.CoreLifecycle;
import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.lifecycle.AppLifecycleNotifier;
import ir.dorravo.notification.ActivityLifecycle_Provider;
import ir.dorravo.notification.AppManifest_Provider;
import ir.dorravo.notification.InAppLifecycleCallback;
import ir.dorravo.notification.NotificationLifecycle;
import ir.dorravo.notification.NotificationLifecycle_Provider;
import ir.dorravo.notification.actions.ActionContextFactory_Provider;
import ir.dorravo.notification.actionsetup.ActionDependencies;
import ir.dorravo.notification.build.NotificationController;
import ir.dorravo.notification.build.NotificationInteractionHandler;
import ir.dorravo.notification.build.NotificationSettings;
import ir.dorravo.notification.build.NotificationStorage;
import ir.dorravo.notification.di.AppLifecycleNotifier_Provider;
import ir.dorravo.notification.di.Context_Provider;
import ir.dorravo.notification.di.CoreLifecycle_Provider;
import ir.dorravo.notification.di.MetrixMoshi_Provider;
import ir.dorravo.notification.di.MetrixStorage_Provider;
import ir.dorravo.notification.downstream.MessageRegistryHolder;
import ir.dorravo.notification.downstream.NotificationTracker;
import ir.dorravo.notification.token.FcmHandler;
import ir.dorravo.notification.token.FcmTokenManager;
import ir.dorravo.notification.token.TokenConfig;
import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider;
import ir.dorravo.notification.inapp.InAppMessageHandler_Provider;
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider;
import ir.dorravo.notification.lifecycle.Alignment;
import ir.dorravo.notification.lifecycle.InAppMessageControllerFactory;
import ir.dorravo.notification.lifecycle.InAppMessageHandler;
import ir.dorravo.notification.lifecycle.InAppMessageLifecycle;
import ir.dorravo.notification.messagehandlers.NotificationComponents;
import ir.dorravo.notification.messages.MessageDispatcher_Provider;
import ir.dorravo.notification.messaging.MessageRegistrar_Provider;
import ir.dorravo.notification.messaging.MessageSender_Provider;
import ir.dorravo.notification.messaging.fcm.FcmHandlerImpl_Provider;
import ir.dorravo.notification.messaging.fcm.FcmServiceManager_Provider;
import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider;
import ir.dorravo.notification.push.NotificationActionService;
import ir.dorravo.notification.push.NotificationAppInstaller;
import ir.dorravo.notification.push.NotificationAppInstaller_Provider;
import ir.dorravo.notification.push.NotificationController_Provider;
import ir.dorravo.notification.push.NotificationInteractionReporter_Provider;
import ir.dorravo.notification.push.NotificationSettings_Provider;
import ir.dorravo.notification.push.NotificationStorage_Provider;
import ir.dorravo.notification.tasks.FcmTokenRegistrationTask;
import ir.dorravo.notification.tasks.FcmTokenRegistrationTask_FieldsInjector;
import ir.dorravo.notification.tasks.GetInAppMessagesTask;
import ir.dorravo.notification.tasks.GetInAppMessagesTask_FieldsInjector;
import ir.dorravo.notification.tasks.NotificationBuildTask;
import ir.dorravo.notification.tasks.NotificationBuildTask_FieldsInjector;
import ir.dorravo.notification.ui.PopupDialogActivity;
import ir.dorravo.notification.ui.WebViewActivity;
import ir.dorravo.notification.utils.FileDownloader;
import ir.dorravo.notification.utils.FileDownloader_Provider;

import kotlin.jvm.internal.Intrinsics;

/**
 * SDK component related to push messages and concerned data
 */
public final class NotificationComponentImpl implements NotificationComponent {

    /**
     * Builder has no members, so this field carries no settings; all configuration comes from the
     * providers.
     */
    public static final Builder builder = new Builder();

    /**
     * Sets messageSender, then moshi, on the given Alignment. A null from MetrixMoshi_Provider
     * throws after messageSender has already been assigned, leaving moshi unchanged.
     */
    @Override
    public void injectWebViewManager(Alignment webViewManager) {
        // Throws at once on a null target, before any provider is asked for a value.
        Intrinsics.checkNotNullParameter(webViewManager, "webViewManager");
        MessageSender_Provider messageSender = MessageSender_Provider.INSTANCE;
        NotificationTracker instance = messageSender.get();
        // Each provided value is checked before it is written, so this method never stores null in
        // a field; it throws instead.
        Intrinsics.checkNotNullParameter(instance, "<set-?>");
        webViewManager.messageSender = instance;
        MetrixMoshi_Provider metrixMoshi = MetrixMoshi_Provider.INSTANCE;
        MetrixMoshi instance2 = metrixMoshi.get();
        Intrinsics.checkNotNullParameter(instance2, "<set-?>");
        webViewManager.moshi = instance2;
    }

    /**
     * Writes moshi, context, actionDependencies and interactionHandler in that order.
     * ActionContextFactory_Provider supplies an ActionDependencies and
     * NotificationInteractionReporter_Provider supplies a NotificationInteractionHandler. A
     * failing check leaves the earlier fields set and the later ones untouched.
     */
    @Override
    public void injectNotificationActionService(NotificationActionService notificationActionService) {
        Intrinsics.checkNotNullParameter(notificationActionService, "notificationActionService");
        MetrixMoshi_Provider metrixMoshi = MetrixMoshi_Provider.INSTANCE;
        MetrixMoshi instance = metrixMoshi.get();
        Intrinsics.checkNotNullParameter(instance, "<set-?>");
        notificationActionService.moshi = instance;
        Context_Provider context = Context_Provider.INSTANCE;
        Context instance2 = context.get();
        Intrinsics.checkNotNullParameter(instance2, "<set-?>");
        notificationActionService.context = instance2;
        ActionContextFactory_Provider actionDependencies = ActionContextFactory_Provider.INSTANCE;
        ActionDependencies instance3 = actionDependencies.get();
        Intrinsics.checkNotNullParameter(instance3, "<set-?>");
        notificationActionService.actionDependencies = instance3;
        NotificationInteractionReporter_Provider interactionHandler = NotificationInteractionReporter_Provider.INSTANCE;
        NotificationInteractionHandler instance4 = interactionHandler.get();
        Intrinsics.checkNotNullParameter(instance4, "<set-?>");
        notificationActionService.interactionHandler = instance4;
    }

    /**
     * Assigns moshi, actionDependencies, messageSender and downloader to the dialog activity, each
     * from its provider and each null-checked before assignment.
     */
    @Override
    public void injectPopupDialogActivity(PopupDialogActivity popupDialogActivity) {
        Intrinsics.checkNotNullParameter(popupDialogActivity, "actionService");
        MetrixMoshi_Provider metrixMoshi = MetrixMoshi_Provider.INSTANCE;
        MetrixMoshi instance = metrixMoshi.get();
        Intrinsics.checkNotNullParameter(instance, "<set-?>");
        popupDialogActivity.moshi = instance;
        Context_Provider context = Context_Provider.INSTANCE;
        Context instance5 = context.get();
        Intrinsics.checkNotNullParameter(instance5, "<set-?>");
        ActionContextFactory_Provider actionDependencies = ActionContextFactory_Provider.INSTANCE;
        ActionDependencies instance2 = actionDependencies.get();
        Intrinsics.checkNotNullParameter(instance2, "<set-?>");
        popupDialogActivity.actionDependencies = instance2;
        MessageSender_Provider messageSender = MessageSender_Provider.INSTANCE;
        NotificationTracker instance3 = messageSender.get();
        Intrinsics.checkNotNullParameter(instance3, "<set-?>");
        popupDialogActivity.messageSender = instance3;
        // Of the four inject methods that assign fields themselves, only this one sets a
        // FileDownloader.
        FileDownloader_Provider downloader = FileDownloader_Provider.INSTANCE;
        FileDownloader instance4 = downloader.get();
        Intrinsics.checkNotNullParameter(instance4, "<set-?>");
        popupDialogActivity.downloader = instance4;
    }

    /**
     * Gives the web view activity only moshi and messageSender, the same pair injectWebViewManager
     * sets, drawn from the same two providers.
     */
    @Override
    public void injectWebViewActivity(WebViewActivity webViewActivity) {
        Intrinsics.checkNotNullParameter(webViewActivity, "webViewActivity");
        MetrixMoshi_Provider metrixMoshi = MetrixMoshi_Provider.INSTANCE;
        MetrixMoshi instance = metrixMoshi.get();
        Intrinsics.checkNotNullParameter(instance, "<set-?>");
        webViewActivity.moshi = instance;
        MessageSender_Provider messageSender = MessageSender_Provider.INSTANCE;
        NotificationTracker instance2 = messageSender.get();
        Intrinsics.checkNotNullParameter(instance2, "<set-?>");
        webViewActivity.messageSender = instance2;
    }

    /**
     * After the null check, FcmTokenRegistrationTask_FieldsInjector decides which fields are set
     * and where their values come from. Change the task's dependencies in that injector, not here.
     */
    @Override
    public void injectFcmTokenRegistrationTask(FcmTokenRegistrationTask fcmTokenRegistrationTask) {
        Intrinsics.checkNotNullParameter(fcmTokenRegistrationTask, "fcmTokenRegistrationTask");
        FcmTokenRegistrationTask_FieldsInjector.INSTANCE.injectFields(fcmTokenRegistrationTask);
    }

    @Override
    public InAppLifecycleCallback getActivityLifecycle() {
        return ActivityLifecycle_Provider.INSTANCE.get();
    }

    /**
     * Same pattern as injectFcmTokenRegistrationTask, using NotificationBuildTask_FieldsInjector.
     */
    @Override
    public void injectNotificationBuildTask(NotificationBuildTask notificationBuildTask) {
        Intrinsics.checkNotNullParameter(notificationBuildTask, "notificationBuildTask");
        NotificationBuildTask_FieldsInjector.INSTANCE.injectFields(notificationBuildTask);
    }

    /**
     * Same pattern again, with GetInAppMessagesTask_FieldsInjector.
     */
    @Override
    public void injectGetInAppMessagesTask(GetInAppMessagesTask getInAppMessagesTask) {
        Intrinsics.checkNotNullParameter(getInAppMessagesTask, "getInAppMessagesTask");
        GetInAppMessagesTask_FieldsInjector.INSTANCE.injectFields(getInAppMessagesTask);
    }

    /**
     * The getters have no null checks of their own, so whatever a provider returns passes straight
     * to the caller.
     */
    @Override
    public FcmHandler getFcmHandler() {
        return FcmHandlerImpl_Provider.INSTANCE.get();
    }

    @Override
    public NotificationStorage getNotificationStorage() {
        return NotificationStorage_Provider.INSTANCE.get();
    }

    @Override
    public ir.dorravo.notification.NotificationSettings getAppManifest() {
        return AppManifest_Provider.INSTANCE.get();
    }

    @Override
    public NotificationAppInstaller getNotificationAppInstaller() {
        return NotificationAppInstaller_Provider.INSTANCE.get();
    }

    @Override
    public NotificationSettings getNotificationSettings() {
        return NotificationSettings_Provider.INSTANCE.get();
    }

    @Override
    public AppLifecycleNotifier getAppLifecycleNotifier() {
        return AppLifecycleNotifier_Provider.INSTANCE.get();
    }

    /**
     * Answers getMessageDispatcher with a NotificationComponents object drawn from
     * MessageDispatcher_Provider.
     */
    @Override
    public NotificationComponents getMessageDispatcher() {
        return MessageDispatcher_Provider.INSTANCE.get();
    }

    /**
     * Returns a TokenConfig taken from FcmServiceManager_Provider.
     */
    @Override
    public TokenConfig getFcmServiceManager() {
        return FcmServiceManager_Provider.INSTANCE.get();
    }

    /**
     * The cached InAppMessageController lives in a field of each factory instance. Callers share
     * one controller only while they share one factory object.
     */
    @Override
    public InAppMessageControllerFactory getInAppMessageControllerFactory() {
        return InAppMessageControllerFactory_Provider.INSTANCE.get();
    }

    /**
     * Returns a MessageRegistryHolder from MessageRegistrar_Provider.
     */
    @Override
    public MessageRegistryHolder getMessageRegistrar() {
        return MessageRegistrar_Provider.INSTANCE.get();
    }

    @Override
    public NotificationController getNotificationController() {
        return NotificationController_Provider.INSTANCE.get();
    }

    @Override
    public InAppMessageLifecycle getInAppMessageLifecycle() {
        return InAppMessageLifecycle_Provider.INSTANCE.get();
    }

    /**
     * Same source the inject methods use for NotificationActionService.context.
     */
    @Override
    public Context getContext() {
        return Context_Provider.INSTANCE.get();
    }

    @Override
    public CoreLifecycle getCoreLifecycle() {
        return CoreLifecycle_Provider.INSTANCE.get();
    }

    @Override
    public MetrixStorage getMetrixStorage() {
        return MetrixStorage_Provider.INSTANCE.get();
    }

    @Override
    public MetrixMoshi getMetrixMoshi() {
        return MetrixMoshi_Provider.INSTANCE.get();
    }

    @Override
    public FcmTokenManager getFcmTokenManager() {
        return FcmTokenManager_Provider.INSTANCE.get();
    }

    /**
     * The handler bundles a controller factory, a CoreLifecycle and a TaskScheduler.
     * WaitForUserIdAction reads its coreLifecycle and passes it on.
     */
    @Override
    public InAppMessageHandler getInAppMessageHandler() {
        return InAppMessageHandler_Provider.INSTANCE.get();
    }

    @Override
    public NotificationLifecycle getNotificationLifecycle() {
        return NotificationLifecycle_Provider.INSTANCE.get();
    }

    /**
     * Empty; the static builder field above is its only instance in this class.
     */
    public static final class Builder {
    }
}
