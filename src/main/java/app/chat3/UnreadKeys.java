/*
 * Holds nine key strings for unread values, each equal to its field name, reachable as static
 * fields or through getters on INSTANCE.
 */
package app.chat3;

public final class UnreadKeys {

    public static final UnreadKeys INSTANCE = new UnreadKeys();

    public static final String allUnread;

    public static final String broadcastUnread;

    public static final String channelUnread;

    public static final String groupUnread;

    public static final String mMoshaverUnread;

    public static final String mPassToSupperVisor;

    /**
     * These three inline literals are compile-time constants that are copied into callers when
     * they compile. The six set in the static block are read from this class at run time, so
     * editing one of these three needs callers rebuilt.
     */
    public static final String pvUnread = "pvUnread";

    public static final String sepehrUnread = "sepehrUnread";

    public static final String suppervisorUnread = "suppervisorUnread";

    static {
        groupUnread = "groupUnread";
        allUnread = "allUnread";
        channelUnread = "channelUnread";
        mMoshaverUnread = "mMoshaverUnread";
        broadcastUnread = "broadcastUnread";
        mPassToSupperVisor = "mPassToSupperVisor";
    }

    private UnreadKeys() {
    }

    public final String getAllUnread() {
        return allUnread;
    }

    public final String getBroadcastUnread() {
        return broadcastUnread;
    }

    public final String getChannelUnread() {
        return channelUnread;
    }

    public final String getGroupUnread() {
        return groupUnread;
    }

    public final String getMMoshaverUnread() {
        return mMoshaverUnread;
    }

    public final String getMPassToSupperVisor() {
        return mPassToSupperVisor;
    }

    public final String getPvUnread() {
        return pvUnread;
    }

    public final String getSepehrUnread() {
        return sepehrUnread;
    }

    public final String getSuppervisorUnread() {
        return suppervisorUnread;
    }
}
