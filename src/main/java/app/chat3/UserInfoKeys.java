/*
 * Holds four key strings for stored user details plus a second name for the user id key, reachable
 * as static fields or through getters.
 */
package app.chat3;

public final class UserInfoKeys {

    public static final UserInfoKeys INSTANCE = new UserInfoKeys();

    public static final String mresalatId;

    public static final String user_id;

    public static final String user_mobile_number;

    public static final String user_realName;

    static {
        user_id = "user_id";
        // The stored key is "realName", not the field name, so look it up through this field.
        user_realName = "realName";
        user_mobile_number = "user_mobile_number";
        mresalatId = "mresalatId";
    }

    // A second name some callers use for the same key.
    public static final String userIdKey = user_id;

    private UserInfoKeys() {
    }

    public final String getMresalatId() {
        return mresalatId;
    }

    /**
     * This getter is static, so it is called on the class, while the other getters go through
     * INSTANCE.
     */
    public static String getUser_id() {
        return user_id;
    }

    public final String getUser_mobile_number() {
        return user_mobile_number;
    }

    public final String getUser_realName() {
        return user_realName;
    }
}
