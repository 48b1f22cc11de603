/*
 * Realm persists the private fields; each getter and setter only reads or assigns its field, with
 * no check or conversion, so a setter can store null in any object-typed field.
 */
package ir.velvania.mresalat.ui.localdatabase;

import io.realm.kotlin.types.RealmObject;
import io.realm.kotlin.types.annotations.PrimaryKey;

/**
 * One entry of the forward / contact picker list: a contact (from the phone-contact sync) or a
 * conversation (fromConversations), keyed by the user or conversation id. Kept in Java form, with
 * getters and setters, as the property handles in this package (ContactNameProperty, ...) call them.
 */
public class FullForwardListSchema implements RealmObject {
    /**
     * A contact and a conversation with the same id would collide on this one key.
     */
    @PrimaryKey
    private String userOrConversationId = "";
    private String targetId = "";
    /**
     * Free text; nothing here limits it to known types.
     */
    private String targetType = "";
    /**
     * contactName and nickname both start as "", so an empty name means none was set.
     */
    private String contactName = "";
    private String nickname = "";
    /**
     * Boxed, so it can hold null; unboxing a null into a boolean throws NullPointerException.
     */
    private Boolean fromConversations = false;
    /**
     * The last-seen parts are text as given, so "7" and "07" are different values.
     */
    private String lastSeenYear = "";
    private String lastSeenMonth = "";
    private String lastSeenDay = "";
    private String lastSeenHour = "";
    private String lastSeenMinute = "";
    private String lastSeenSecond = "";
    /**
     * A numeric time kept beside the six text parts; nothing in this class keeps the two in step.
     */
    private long lastSeenTimestamp = 0L;
    private String status = "";
    /**
     * Defaults to "" here, while the conversation list's avatar fields default to null.
     */
    private String avatarThumbnailUrl = "";
    private String avatarThumbnailId = "";
    private String lastMessageText = "";
    /**
     * Boxed like fromConversations: a null set here throws when unboxed to int.
     */
    private Integer unreadCount = 0;
    private long sortTime = 0L;

    public String getUserOrConversationId() {
        return userOrConversationId;
    }

    /**
     * Realm does not let a stored object's primary key change, so set it before the object is
     * copied into the database.
     */
    public void setUserOrConversationId(String userOrConversationId) {
        this.userOrConversationId = userOrConversationId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the box itself, which is null only if null was set.
     */
    public Boolean getFromConversations() {
        return fromConversations;
    }

    /**
     * False by default, so a row counts as a contact until this is set to true.
     */
    public void setFromConversations(Boolean fromConversations) {
        this.fromConversations = fromConversations;
    }

    public String getLastSeenYear() {
        return lastSeenYear;
    }

    public void setLastSeenYear(String lastSeenYear) {
        this.lastSeenYear = lastSeenYear;
    }

    public String getLastSeenMonth() {
        return lastSeenMonth;
    }

    public void setLastSeenMonth(String lastSeenMonth) {
        this.lastSeenMonth = lastSeenMonth;
    }

    public String getLastSeenDay() {
        return lastSeenDay;
    }

    public void setLastSeenDay(String lastSeenDay) {
        this.lastSeenDay = lastSeenDay;
    }

    public String getLastSeenHour() {
        return lastSeenHour;
    }

    public void setLastSeenHour(String lastSeenHour) {
        this.lastSeenHour = lastSeenHour;
    }

    public String getLastSeenMinute() {
        return lastSeenMinute;
    }

    public void setLastSeenMinute(String lastSeenMinute) {
        this.lastSeenMinute = lastSeenMinute;
    }

    public String getLastSeenSecond() {
        return lastSeenSecond;
    }

    public void setLastSeenSecond(String lastSeenSecond) {
        this.lastSeenSecond = lastSeenSecond;
    }

    /**
     * 0 until a value is set.
     */
    public long getLastSeenTimestamp() {
        return lastSeenTimestamp;
    }

    public void setLastSeenTimestamp(long lastSeenTimestamp) {
        this.lastSeenTimestamp = lastSeenTimestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatarThumbnailUrl() {
        return avatarThumbnailUrl;
    }

    public void setAvatarThumbnailUrl(String avatarThumbnailUrl) {
        this.avatarThumbnailUrl = avatarThumbnailUrl;
    }

    public String getAvatarThumbnailId() {
        return avatarThumbnailId;
    }

    public void setAvatarThumbnailId(String avatarThumbnailId) {
        this.avatarThumbnailId = avatarThumbnailId;
    }

    public String getLastMessageText() {
        return lastMessageText;
    }

    public void setLastMessageText(String lastMessageText) {
        this.lastMessageText = lastMessageText;
    }

    /**
     * May return null after setUnreadCount(null); check before using it as an int.
     */
    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }
}
