/*
 * Mutable snapshot of one voice message's playback: its conversation and message ids, elapsed
 * time, seek-bar position, total length in seconds and as text, PlayerAction state, author
 * details, extra data, type, local URL and current position. Every reference field except
 * extraDataSend must be non-null, which the constructor and setters enforce, so hashCode reads
 * those fields directly and guards only extraDataSend. equals and hashCode walk all fourteen
 * fields in the same order, and every field has a setter, so any change alters comparison and
 * hashing.
 */
package ir.velvania.mresalat.ui.localdatabase;

import app.chat3.PlayerAction;

import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend;

import kotlin.jvm.internal.Intrinsics;

public final class PlayingVoiceLiveDataModel {

    // Fields that hold various data properties of a voice message
    private String conversationId;
    private String messageId;
    private int timePlaying;
    /**
     * Stores the seek-bar value as a plain int; getSeekBarPostion and setSeekBarPostion use the
     * same spelling.
     */
    private int seekBarPostion;
    /**
     * Length in whole seconds, held alongside totalTimeOfVoiceText; the two are set independently,
     * by the constructor or by their own setters.
     */
    private int totalTimeOfVoiceInSecond;
    private String totalTimeOfVoiceText;
    private PlayerAction state;
    private String authorUserId;
    private String authorMickName;
    /**
     * The only reference field that may be null: the constructor and setExtraDataSend accept null,
     * and equals and hashCode both allow for it.
     */
    private ExtraDataSend extraDataSend;
    private String extra;
    private String type;
    private String localUrl;
    /**
     * An int kept apart from timePlaying and seekBarPostion; it is compared last in equals and
     * folded in last in hashCode.
     */
    private int currentPosition;

    // Constructor to initialize a PlayingVoiceLiveDataModel instance
    public PlayingVoiceLiveDataModel(String conversationId, String messageId, int timePlaying,
                                     int seekBarPostion, int totalTimeOfVoiceInSecond,
                                     String totalTimeOfVoiceText, PlayerAction state, String authorUserId,
                                     String authorMickName, ExtraDataSend extraDataSend, String extra, String type, String localUrl, int currentPosition) {
        // Ensuring that the required parameters are not null
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        // Each check throws on null before any field is assigned, so a failed construction leaves
        // no partly filled object; extraDataSend is the one reference parameter left unchecked.
        Intrinsics.checkNotNullParameter(messageId, "messageId");
        Intrinsics.checkNotNullParameter(totalTimeOfVoiceText, "totalTimeOfVoiceText");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(authorUserId, "authorUserId");
        Intrinsics.checkNotNullParameter(authorMickName, "authorMickName");
        Intrinsics.checkNotNullParameter(extra, "extra");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(localUrl, "localUrl");

        // Initializing the fields of the PlayingVoiceLiveDataModel instance
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.timePlaying = timePlaying;
        this.seekBarPostion = seekBarPostion;
        this.totalTimeOfVoiceInSecond = totalTimeOfVoiceInSecond;
        this.totalTimeOfVoiceText = totalTimeOfVoiceText;
        this.state = state;
        this.authorUserId = authorUserId;
        this.authorMickName = authorMickName;
        this.extraDataSend = extraDataSend;
        this.extra = extra;
        this.type = type;
        this.localUrl = localUrl;
        this.currentPosition = currentPosition;
    }

    // Overridden equal method to compare 2 objects.
    @Override
    public boolean equals(Object obj) {
        // If both objects refer to the same instance, then they're equal.
        if (this == obj) {
            return true;
        } else if (!(obj instanceof PlayingVoiceLiveDataModel)) {
            return false;
        } else {
            // Fields are compared in declaration order and the first mismatch returns false; the
            // ints use !=, while the strings and extraDataSend go through the null-safe
            // Intrinsics.areEqual.
            PlayingVoiceLiveDataModel other = (PlayingVoiceLiveDataModel)obj;
            // If the conversation IDs of the two objects are not equal, then they're not equal.
            if (!Intrinsics.areEqual(this.conversationId, other.conversationId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.messageId, other.messageId)) { // Check for other fields.
                return false;
            } else if (this.timePlaying != other.timePlaying) {
                return false;
            } else if (this.seekBarPostion != other.seekBarPostion) {
                return false;
            } else if (this.totalTimeOfVoiceInSecond != other.totalTimeOfVoiceInSecond) {
                return false;
            } else if (!Intrinsics.areEqual(this.totalTimeOfVoiceText, other.totalTimeOfVoiceText)) {
                return false;
            } else if (this.state != other.state) {
                return false;
            } else if (!Intrinsics.areEqual(this.authorUserId, other.authorUserId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.authorMickName, other.authorMickName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.extraDataSend, other.extraDataSend)) {
                return false;
            } else if (!Intrinsics.areEqual(this.extra, other.extra)) {
                return false;
            } else if (!Intrinsics.areEqual(this.type, other.type)) {
                return false;
            } else if (!Intrinsics.areEqual(this.localUrl, other.localUrl)) {
                return false;
            } else if (this.currentPosition != other.currentPosition) {
                return false;
            } else {
                // If all the fields are equal, then the objects are equal
                return true;
            }
        }
    }

    public final String getAuthorMickName() {
        return this.authorMickName;
    }

    public final String getAuthorUserId() {
        return this.authorUserId;
    }

    public final String getConversationId() {
        return this.conversationId;
    }

