/*
 * Mutable record of one attachment upload: attachment and thumbnail ids, file type, an int
 * progress, a pageObserver string and a message type. All five strings must be non-null, which the
 * constructor and every setter check, so hashCode calls their hashCode directly. equals and
 * hashCode both run over the six fields in declaration order, so any setter call changes how the
 * object compares and hashes.
 */
package ir.velvania.mresalat.ui.localdatabase;

import kotlin.jvm.internal.Intrinsics;

public final class SingleUploadLiveDataModel {

    // Properties of the class
    private String attachmentId;
    /**
     * Stored and compared on its own; nothing in this class ties it to attachmentId.
     */
    private String thumbnailAttachmentId;
    private String fileType;
    private int progress;
    /**
     * A plain string compared like the other fields; this class gives it no further meaning.
     */
    private String pageObserver;
    private String messageType;

    // Constructor of the class, which initializes properties.
    public SingleUploadLiveDataModel(String attachmentId, String thumbnailAttachmentId, String fileType, int progress, String pageObserver, String messageType) {
        // Checking if the parameters are not null
        Intrinsics.checkNotNullParameter(attachmentId, "attachmentId");
        Intrinsics.checkNotNullParameter(thumbnailAttachmentId, "thumbnailAttachmentId");
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        Intrinsics.checkNotNullParameter(pageObserver, "pageObserver");
        Intrinsics.checkNotNullParameter(messageType, "messageType");

        this.attachmentId = attachmentId;
        this.thumbnailAttachmentId = thumbnailAttachmentId;
        this.fileType = fileType;
        // progress is not range-checked, here or in setProgress; any int is kept.
        this.progress = progress;
        this.pageObserver = pageObserver;
        this.messageType = messageType;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof SingleUploadLiveDataModel)) {
            return false;
        } else {
            // The first field that differs returns false; strings go through the null-safe
            // Intrinsics.areEqual, and progress is compared as an int.
            SingleUploadLiveDataModel other = (SingleUploadLiveDataModel)obj;
            if (!Intrinsics.areEqual(this.attachmentId, other.attachmentId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.thumbnailAttachmentId, other.thumbnailAttachmentId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.fileType, other.fileType)) {
                return false;
            } else if (this.progress != other.progress) {
                return false;
            } else if (!Intrinsics.areEqual(this.pageObserver, other.pageObserver)) {
                return false;
            } else if (!Intrinsics.areEqual(this.messageType, other.messageType)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public final String getAttachmentId() {
        return this.attachmentId;
    }

    public final String getFileType() {
        return this.fileType;
    }

    public final String getMessageType() {
        return this.messageType;
    }

    public final String getPageObserver() {
        return this.pageObserver;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final String getThumbnailAttachmentId() {
        return this.thumbnailAttachmentId;
    }

    public int hashCode() {
        // Worked example: ids "a" and "b", type "c", progress 5, pageObserver "d" and messageType
        // "e" give 97, then 3105, 96354, 2986979 and 92596449, and finally 2870490020, which wraps
        // past the int range to -1424477276.
        int result = this.attachmentId.hashCode();
        result = result * 31 + this.thumbnailAttachmentId.hashCode();
        result = result * 31 + this.fileType.hashCode();
        result = result * 31 + Integer.hashCode(this.progress);
        result = result * 31 + this.pageObserver.hashCode();
        result = result * 31 + this.messageType.hashCode();
        return result;
    }

    public final void setAttachmentId(String attachmentId) {
        // A null argument is named "<set-?>" in the exception; the same check in every string
        // setter keeps the constructor's non-null rule.
        Intrinsics.checkNotNullParameter(attachmentId, "<set-?>");
        this.attachmentId = attachmentId;
    }

    public final void setFileType(String fileType) {
        Intrinsics.checkNotNullParameter(fileType, "<set-?>");
        this.fileType = fileType;
    }

    public final void setMessageType(String messageType) {
        Intrinsics.checkNotNullParameter(messageType, "<set-?>");
        this.messageType = messageType;
    }

    public final void setPageObserver(String pageObserver) {
        Intrinsics.checkNotNullParameter(pageObserver, "<set-?>");
        this.pageObserver = pageObserver;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void setThumbnailAttachmentId(String thumbnailAttachmentId) {
        Intrinsics.checkNotNullParameter(thumbnailAttachmentId, "<set-?>");
        this.thumbnailAttachmentId = thumbnailAttachmentId;
    }

    public String toString() {
        return "SingleUploadLiveDataModel(attachmentId=" + this.attachmentId + ", thumbnailAttachmentId=" + this.thumbnailAttachmentId + ", fileType=" + this.fileType + ", progress=" + this.progress + ", pageObserver=" + this.pageObserver + ", messageType=" + this.messageType + ")";
    }
}
