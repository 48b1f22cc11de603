/*
 * Searches one group's stored members, optionally filtering by a case-insensitive substring of the
 * nickname, and returns them sorted by nickname. It opens its own Realm from the app
 * configuration. Results are copied out as unmanaged objects so they stay readable after the
 * finally block closes that Realm. An empty query returns every member of the group.
 */
package app.chat2

import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.localdatabase.GroupMemberSchema

class GroupMemberSearchJob(
    private val query: String,
    private val groupId: String
) {
    suspend operator fun invoke(): Collection<GroupMemberSchema> {
        val configuration = MyApp.realmConfig

        val backgroundRealm = Realm.open(configuration)
        try {
            val filter = if (query.isNotEmpty()) {
                "groupId == \$0 AND nickname CONTAINS[c] \$1"
            } else {
                "groupId == \$0"
            }
            val subscription = if (query.isNotEmpty()) {

                backgroundRealm.query<GroupMemberSchema>(filter,  groupId,query).sort("nickname").find()
            } else {
                backgroundRealm.query<GroupMemberSchema>(filter,  groupId).sort("nickname").find()

            }


            return subscription.map { backgroundRealm.copyFromRealm(it) }
        } finally {
            backgroundRealm.close()
        }
    }
}
