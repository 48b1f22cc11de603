/*
 * Builds one conversation-list row from content inside a Realm write and stores it with
 * copyToRealm under UpdatePolicy.ALL. It first looks up the stored row with the same
 * conversationId, keeps its preText, and keeps its last-message timestamp when the last message id
 * has not changed. sortTime follows whichever timestamp was kept. The title is read from
 * titleHolder, so the caller must fill it before writeConversation runs, and a non-null targetType
 * passed to the constructor overrides the one in content.
 */
package ir.velvania.mresalat.ui.localdatabase

import app.chat3.ChatKind
import app.chat3.MemberRole
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import ir.velvania.mresalat.ui.api.dataclass.Content
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import kotlin.jvm.internal.Ref
import app.chat2.TimeDateConverter

internal class ConversationListWriter(private val content: Content, private val targetType: String?, private val titleHolder: Ref.ObjectRef<String>) {
     fun writeConversation(write: MutableRealm) {

       // Only the first match is used; with no stored row this is null, and both previous values
       // below become empty strings.
       val existingMessage = write.query(ChatListSchema::class, "conversationId == $0", content.conversationId).find().firstOrNull()
        val previousPreText = existingMessage?.let { it.preText.toString() } ?: ""
        val previousMessageId = existingMessage?.let { it.lastMessageId.toString() } ?: ""
       write.copyToRealm(ChatListSchema().apply {
           id = 1
           userId = content.userId
           conversationId = content.conversationId
           targetId = content.targetId
           // The constructor's targetType wins; content.targetType is used only when it is null.
           this.targetType = this@ConversationListWriter.targetType ?: content.targetType
           // Read at write time, so titleHolder must already hold the title.
           title = titleHolder.element
           // Requires content.createdAt and updatedAt to be non-null.
           // lastMessageTimestamp is needed when there is no stored preText or the last message
           // changed.
           content.avatarThumbnail?.let {
               avatarThumbnailId = it.id
               avatarThumbnailUrl = it.url
           }
           // preText is never taken from content; it comes from the stored row, or is empty for a
           // new one.
           preText = previousPreText
           muted = content.isMuted
           unreadCount = content.unreadCount
           lastMessageId = content.lastMessageId
           lastMessageText = content.lastMessageText
           lastMessageRealName = content.lastMessageRealName
               // Keep the stored timestamp while the last message is unchanged
               if (previousPreText.isEmpty() || previousMessageId != content.lastMessageId){
               // On this branch content.lastMessageTimestamp must be non-null, or !! throws and
               // the write fails.
               lastMessageTimestampYear = content.lastMessageTimestamp!!.year
               lastMessageTimestampMonth = content.lastMessageTimestamp!!.month
               lastMessageTimestampDay = content.lastMessageTimestamp!!.day
               lastMessageTimestampHour = content.lastMessageTimestamp!!.hour
               lastMessageTimestampMinuts = content.lastMessageTimestamp!!.minute
               lastMessageTimestampSecond = content.lastMessageTimestamp!!.second

           }else{
               lastMessageTimestampYear = existingMessage!!.lastMessageTimestampYear
               lastMessageTimestampMonth = existingMessage.lastMessageTimestampMonth
               lastMessageTimestampDay = existingMessage.lastMessageTimestampDay
               lastMessageTimestampHour = existingMessage.lastMessageTimestampHour
               lastMessageTimestampMinuts = existingMessage.lastMessageTimestampMinuts
               lastMessageTimestampSecond = existingMessage.lastMessageTimestampSecond
           }
           fakeSupportConversation = content.fakeSupportConversation ?: false
           this.sepehrTag = content.sepehrTag.toString()
               // Supervisor conversations always get the ADVISOR role; others take content.role,
               // or "MEMBER" when it is null.
               if (this@ConversationListWriter.targetType==ChatKind.SUPPERVISOR.toString())
                   role = MemberRole.ADVISOR.toString()
               else
             role = content.role ?: "MEMBER"
             canSendMessage = content.canSendMessage
             lastMessageType = content.lastMessageType
             // createdAt and updatedAt must be non-null or !! throws; after the first !! the smart
             // cast lets the next lines read the field without it.
             createdYear = content.createdAt!!.year
             createdMonth = content.createdAt.month
             createdDay = content.createdAt.day
             createdHour = content.createdAt.hour
             createdMinuts = content.createdAt.minute
             createdSecond = content.createdAt.second
             updatedYear = content.updatedAt!!.year
             updatedMonth = content.updatedAt.month
             updatedDay = content.updatedAt.day
             updatedHour = content.updatedAt.hour
             updatedMinuts = content.updatedAt.minute
             updatedSecond = content.updatedAt.second
             deletedAt = content.deletedAt
             // When seenTime is null, a fixed set of date strings is stored, so the seen fields
             // are never left unset.
             if (content.seenTime == null) {
                 seenTimeYear = "1403"
                 seenTimeMonth = "02"
                 seenTimeDay = "01"
                 seenTimeHour = "14"
                 seenTimeMinuts = "44"
                 seenTimeSecond = "44"

             } else {
                 seenTimeYear = content.seenTime.year
                 seenTimeMonth = content.seenTime.month
                 seenTimeDay = content.seenTime.day
                 seenTimeHour = content.seenTime.hour
                 seenTimeMinuts = content.seenTime.minute
                 seenTimeSecond = content.seenTime.second
             }
             // A missing active or hasAssignee flag is stored as false.
             active = content.active ?: false
             hasAssignee = content.hasAssignee ?: false

               // Same condition as the timestamp branch above, so sortTime always agrees with the
               // stored last-message timestamp fields.
               if (previousPreText.isEmpty() || previousMessageId != content.lastMessageId){
               sortTime = TimeDateConverter.toSortTime(content.lastMessageTimestamp!!)
               }else{
                   // The kept stored fields are turned into strings and rebuilt into a
                   // TimeDateModel, because toSortTime takes that model.
                   sortTime = TimeDateConverter.toSortTime(
                       TimeDateModel(
                           existingMessage!!.lastMessageTimestampYear.toString(),
                           existingMessage.lastMessageTimestampMonth.toString(),
                           existingMessage.lastMessageTimestampDay.toString(),
                           existingMessage.lastMessageTimestampHour.toString(),
                           existingMessage.lastMessageTimestampMinuts.toString(),
                           existingMessage.lastMessageTimestampSecond.toString(),
                       )
                   )
               }
       },UpdatePolicy.ALL)
    }
}
