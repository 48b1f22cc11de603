/*
 * Realm model with userId as key, one row per user; copying in a second row with the same userId
 * without an update policy fails.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * A phone contact that has an account in the messenger (ContactSaveWriter), one row per user.
 */
class ContactListInMresalatSchema : RealmObject {
    @PrimaryKey
    var userId: String = ""
    var mobileNumber: String = ""
    var contactName: String = ""
    var username: String = ""
    var status: String = ""
    var avatarThumbnailUrl: String? = null
    var avatarThumbnailId: String? = null
}
