package ir.dorravo.notification.connectivity;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.network.ServiceGenerator;

/**
 * Holds the notification API client, built once per instance against a fixed gateway base URL.
 */
public final class NotificationGateway {
    public final NotificationApi api;

    public NotificationGateway(MetrixMoshi moshi) {
        api = ServiceGenerator.INSTANCE.createService(
                "https://gateway.service.example/",
                NotificationApi.class, moshi);
    }
}
