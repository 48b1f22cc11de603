/*
 * Holds the collaborators that the message handler lambdas in this package reach through. Show,
 * update and cancel use notificationCtrl, config updates use notificationConfig, and in-app
 * messages use inAppMessageCtrl. All fields are final and set once in the constructor, so every
 * handler built on one instance shares the same objects.
 */
package ir.dorravo.notification.messagehandlers;

import ir.dorravo.notification.build.NotificationController;
import ir.dorravo.notification.build.NotificationStatusReporter;
import ir.dorravo.notification.config.ConfigPersister;
import ir.dorravo.notification.downstream.NotificationTracker;
import ir.dorravo.notification.downstream.PostOffice;
import ir.dorravo.notification.lifecycle.InAppMessageController;
import ir.dorravo.notification.lifecycle.InAppMessageControllerFactory;

public final class NotificationComponents {

    public final PostOffice postOffice;
    public final NotificationTracker messageSender;
    public final ConfigPersister notificationConfig;
    public final NotificationController notificationCtrl;
    public final NotificationStatusReporter notificationStatusReporter;
    public final InAppMessageController inAppMessageCtrl;

    public NotificationComponents(PostOffice postOffice, NotificationTracker messageSender,
            ConfigPersister notificationConfig, NotificationController notificationCtrl,
            NotificationStatusReporter notificationStatusReporter,
            InAppMessageControllerFactory inAppMessageCtrlFactory) {
        this.postOffice = postOffice;
        this.messageSender = messageSender;
        this.notificationConfig = notificationConfig;
        this.notificationCtrl = notificationCtrl;
        this.notificationStatusReporter = notificationStatusReporter;
        // The controller is taken from the factory once, here, and not on each use, so all
        // handlers on this instance see the same controller.
        this.inAppMessageCtrl = inAppMessageCtrlFactory.getController();
    }
}
