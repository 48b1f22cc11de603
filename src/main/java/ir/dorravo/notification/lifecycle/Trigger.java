package ir.dorravo.notification.lifecycle;

/**
 * A condition of an in-app message evaluated on the device; the triggers of a message form groups
 * of which one must hold in full.
 */
public final class Trigger {

    /** Told when a trigger a message waits on changes. */
    public interface Observer {
    }
}
