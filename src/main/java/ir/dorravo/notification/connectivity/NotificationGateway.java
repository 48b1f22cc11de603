/*
 * Builds the notification API client once, at construction, through ServiceGenerator against the
 * gateway URL, using the given Moshi wrapper for serialization.
 */
package ir.dorravo.notification.connectivity;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.api.ServerHost;
import ir.dorravo.network.ServiceGenerator;

public final class NotificationGateway {
    public final NotificationApi api;

    public NotificationGateway(MetrixMoshi moshi) {
        api = ServiceGenerator.INSTANCE.createService(
                ServerHost.INSTANCE.getGatewayUrl(),
                NotificationApi.class, moshi);
    }
}
