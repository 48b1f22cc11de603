/*
 * The callbacks the host app implements; NotificationActionService calls them on the UI executor
 * for a click, a button click or a dismissal.
 */
package ir.dorravo.notification.push

/** Set by the host app through `MetrixNotification.setNotificationListener` to hear of interactions. */
interface MetrixNotificationListener {
    fun onNotificationClick(notificationData: NotificationData)
    fun onNotificationButtonClick(buttonData: NotificationButtonData, notificationData: NotificationData)
    fun onNotificationDismiss(notificationData: NotificationData)
}
