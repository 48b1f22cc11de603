package ir.dorravo.notification.build

/**
 *   Pairs a [NotificationBuildStep] with an optional [primaryAction] and a required [secondaryAction].
 */
internal class TypedAction(val type: NotificationBuildStep, val primaryAction: (() -> Unit)? = null, val secondaryAction: () -> Unit)
