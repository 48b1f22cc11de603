/*
 * Realm-persisted record of one group member, linking a user id to a group id with role, nickname,
 * status and optional avatar and timestamp objects.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class GroupMemberSchema : RealmObject {

    /**
     * Realm requires this id to be unique among stored members.
     */
    @PrimaryKey
    var _id: String = ""

    var userId: String = ""

    var status: String? = null

    var lastSeen: String? = null

    var groupId: String = ""

    var nickname: String = ""

    var role: String = ""

    var avatarThumbnail: AvatarThumbnailUser? = null

    var createdAt: DateSchemaRealm? = null

    var updatedAt: DateSchemaRealm? = null
}
