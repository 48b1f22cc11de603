/*
 * Turns revenue and custom-event calls into messages for the message courier. Each call returns
 * early when isEnabled reports the SDK disabled for the current config. Otherwise it logs the
 * input and queues the message with WHENEVER priority.
 */
package ir.dorravo.analytics.events

import ir.dorravo.analytics.isEnabled
import ir.dorravo.analytics.messaging.Action
import ir.dorravo.analytics.messaging.Revenue
import ir.dorravo.analytics.messaging.RevenueCurrency
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.messaging.message.MessageCourier

internal class EventCourier(
    private val messageCourier: MessageCourier,
    private val metrixConfig: MetrixConfig
) {
    /**
     * slug and customName are both optional and are passed through as the message's slug and
     * label.
     */
    fun trackRevenue(
        slug: String? = null,
        customName: String? = null,
        revenue: Double,
        currency: RevenueCurrency
    ) {
        // When disabled, nothing is logged or queued.
        if (!isEnabled((metrixConfig))) {
            return
        }
        Mlog.info
            .message("New revenue received")
            .withTag("Action")
            .withData("Slug", slug)
            .withData("CustomName", customName)
            .withData("Revenue", revenue)
            .logCatData()
            .log()
        // customName becomes the message label, and the currency is passed through unchanged.
        messageCourier.newMessage(
            message = Revenue(
                slug = slug,
                label = customName,
                revenue = revenue,
                currency = currency
            ),
            priority = SendPriority.WHENEVER
        )
    }

    /**
     * A null attributes map is logged as null but sent as an empty map.
     */
    fun trackCustomEvent(slug: String? = null, customName: String? = null, attributes: Map<String, Any>? = null) {
        if (!isEnabled((metrixConfig))) {
            return
        }
        Mlog.info
            .message("New custom event received")
            .withTag("Action")
            .withData("Slug", slug)
            .withData("CustomName", customName)
            .withData("Attributes", attributes)
            .logCatData()
            .log()
        // The send is queued rather than forced, so its timing is left to the courier.
        messageCourier.newMessage(
            message = Action(
                slug = slug,
                label = customName,
                attributes = attributes ?: emptyMap()
            ),
            priority = SendPriority.WHENEVER
        )
    }
}
