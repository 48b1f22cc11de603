/*
 * Builds a FullForwardListSchema from a ContactFullForward inside a Realm write block, copies it
 * into Realm with UpdatePolicy.ALL and returns the object that copyToRealm gives back. The view
 * model is used only to look up a name when the forward has none.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import ir.velvania.mresalat.ui.api.dataclass.ContactFullForward
import app.chat2.TimeDateConverter

internal class FullForwardSchemaBuilder(
    private val forward: ContactFullForward,
    private val viewModel: ChatPageViewModel2,

) : Function1<MutableRealm, FullForwardListSchema> {
    override fun invoke(write: MutableRealm): FullForwardListSchema {
        return FullForwardListSchema().apply {
            // Copy basic fields from ContactFullForward
            targetType = forward.targetType
            userOrConversationId = forward.userOrConversationId
            targetId = forward.targetId

            // Handle contactName with fallback logic
            contactName = if (forward.contactName.isNullOrEmpty()) {
                 // Called with targetId and a fixed fallback text when contactName is null or
                 // empty. Whatever it returns becomes the stored name.
                 viewModel.getContactName2(
                    forward.targetId,
                   "ثبت نشده"
                )
            } else {
                forward.contactName
            }

            // Copy existing fields
            fromConversations = forward.fromConversations
            // A null nickname or status becomes an empty string.
            nickname = forward.nickname ?: ""
            lastSeenYear = forward.lastSeen.year
            lastSeenMonth = forward.lastSeen.month
            lastSeenDay = forward.lastSeen.day
            lastSeenHour = forward.lastSeen.hour
            lastSeenMinute = forward.lastSeen.minute
            lastSeenSecond = forward.lastSeen.second
            status = forward.status ?: ""
            avatarThumbnailUrl = forward.avatarThumbnail.url
            avatarThumbnailId = forward.avatarThumbnail.id
            lastMessageText = forward.lastMessageText
            unreadCount = forward.unreadCount
            // When the sortTime year is null or empty, sortTime keeps the schema's default value.
            if(forward.sortTime.year.isNullOrEmpty()) {
                // Safely convert sortTime only if it's not empty
            }else{
                val t = TimeDateConverter.toTimestamp(forward.sortTime)
                forward.contactName.toString()
                t.toString()
                sortTime = t
            }



        }.let {

            // copyToRealm returns the managed copy, and invoke returns that copy rather than the
            // unmanaged object built above.
            write.copyToRealm(it, UpdatePolicy.ALL)

        }

    }
}
