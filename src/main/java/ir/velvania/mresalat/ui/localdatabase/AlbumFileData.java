/*
 * Holds twelve string fields that describe a stored file entry, and lets instances travel between
 * Android components as a Parcelable. writeToParcel flattens the fields in a fixed order, and
 * AlbumFileDataCreator.createFromParcel reads them back in that same order, so the two lists must
 * always change together. Only uniqId must be non-null; the other eleven may be null, and equals,
 * hashCode and toString all handle that. attachmentUrls is the one field that can change after
 * construction, and since it takes part in equality, changing it alters how the object compares
 * and hashes.
 */
package ir.velvania.mresalat.ui.localdatabase;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumFileData implements Parcelable {
    /**
     * Android finds this object through the static field named exactly CREATOR when it rebuilds an
     * AlbumFileData from a Parcel, so the field name must stay as it is.
     */
    public static final Creator<AlbumFileData> CREATOR = new AlbumFileDataCreator(); // Creator for creating instances of the class

    // Declare private fields for the properties of the class
    private final String uniqId, fileSizes, fileTypes, fileNames, fileExtensions,
            fileMimeTypes, fileTimes, customValues, textFileSizes, attachmentIds, localUrl;
    /**
     * Left non-final because setAttachmentUrls can replace it; every other field is fixed once the
     * constructor runs.
     */
    private String attachmentUrls;

    // Constructor with parameters for initializing class properties
    public AlbumFileData(String uniqId, String fileSizes, String fileTypes, String fileNames,
                         String fileExtensions, String fileMimeTypes, String fileTimes,
                         String customValues, String textFileSizes, String attachmentUrls,
                         String attachmentIds, String localUrl) {
        // Only uniqId is checked, so a null here throws at once, including when createFromParcel
        // reads a null first string; the remaining fields accept null.
        Intrinsics.checkNotNullParameter(uniqId, "uniqId");
        this.uniqId = uniqId;
        this.fileSizes = fileSizes;
        this.fileTypes = fileTypes;
        this.fileNames = fileNames;
        this.fileExtensions = fileExtensions;
        this.fileMimeTypes = fileMimeTypes;
        this.fileTimes = fileTimes;
        this.customValues = customValues;
        this.textFileSizes = textFileSizes;
        this.attachmentUrls = attachmentUrls;
        this.attachmentIds = attachmentIds;
        this.localUrl = localUrl;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors, since every field is a plain
        // string.
        return 0;
    }

    public final String getAttachmentIds() {
        return attachmentIds;
    }

    public final String getAttachmentUrls() {
        return attachmentUrls;
    }

    /**
     * There is no null check, so this may store null. Because equals and hashCode read this field,
     * changing it while the object sits in a HashSet or serves as a HashMap key leaves it filed
     * under its old hash.
     */
    public final void setAttachmentUrls(String attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }

    public final String getCustomValues() {
        return customValues;
    }

    public final String getFileExtensions() {
        return fileExtensions;
    }

    public final String getFileMimeTypes() {
        return fileMimeTypes;
    }

    public final String getFileNames() {
        return fileNames;
    }

    public final String getFileSizes() {
        return fileSizes;
    }

    public final String getFileTimes() {
        return fileTimes;
    }

    public final String getFileTypes() {
        return fileTypes;
    }

    public final String getLocalUrl() {return localUrl;}

    public final String getTextFileSizes() {
        return textFileSizes;
    }

    public final String getUniqId() {
        return uniqId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // This write order is the Parcel layout that createFromParcel reads back field by field;
        // writeString also takes null, which readString later returns as null.
        out.writeString(uniqId);
        out.writeString(fileSizes);
        out.writeString(fileTypes);
        out.writeString(fileNames);
        out.writeString(fileExtensions);
        out.writeString(fileMimeTypes);
        out.writeString(fileTimes);
        out.writeString(customValues);
        out.writeString(textFileSizes);
        out.writeString(attachmentUrls);
        out.writeString(attachmentIds);
        out.writeString(localUrl);
    }

    @Override
    public String toString() {
        return "AlbumFileData(uniqId=" + uniqId + ", fileSizes=" + fileSizes +
                ", fileTypes=" + fileTypes + ", fileNames=" + fileNames +
                ", fileExtensions=" + fileExtensions + ", fileMimeTypes=" + fileMimeTypes +
                ", fileTimes=" + fileTimes + ", customValues=" + customValues +
                ", textFileSizes=" + textFileSizes + ", attachmentUrls=" + attachmentUrls +
                ", attachmentIds=" + attachmentIds  + ", localUrl=" + localUrl+ ")";
    }

    @Override
    public int hashCode() {
        int i;
        int i2 = 0;
        // Standard 31-multiplier fold over all twelve fields in declaration order, where a null
        // field contributes 0; for example, if uniqId hashes to h and every other field is null,
        // the result is h times 31 to the eleventh power, wrapping on int overflow.
        int hashCode = ((this.uniqId.hashCode()) * 31) + (this.fileSizes == null ? 0 : this.fileSizes.hashCode());
        int i3 = (hashCode * 31) + (this.fileTypes == null ? 0 : this.fileTypes.hashCode());
        int i4 = (i3 * 31) + (this.fileNames == null ? 0 : this.fileNames.hashCode());
        int i5 = (i4 * 31) + (this.fileExtensions == null ? 0 : this.fileExtensions.hashCode());
        int i6 = (i5 * 31) + (this.fileMimeTypes == null ? 0 : this.fileMimeTypes.hashCode());
        int i7 = (i6 * 31) + (this.fileTimes == null ? 0 : this.fileTimes.hashCode());
        int i8 = (i7 * 31) + (this.customValues == null ? 0 : this.customValues.hashCode());
        int i9 = (i8 * 31) + (this.textFileSizes == null ? 0 : this.textFileSizes.hashCode());
        int i10 = (i9 * 31) + (this.attachmentUrls == null ? 0 : this.attachmentUrls.hashCode());
        if (this.attachmentIds == null) {
            i = 0;
        } else {
            i = this.attachmentIds.hashCode();
        }
        // attachmentIds and localUrl are folded in the same way as the earlier fields, through the
        // temporaries i and i2, and a null field adds 0.
        int i11 = (i10 * 31) + i;
        if (this.localUrl == null){
            i = 0;
        } else{
            i2 = this.localUrl.hashCode();
        }
        return (i11 * 31) + i2;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here.
        if (!(obj instanceof AlbumFileData)) {
            return false;
        }
        AlbumFileData albumFileData = (AlbumFileData) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise defers to String.equals;
        // fields are checked in declaration order until the first mismatch.
        if (!Intrinsics.areEqual(this.uniqId, albumFileData.uniqId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileSizes, albumFileData.fileSizes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileTypes, albumFileData.fileTypes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileNames, albumFileData.fileNames)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileExtensions, albumFileData.fileExtensions)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileMimeTypes, albumFileData.fileMimeTypes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileTimes, albumFileData.fileTimes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.customValues, albumFileData.customValues)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.textFileSizes, albumFileData.textFileSizes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.attachmentUrls, albumFileData.attachmentUrls)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.attachmentIds, albumFileData.attachmentIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localUrl, albumFileData.localUrl)) {
            return false;
        }
        return true;
    }

    // Creator for creating instances of the class from a Parcel
    public static final class AlbumFileDataCreator implements Creator<AlbumFileData> {

        @Override
        public AlbumFileData createFromParcel(Parcel p) {
            Intrinsics.checkNotNullParameter(p, "parcel");
            // Arguments are read in the exact order writeToParcel wrote them; if uniqId comes back
            // null, the constructor's check throws.
            return new AlbumFileData(
                    p.readString(), // uniqId
                    p.readString(), // fileSizes
                    p.readString(), // fileTypes
                    p.readString(), // fileNames
                    p.readString(), // fileExtensions
                    p.readString(), // fileMimeTypes
                    p.readString(), // fileTimes
                    p.readString(), // customValues
                    p.readString(), // textFileSizes
                    p.readString(), // attachmentUrls
                    p.readString(),  // attachmentIds
                    p.readString()  // localUrl
            );
        }

        @Override
        public AlbumFileData[] newArray(int size) {
            // Used by Parcel when reading arrays of this type; the new array holds size null
            // slots.
            return new AlbumFileData[size];
        }
    }
}