    public final int getCurrentPosition() {
        return this.currentPosition;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final ExtraDataSend getExtraDataSend() {
        return this.extraDataSend;
    }

    public final String getLocalUrl() {
        return this.localUrl;
    }

    public final String getMessageId() {
        return this.messageId;
    }

    public final int getSeekBarPostion() {
        return this.seekBarPostion;
    }

    public final PlayerAction getState() {
        return this.state;
    }

    public final int getTimePlaying() {
        return this.timePlaying;
    }

    public final int getTotalTimeOfVoiceInSecond() {
        return this.totalTimeOfVoiceInSecond;
    }

    public final String getTotalTimeOfVoiceText() {
        return this.totalTimeOfVoiceText;
    }

    public final String getType() {
        return this.type;
    }

    public int hashCode() {
        // A 31-multiplier fold over all fourteen fields in declaration order. For example, with
        // conversationId hashing to c and messageId to m, the first two steps give c*31 + m, and a
        // timePlaying of 5 then gives (c*31 + m)*31 + 5, wrapping on int overflow.
        int result = this.conversationId.hashCode();
        result = result * 31 + this.messageId.hashCode();
        result = result * 31 + Integer.hashCode(this.timePlaying);
        result = result * 31 + Integer.hashCode(this.seekBarPostion);
        result = result * 31 + Integer.hashCode(this.totalTimeOfVoiceInSecond);
        result = result * 31 + this.totalTimeOfVoiceText.hashCode();
        result = result * 31 + this.state.hashCode();
        result = result * 31 + this.authorUserId.hashCode();
        result = result * 31 + this.authorMickName.hashCode();
        // Only extraDataSend can be null, so only it is guarded, adding 0 when absent; a null in
        // any other field would have been rejected earlier.
        result = result * 31 + (this.extraDataSend == null ? 0 : this.extraDataSend.hashCode());
        result = result * 31 + this.extra.hashCode();
        result = result * 31 + this.type.hashCode();
        result = result * 31 + this.localUrl.hashCode();
        result = result * 31 + Integer.hashCode(this.currentPosition);
        return result;
    }

    public final void setAuthorMickName(String authorMickName) {
        // Every reference setter except setExtraDataSend repeats the constructor's null check
        // under the label "<set-?>", so the non-null rule holds after construction.
        Intrinsics.checkNotNullParameter(authorMickName, "<set-?>");
        this.authorMickName = authorMickName;
    }

    public final void setAuthorUserId(String authorUserId) {
        Intrinsics.checkNotNullParameter(authorUserId, "<set-?>");
        this.authorUserId = authorUserId;
    }

    public final void setConversationId(String conversationId) {
        Intrinsics.checkNotNullParameter(conversationId, "<set-?>");
        this.conversationId = conversationId;
    }

    public final void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public final void setExtra(String extra) {
        Intrinsics.checkNotNullParameter(extra, "<set-?>");
        this.extra = extra;
    }

    /**
     * Unlike the other reference setters, this one has no null check, so passing null clears the
     * extra data.
     */
    public final void setExtraDataSend(ExtraDataSend extraDataSend) {
        this.extraDataSend = extraDataSend;
    }

    public final void setLocalUrl(String localUrl) {
        Intrinsics.checkNotNullParameter(localUrl, "<set-?>");
        this.localUrl = localUrl;
    }

    public final void setMessageId(String messageId) {
        Intrinsics.checkNotNullParameter(messageId, "<set-?>");
        this.messageId = messageId;
    }

    /**
     * No range check: any int, negative included, is stored as given, and the same holds for the
     * other int setters.
     */
    public final void setSeekBarPostion(int seekBarPostion) {
        this.seekBarPostion = seekBarPostion;
    }

    public final void setState(PlayerAction state) {
        // Rejects null so that hashCode's direct call to state.hashCode cannot fail.
        Intrinsics.checkNotNullParameter(state, "<set-?>");
        this.state = state;
    }

    public final void setTimePlaying(int timePlaying) {
        this.timePlaying = timePlaying;
    }

    public final void setTotalTimeOfVoiceInSecond(int totalTimeOfVoiceInSecond) {
        this.totalTimeOfVoiceInSecond = totalTimeOfVoiceInSecond;
    }

    public final void setTotalTimeOfVoiceText(String totalTimeOfVoiceText) {
        Intrinsics.checkNotNullParameter(totalTimeOfVoiceText, "<set-?>");
        this.totalTimeOfVoiceText = totalTimeOfVoiceText;
    }

    public final void setType(String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    public String toString() {
        // Lists all fourteen fields in declaration order; state and extraDataSend print through
        // their own toString, and a null extraDataSend prints as null.
        return "PlayingVoiceLiveDataModel(conversationId=" + this.conversationId + ", messageId=" + this.messageId + ", timePlaying=" + this.timePlaying + ", seekBarPostion=" + this.seekBarPostion + ", totalTimeOfVoiceInSecond=" + this.totalTimeOfVoiceInSecond + ", totalTimeOfVoiceText=" + this.totalTimeOfVoiceText + ", state=" + this.state + ", authorUserId=" + this.authorUserId + ", authorMickName=" + this.authorMickName + ", extraDataSend=" + this.extraDataSend + ", extra=" + this.extra + ", type=" + this.type + ", localUrl=" + this.localUrl + ", currentPosition=" + this.currentPosition + ")";
    }
}
