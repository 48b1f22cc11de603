/*
 * Holds one chat entry's file, forwarding, image-size, playback, error and sync fields as mutable
 * properties, each nullable or defaulted so an empty instance can be created.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import realmtypes.RealmModelMarker

/**
 * Parcelize generates the Parcelable implementation, so no hand-written parcel code exists.
 */
@Parcelize
class ChatPageSchema() : RealmModelMarker, Parcelable {
    var fileMipType: String? = null
    var fileName: String? = null
    var fileSize: String? = null
    var fileSizeText: String? = null
    var fileTime: String? = null
    var fileType: String? = null
    var forwarderId: String? = null
    var forwarderUsername: String? = null
    var hiddenForMe: Boolean = false
    var id: Int = 0
    var imageHeight: Int = 0
    var imageWidth: Int = 0
    var isplaying: Boolean = false
    var lastError: String? = null
    /**
     * Starts at 0L until a sync time is assigned.
     */
    var lastSyncedAt: Long = 0L
    // Stored under the capitalised field name "Latitude".
    var Latitude: String? = null
}
