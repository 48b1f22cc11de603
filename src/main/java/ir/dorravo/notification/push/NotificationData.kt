package ir.dorravo.notification.push

/** What the host app's [MetrixNotificationListener] is told about a notification. */
data class NotificationData(
    val messageId: String,
    val title: String?,
    val content: String?,
    val bigTitle: String?,
    val bigContent: String?,
    val summary: String?,
    val imageUrl: String?,
    val iconUrl: String?,
    val smallIcon: String?,
    val customContent: Map<String, Any?>?,
    val buttons: List<NotificationButtonData>
)

/** A button of a notification, as told to the host app. */
data class NotificationButtonData(val id: String, val text: String?, val icon: String?)
