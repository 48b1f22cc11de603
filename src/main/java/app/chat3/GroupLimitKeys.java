/*
 * Keeps three key strings for group size limits, each equal to its field name, reachable as static
 * fields or through getters on INSTANCE.
 */
package app.chat3;

public final class GroupLimitKeys {

    public static final GroupLimitKeys INSTANCE = new GroupLimitKeys();

    public static final String maximum_INVITABLE_MEMBERS_OF_GROUP;

    public static final String maximum_INVITABLE_MEMBERS_OF_GROUP_PER_REQUEST;

    public static final String maximum_MEMBERS_OF_GROUP;

    static {
        maximum_INVITABLE_MEMBERS_OF_GROUP_PER_REQUEST = "maximum_INVITABLE_MEMBERS_OF_GROUP_PER_REQUEST";
        maximum_INVITABLE_MEMBERS_OF_GROUP = "maximum_INVITABLE_MEMBERS_OF_GROUP";
        maximum_MEMBERS_OF_GROUP = "maximum_MEMBERS_OF_GROUP";
    }

    private GroupLimitKeys() {
    }

    public final String getMaximum_INVITABLE_MEMBERS_OF_GROUP() {
        return maximum_INVITABLE_MEMBERS_OF_GROUP;
    }

    public final String getMaximum_INVITABLE_MEMBERS_OF_GROUP_PER_REQUEST() {
        return maximum_INVITABLE_MEMBERS_OF_GROUP_PER_REQUEST;
    }

    public final String getMaximum_MEMBERS_OF_GROUP() {
        return maximum_MEMBERS_OF_GROUP;
    }
}
