/*
 * Holds nine key strings for per-user preferences, five as inline compile-time constants and four
 * set in the static block, reachable as static fields or through getters on INSTANCE.
 */
package app.chat3;

public final class UserPrefKeys {

    public static final UserPrefKeys INSTANCE = new UserPrefKeys();

    public static final String canSeeAdvisorChats;

    public static final String canSeeSupervisorChats;

    public static final String can_use_m_payam_plus;

    public static final String club_member_pref;

    public static final String fireBaseToken = "fireBaseToken";

    public static final String platFormCustomerUserId = "platFormCustomerUserId";

    public static final String specificMessageContent = "specificMessageContent";

    /**
     * The stored key starts with a capital T, unlike the field name, so string lookups must go
     * through this field.
     */
    public static final String timeStompForNewMessage = "TimeStompForNewMessage";

    public static final String userRolsForAdmin = "userRolsForAdmin";

    static {
        club_member_pref = "club_member_pref";
        canSeeSupervisorChats = "canSeeSupervisorChats";
        canSeeAdvisorChats = "canSeeAdvisorChats";
        can_use_m_payam_plus = "can_use_m_payam_plus";
    }

    private UserPrefKeys() {
    }

    public final String getCanSeeAdvisorChats() {
        return canSeeAdvisorChats;
    }

    public final String getCanSeeSupervisorChats() {
        return canSeeSupervisorChats;
    }

    public final String getCan_use_m_payam_plus() {
        return can_use_m_payam_plus;
    }

    public final String getClub_member_pref() {
        return club_member_pref;
    }

    public final String getFireBaseToken() {
        return fireBaseToken;
    }

    public final String getPlatFormCustomerUserId() {
        return platFormCustomerUserId;
    }

    public final String getSpecificMessageContent() {
        return specificMessageContent;
    }

    public final String getTimeStompForNewMessage() {
        return timeStompForNewMessage;
    }

    public final String getUserRolsForAdmin() {
        return userRolsForAdmin;
    }
}
