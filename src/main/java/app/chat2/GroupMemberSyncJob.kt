/*
 * Brings the stored member list of one group in line with a member list fetched from the server,
 * all within one Realm write transaction. Members whose composite key is missing from the incoming
 * list are deleted first. Every incoming member is then rebuilt from the response and upserted, so
 * the deletions and updates commit together.
 */
package app.chat2

import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.postgetmodel.GroupUserResponse
import ir.velvania.mresalat.ui.localdatabase.AvatarThumbnailUser
import ir.velvania.mresalat.ui.localdatabase.DateSchemaRealm
import ir.velvania.mresalat.ui.localdatabase.GroupMemberSchema

class GroupMemberSyncJob(
    private val groupId: String,
    private val members: List<GroupUserResponse>
) {
    suspend operator fun invoke() {
        MyApp.realm.write {
            // Get existing members for this group
            val existingIds = query<GroupMemberSchema>("groupId == \$0", groupId).find()

            // Compare existing DB members against new server data
            val incomingIds = members.map { "${groupId}_${it.userId}" }.toSet()

            // Delete members no longer in the group
            existingIds.forEach { existing ->
                if (existing._id !in incomingIds) {
                    // findLatest resolves the object inside this transaction and returns null if
                    // it is already gone, in which case delete is skipped.
                    findLatest(existing)?.let { delete(it) }
                }
            }

            // Upsert incoming members
            members.forEach { user ->
                val member = GroupMemberSchema().apply {
                    // The key joins group and user ids, for example g1 and u7 give g1_u7. It can
                    // match incomingIds only when user.groupId equals the job's groupId.
                    _id = "${user.groupId}_${user.userId}"
                    this.userId = user.userId
                    this.groupId = user.groupId
                    this.nickname = user.nickname
                    this.status = user.status
                    this.role = user.role
                    // Parts are joined without zero padding, so month 3 and minute 7 appear as 3
                    // and 7; a null lastSeen is stored as an empty string.
                    this.lastSeen = user.lastSeen?.let {
                        "${it.year}-${it.month}-${it.day} ${it.hour}:${it.minute}:${it.second}"
                    } ?: ""

                    // Map nested schemas
                    this.avatarThumbnail = AvatarThumbnailUser().apply {
                        this.id = user.avatarThumbnail.id
                        this.url = user.avatarThumbnail.url
                        this.generatedAt =user.avatarThumbnail.generatedAt
                    }

                    this.createdAt = DateSchemaRealm().apply {
                        year = user.createdAt.year
                        month = user.createdAt.month
                        day = user.createdAt.day
                        hour = user.createdAt.hour
                        minute = user.createdAt.minute
                        second = user.createdAt.second
                    }

                    this.updatedAt = DateSchemaRealm().apply {
                        year = user.updatedAt.year
                        month = user.updatedAt.month
                        day = user.updatedAt.day
                        hour = user.updatedAt.hour
                        minute = user.updatedAt.minute
                        second = user.updatedAt.second
                    }
                }

                // UpdatePolicy.ALL overwrites an existing row with the same primary key instead of
                // failing, which makes this an upsert.
                copyToRealm(member, UpdatePolicy.ALL)
            }
        }
    }
}
