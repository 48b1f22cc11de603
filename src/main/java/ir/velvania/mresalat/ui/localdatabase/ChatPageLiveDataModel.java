/*
 * Mutable record of one chat message's transfer state: identifiers, a type string, an int
 * progress, file and uploaded URLs and a FileData, carried to observers by the LiveData subclasses
 * in this package. Every reference field must be non-null, a rule enforced by the constructor and
 * every setter, which is why hashCode calls hashCode on each field without null checks. equals and
 * hashCode cover all eight fields in declaration order, so changing any field through a setter
 * also changes how the object compares and hashes.
 */
package ir.velvania.mresalat.ui.localdatabase;

import ir.velvania.mresalat.ui.api.postgetmodel.FileData;

import kotlin.jvm.internal.Intrinsics;

public final class ChatPageLiveDataModel {
    // Properties of the class
    private String messageId;
    private String conversationId;
    private String type;
    private int progress;
    private String fileUrl;
    /**
     * Capitalised field filled from the constructor parameter tempId; getTempId, setTempId and
     * toString expose it, and toString labels it TempId.
     */
    private String TempId;
    private String uploadedUrl;
    private FileData fileData;

    // Constructor of the class, which initializes properties
    public ChatPageLiveDataModel(String messageId, String conversationId, String type, int progress, String fileUrl, String tempId, String uploadedUrl, FileData fileData) {

        Intrinsics.checkNotNullParameter(messageId, "messageId");
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(fileUrl, "fileUrl");
        // The name passed here is TempId, so a null tempId is reported under that name in the
        // exception message.
        Intrinsics.checkNotNullParameter(tempId, "TempId");
        Intrinsics.checkNotNullParameter(uploadedUrl, "uploadedUrl");
        Intrinsics.checkNotNullParameter(fileData, "fileData");

        this.messageId = messageId;
        this.conversationId = conversationId;
        this.type = type;
        this.progress = progress;
        this.fileUrl = fileUrl;
        this.TempId = tempId;
        this.uploadedUrl = uploadedUrl;
        this.fileData = fileData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ChatPageLiveDataModel)) {
            return false;
        } else {
            // Fields are compared in declaration order and the first difference returns false;
            // progress is compared as an int, and fileData through FileData's own equals via
            // Intrinsics.areEqual.
            ChatPageLiveDataModel other = (ChatPageLiveDataModel)obj;
            if (!Intrinsics.areEqual(this.messageId, other.messageId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.conversationId, other.conversationId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.type, other.type)) {
                return false;
            } else if (this.progress != other.progress) {
                return false;
            } else if (!Intrinsics.areEqual(this.fileUrl, other.fileUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.TempId, other.TempId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.uploadedUrl, other.uploadedUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.fileData, other.fileData)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public final String getConversationId() {
        return this.conversationId;
    }

    public final FileData getFileData() {
        return this.fileData;
    }

    public final String getFileUrl() {
        return this.fileUrl;
    }

    public final String getMessageId() {
        return this.messageId;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final String getTempId() {
        return this.TempId;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUploadedUrl() {
        return this.uploadedUrl;
    }

    public int hashCode() {
        int result = this.messageId.hashCode();
        result = result * 31 + this.conversationId.hashCode();
        result = result * 31 + this.type.hashCode();
        // Integer.hashCode of an int is the int itself, so a progress of 40 adds exactly 40 at
        // this step before the next multiply by 31.
        result = result * 31 + Integer.hashCode(this.progress);
        result = result * 31 + this.fileUrl.hashCode();
        result = result * 31 + this.TempId.hashCode();
        result = result * 31 + this.uploadedUrl.hashCode();
        result = result * 31 + this.fileData.hashCode();
        return result;
    }

    public final void setConversationId(String conversationId) {
        // A null argument is reported under the label "<set-?>"; the same check guards every
        // reference setter, so the non-null rule still holds after construction.
        Intrinsics.checkNotNullParameter(conversationId, "<set-?>");
        this.conversationId = conversationId;
    }

    public final void setFileData(FileData fileData) {
        Intrinsics.checkNotNullParameter(fileData, "<set-?>");
        this.fileData = fileData;
    }

    public final void setFileUrl(String fileUrl) {
        Intrinsics.checkNotNullParameter(fileUrl, "<set-?>");
        this.fileUrl = fileUrl;
    }

    public final void setMessageId(String messageId) {
        Intrinsics.checkNotNullParameter(messageId, "<set-?>");
        this.messageId = messageId;
    }

    public final void setProgress(int progress) {
        // No range check: any int, including a negative one, is stored as given.
        this.progress = progress;
    }

    public final void setTempId(String tempId) {
        Intrinsics.checkNotNullParameter(tempId, "<set-?>");
        this.TempId = tempId;
    }

    public final void setType(String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    public final void setUploadedUrl(String uploadedUrl) {
        Intrinsics.checkNotNullParameter(uploadedUrl, "<set-?>");
        this.uploadedUrl = uploadedUrl;
    }

    public String toString() {
        // Lists every field in declaration order; fileData is printed through FileData's own
        // toString.
        return "ChatPageLiveDataModel(messageId=" + this.messageId + ", conversationId=" + this.conversationId + ", type=" + this.type + ", progress=" + this.progress + ", fileUrl=" + this.fileUrl + ", TempId=" + this.TempId + ", uploadedUrl=" + this.uploadedUrl + ", fileData=" + this.fileData + ")";
    }
}
