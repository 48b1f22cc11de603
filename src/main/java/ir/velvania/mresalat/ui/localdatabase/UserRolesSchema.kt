/*
 * Realm-persisted object storing a user's role record, with its process, instance and user
 * details.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class UserRolesSchema : RealmObject {
    var roleId: Int? = 0
    var processUUID: String = ""
    /**
     * Realm primary key, so each stored record has a distinct eventId.
     */
    @PrimaryKey
    var eventId: String = ""
    var roleName: String = ""
    var roleType: String = ""
    var roleAccessType: String = ""
    var isBackRole: Boolean = false
    var instanceId: String = ""
    var instanceTitle: String = ""
    var instanceFa: String = ""
    var instanceEn: String = ""
    var userId: String = ""
    var invalid: Boolean = false
}
