/*
 * Merges one server conversation into the forward list, matching rows whose userOrConversationId
 * equals either the conversationId or the targetId. With no match it inserts a new row keyed by
 * conversationId. Otherwise it marks one matched row fromConversations and may refresh its
 * sortTime, preferring the conversationId row. It runs as a Realm write block.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.ext.query
import io.realm.kotlin.UpdatePolicy
import ir.velvania.mresalat.ui.api.dataclass.Content
import app.chat2.TimeDateConverter

internal class FullForwardUpsertWriter(
    private val content: Content,

    ) :  Function1<MutableRealm, Unit> {


    override fun invoke(write: MutableRealm) {
        // resp2 holds rows keyed by conversationId and resp holds rows keyed by targetId. The
        // branches below choose by which of the two is empty.
        val resp2 =
            write.query<FullForwardListSchema>("userOrConversationId ==  $0", content.conversationId)
                .find()

        val resp = write.query<FullForwardListSchema>("userOrConversationId ==  $0", content.targetId)
            .find()
        // When both exist, targetId rows whose name equals the title are deleted, and the
        // conversationId branch below still runs. For example, rows keyed "c1" and "u1" both
        // titled "A" leave only "c1", which is then updated.
        if (resp.size > 0 && resp2.size > 0) {
            for (i in resp) {
                if (i.contactName == content.title) {
                    write.delete(
                        write.query<FullForwardListSchema>("contactName == $0 AND   userOrConversationId == $1", content.title,content.targetId)
                            .find()
                    )
                }
            }

        }

        if (resp2.size <= 0 && resp.size<=0) {
            var targetId = ""


            content.toString()
            content.title
            // Both target types key the new row by conversationId.
            if (content.targetType.toString() == "PERSONAL") {

                targetId = content.conversationId
            } else {
                targetId = content.conversationId
            }


            val i = FullForwardListSchema().apply {
                targetType = content.targetType
                userOrConversationId = targetId
                this.targetId = content.targetId
                // A null title puts the same fixed fallback text in both name fields.
                contactName = content.title ?: "نام"
                nickname = content.title ?: "نام"
                // createdAt must be non-null, or this throws outside the try.
                lastSeenYear = content.createdAt!!.year
                lastSeenMonth = content.createdAt!!.month
                lastSeenDay = content.createdAt!!.day
                lastSeenHour = content.createdAt!!.hour
                lastSeenMinute = content.createdAt!!.minute
                lastSeenSecond = content.createdAt!!.second
                status = "OFFLINE"
                content.avatarThumbnail?.let {
                    avatarThumbnailUrl = it.url
                    avatarThumbnailId = it.id
                }
                lastMessageText = content.lastMessageText
                unreadCount =  content.unreadCount
                fromConversations = true

                // Safely convert sortTime only if it's not empty
                if (!content.lastMessageTimestamp?.year.isNullOrEmpty()) {
                    // A null lastMessageTimestamp also counts as empty, which leaves sortTime at
                    // its default.
                    sortTime = TimeDateConverter.toTimestamp(content.lastMessageTimestamp!!)
                }

            }
            try {
            write.copyToRealm(i, UpdatePolicy.ALL)
        }catch (e:Exception){e.toString()}

        } else if (resp2.size>0) {
            content.toString()
            content.title
            try {

                // A conversationId row exists, so its first match is marked fromConversations and
                // given the latest message time when that time has a year.
                val resp3 = write.query<FullForwardListSchema>("userOrConversationId ==  $0", content.conversationId)
                    .first().find()

                if (resp3 != null) {
                    resp3.fromConversations = true

                    if (!content.lastMessageTimestamp?.year.isNullOrEmpty()) {
                        val t = TimeDateConverter.toTimestamp(content.lastMessageTimestamp!!)
                        t.toString()
                        resp3.sortTime = t
                    }
                }
            }catch (e:Exception){e.toString()}




        } else if (resp.size>0){
            content.toString()
            content.title
            try {

            // Only a targetId row exists, so the same update is applied to its first match.
            val resp3 = write.query<FullForwardListSchema>("userOrConversationId ==  $0", content.targetId)
                .first().find()

            if (resp3 != null) {
                resp3.fromConversations = true

                if (!content.lastMessageTimestamp?.year.isNullOrEmpty()) {
                    resp3.sortTime = TimeDateConverter.toTimestamp(content.lastMessageTimestamp!!)
                }
            }
        }catch (e:Exception){e.toString()}

        }
    }
}
