/*
 * Declares a Realm-stored, Parcelable chat page record with upload state and a worker id, plus a
 * nested Realm record for album attachments.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.os.Parcel
import android.os.Parcelable

import io.realm.kotlin.types.RealmObject

import java.util.UUID

class ChatPageSchema() : RealmObject, Parcelable {

    var uploading: Boolean? = null

    var workerId: String? = null

    override fun writeToParcel(p0: Parcel, flags: Int) {
        // Nothing is written to the parcel.
    }

    class AlbumAttachmentRealm() : RealmObject {

        /**
         * Each new attachment gets its own random UUID string unless reassigned.
         */
        var uniqId: String = UUID.randomUUID().toString()

        var id: String? = null

        var url: String? = null

        /**
         * Starts as an empty string, not null like the other optional fields.
         */
        var attachmentGetTime: String? = ""
    }
}
