/*
 * Outcomes of handling a notification, each carrying a fixed integer code from 1 to 9 in
 * declaration order, read through getStatusCode.
 */
package ir.dorravo.notification.build;

public enum NotificationStatus {
    PUBLISHED(1),
    FAILED(2),
    APP_DISABLED(3),
    SYSTEM_DISABLED(4),
    METRIX_DISABLED(5),
    PARSE_FAILED(6),
    NOT_PUBLISHED_OTK(7),
    NOT_PUBLISHED_UPDATE(8),
    EXPIRED(9);

    private final int statusCode;

    NotificationStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public final int getStatusCode() {
        return statusCode;
    }
}
