/*
 * Android copies it through a Parcel: id goes first as an int, then the seventeen nullable strings
 * in declaration order, and the creator reads them back in that same order.
 */
package ir.velvania.mresalat.ui.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One file, image, video or audio item found on the device (FileFinder) or picked for sending.
 * Fields are in the order FileFinder passes them; dates are the millisecond or MediaStore values
 * as text. Equality is by value, so HashSet merging and selection keys treat equal rows as one.
 * Parcelable so selection trackers can keep FileModel keys in the instance state.
 */
data class FileModel(
    val id: Int = 0,
    val name: String? = null,
    val path: String? = null,
    val size: String? = null,
    val type: String? = null,
    val mimetype: String? = null,
    val dateAdded: String? = null,
    val artist: String? = null,
    val dateModified: String? = null,
    val width: String? = null,
    val height: String? = null,
    val resolution: String? = null,
    val format: String? = null,
    val url: String? = null,
    val album: String? = null,
    val duration: String? = null,
    val nameWithoutExtension: String? = null,
    val absolutePath: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        // Adding a field means adding it to this list and one more readString at the same position
        // below; otherwise every later field shifts by one.
        listOf(name, path, size, type, mimetype, dateAdded, artist, dateModified, width, height,
            resolution, format, url, album, duration, nameWithoutExtension, absolutePath).forEach(dest::writeString)
    }

    /**
     * A companion named CREATOR compiles to the static CREATOR field Android looks up when it
     * rebuilds the object.
     */
    companion object CREATOR : Parcelable.Creator<FileModel> {
        /**
         * Arguments are positional, so the first readString fills name and the last absolutePath;
         * a null written comes back as null.
         */
        override fun createFromParcel(source: Parcel): FileModel = FileModel(source.readInt(),
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString())

        override fun newArray(size: Int): Array<FileModel?> = arrayOfNulls(size)
    }
}
