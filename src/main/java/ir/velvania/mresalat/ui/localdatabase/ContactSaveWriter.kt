/*
 * Maps received contact data to a ContactListInMresalatSchema inside a Realm write block. It then
 * copies the object into Realm with UpdatePolicy.ALL, which updates an existing object with the
 * same primary key instead of inserting another.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import ir.velvania.mresalat.ui.api.dataclass.ContactRecieveData

internal class ContactSaveWriter(
    private val data: ContactRecieveData
) : Function1<MutableRealm, Unit> {

    override fun invoke(write: MutableRealm) {
      val   i =  ContactListInMresalatSchema().apply {
            userId = data.userId
            mobileNumber = data.mobileNumber
            contactName = data.contactName
            // A null nickname or status is stored as an empty string. Avatar fields stay null when
            // there is no thumbnail.
            username = data.nickname ?: ""
            status = data.status ?: ""
            data.lastSeen?.year?.toString()
            data.lastSeen?.month?.toString()
            data.lastSeen?.day?.toString()
            data.lastSeen?.hour?.toString()
            data.lastSeen?.minute?.toString()
            data.lastSeen?.second?.toString()
            avatarThumbnailUrl = data.avatarThumbnail?.url
            avatarThumbnailId = data.avatarThumbnail?.id
        }
        // Any exception from the copy is caught and dropped, so it does not propagate out of the
        // write block.
        try {
            write.copyToRealm(i, UpdatePolicy.ALL)

        }catch (e:Exception){e.toString()}
    }
}
