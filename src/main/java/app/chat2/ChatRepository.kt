/*
 * Stores and reads chat messages, group members and chat-list rows in the Realm database held by
 * MyApp.realm, through a companion object that the typealias exposes as a single shared instance.
 * Most update methods launch their work on repositoryScope and return at once, so a true result
 * only means the launch did not throw. Reads run synchronously on the caller's thread. The three
 * paging reads first resolve a conversation, either from the search key or from the ChatListSchema
 * row whose targetId is the user, then sort it and cut one page by offset.
 * downloadMediaForMessages commits the whole batch in one write before it fetches any thumbnail.
 */
package app.chat2

import ir.velvania.mresalat.ui.localdatabase.chatPageServerOrder
import android.content.Context
import com.google.gson.Gson
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import io.realm.kotlin.query.Sort
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.Content
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.dataclass.MessageRecieveReactionModel
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.api.postgetmodel.GroupUserResponse
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.localdatabase.GroupMemberSchema
import ir.velvania.mresalat.ui.models.DownloadPreference
import app.chat3.ApiConfig
import app.chat3.MessageType
import app.chat3.OutgoingStatus
import java.io.File
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The companion under the name its callers import (app.chat2.ChatRepositoryImpl).
typealias ChatRepositoryImpl = ChatRepository.ChatRepositoryImpl

interface ChatRepository {

    // The chat-page store in the form ChatRepository3 reads and writes it.
    object ChatDao {
        /**
         * Each ChatDao method passes its arguments unchanged to the companion method of the same
         * name and returns that method's result.
         */
        fun getPagedMessagesAsc(search: String?, userId: String, searchFrom: Boolean?, searchPage: Int?, page: Int, defaultPageSize: Int) = ChatRepositoryImpl.getPagedMessagesAsc(search, userId, searchFrom, searchPage, page, defaultPageSize)
        fun getFirstPagedMessages(search: String?, userId: String, searchFrom: Boolean?, searchPage: Int?, page: Int, defaultPageSize: Int) = ChatRepositoryImpl.getFirstPagedMessages(search, userId, searchFrom, searchPage, page, defaultPageSize)
        fun getPagedMessagesDesc(search: String?, userId: String, searchFrom: Boolean?, searchPage: Int?, page: Int, defaultPageSize: Int) = ChatRepositoryImpl.getPagedMessagesDesc(search, userId, searchFrom, searchPage, page, defaultPageSize)
        /**
         * This call picks the ContentChatPage overload with its defaults, so ChatPageSaver gets
         * null for both follow flags.
         */
        suspend fun saveChatPages(items: List<ContentChatPage>) = ChatRepositoryImpl.saveChatPages(items)
    }

    companion object ChatRepositoryImpl {

        // Callers reach the store as ChatRepository.repository.
        val repository: ChatRepositoryImpl get() = this

        /**
         * Because of the SupervisorJob, one failed launched update does not cancel this scope or
         * the other jobs running in it; nothing shown here ever cancels the scope.
         */
        val repositoryScope: CoroutineScope = CoroutineScope(Dispatchers.IO  + SupervisorJob())

        // Parses the extra-data payload; blank, "null" or "{}" yields null, as does invalid JSON.
        internal fun parseExtraData(gson: Gson, extraData: Any?): ExtraDataSend? {
            // Whatever object is passed, its toString() is what gets parsed, so a String is used
            // as is and any other type is parsed from its text form.
            val json = extraData?.toString()?.trim()
            if (json.isNullOrEmpty() || json == "null" || json == "{}") {
                return null
            }
            // runCatching turns malformed JSON into null, so the caller gets the same null for
            // invalid input as for an empty payload.
            return runCatching { gson.fromJson(json, ExtraDataSend::class.java) }.getOrNull()
        }

        /**
         * Saving a reaction is fire-and-forget: the method returns before ReactionUpdate has run,
         * and the caller gets no result.
         */
        fun saveReaction(
            messageRecieveReactionModel: MessageRecieveReactionModel
            ) {

                val realm = MyApp.realm
            try {
                repositoryScope.launch {


                    // ReactionUpdate is built from the realm and the model, then invoked with the
                    // launched coroutine as its scope.
                    ReactionUpdate( realm,  messageRecieveReactionModel)(this)




                }
            } catch (e: Exception) {
               e.toString()

            }
    }

        /**
         * This group-member overload suspends until GroupMemberSyncJob has finished on the IO
         * dispatcher, unlike the launch-based updates below.
         */
        suspend fun saveChatPages(items: List<GroupUserResponse>,workerId:String) {

            withContext(Dispatchers.IO) {

               GroupMemberSyncJob(workerId,items)()

            }
        }

        // The chat-page form of saveChatPages: stores the messages (insert or update by messageId).
        suspend fun saveChatPages(items: List<ContentChatPage>, workerId: String = "", newMessages: Boolean? = false) =
            MyApp.realm.write(ChatPageSaver(items, Gson(), null, null, MyApp.realm))

        /**
         * Writes statusIC as a string into messageState. The method returns true whenever the
         * write commits, including when no message has this id and nothing changes; it returns
         * false only if the write throws.
         */
        suspend fun updateMessageStatus(messageId: String, statusIC: Int, typeMessage: Int): Boolean {
            val realm = MyApp.realm
            return try {
                realm.write {
                    // The query runs inside the write block, so the record it returns can be
                    // changed, and the assignment is saved when the block commits.
                    val query = query<ChatPageSchema>("messageId == $0", messageId)
                    val message = query.first().find()   // Get the first matching record

                    if (message != null) {
                        message.messageState = statusIC.toString()
                    }
                }
                true
            } catch (e: Exception) {
                e.toString()
                false
            }
        }

        /**
         * Launches ThumbnailUpdate for the temporary message and returns true before the url has
         * been stored.
         */
        fun updateTempMessageUrl(tempId: String, url: String): Boolean {
            val realm = MyApp.realm
            return try {

                // The holder starts as "" and is passed to ThumbnailUpdate by reference; this
                // method does not read it again after the launch.
                val uploadFileHolder = Ref.ObjectRef<String>()
                uploadFileHolder.element = ""
                  repositoryScope.launch   {
                     ThumbnailUpdate( realm,  url,tempId,uploadFileHolder)(this)

                }

                true
            } catch (e: Exception) {
                "Error updating thumbnail for messageId: $tempId"
                false
            }
        }

        /**
         * Only attachmentId and filePath reach AlbumThumbnailUpdate; the messageId argument is not
         * passed on. The result is true as soon as the job is launched.
         */
        fun updateThumbnailPath(attachmentId: String, messageId: String, filePath: String): Boolean {
            val realm = MyApp.realm

            return try {
                repositoryScope.launch   {
                    AlbumThumbnailUpdate( realm,  attachmentId,filePath)(this)


                }

                true
            } catch (e: Exception) {
                "Error updating thumbnail for messageId: $attachmentId"
                false
            }
        }
        /**
         * A synchronous lookup. It returns null when no message has this id, when that message's
         * workerId is null, or when the query throws.
         */
        fun getWorkerIdByMessageId(messageId: String): String? {
            val realm = MyApp.realm

            return try {
                realm.query<ChatPageSchema>("messageId == $0", messageId)
                    .first()
                    .find()
                    ?.workerId
            } catch (e: Exception) {
                "Error fetching workerId for messageId: $messageId"
                null
            }
        }
        /**
         * Stores the worker UUID on the message through WorkerIdUpdate in the background. The true
         * result reflects only the launch.
         */
        fun updateW(messageId: String, workerId: UUID): Boolean {
            val realm = MyApp.realm
            return try {
                repositoryScope.launch   {
                    WorkerIdUpdate( realm,messageId,workerId)(this)

                }

                true
            } catch (e: Exception) {
                "Error updating thumbnail for messageId: $messageId"
                false
            }
        }

        /**
         * Updates the conversation's seen time in the background; any error thrown while launching
         * is swallowed, and the method returns nothing.
         */
        fun updateConversationTime(
            conversationId: String,
            timeDateModel: TimeDateModel
        ) {

            val realm = MyApp.realm
            try {

                 repositoryScope.launch   {
                    SeenTimeUpdate( realm, conversationId, timeDateModel)(this)

            }

            } catch (e: Exception) {
            }
        }

        /**
         * Searches the members of groupId for the given text with GroupMemberSearchJob and
         * suspends until the result is ready on IO.
         */
        suspend fun updateTempMessage( groupId: String, search: String, ): Collection<GroupMemberSchema> {

            return withContext(Dispatchers.IO) {

                GroupMemberSearchJob( search,  groupId)()

            }
        }

        /**
         * Matches text case-insensitively with contains[c]. It leaves out outgoing messages still
         * in WAIT and messages deleted for everyone, and returns the newest first. copyFromRealm
         * detaches the results, so the list stays usable after later writes.
         */
        fun searchMessages(search: String, conversationId: String): List<ChatPageSchema> {

            val realm = MyApp.realm
            val messages = realm.query<ChatPageSchema>(
                "text contains[c] $0 AND messageState != $1 AND conversationId == $2 AND deletedAll == $3",
                search, OutgoingStatus.WAIT.toString(), conversationId, false
            )
                .sort("sortTime", Sort.DESCENDING)
                .find()
            return realm.copyFromRealm(messages)
        }

        /**
         * Returns the stored localUrl only when it names an existing regular file. It returns ""
         * when no row matches, when the file is missing or is a directory, or when the query
         * throws.
         */
        fun getCachedPath(attachmentId: String): String {
            val realm = MyApp.realm
            return try {

                val path = realm.query<ChatPageSchema>(
                    "attachmentId == $0 AND (LocalUrl != '' AND LocalUrl != nil)",
                    attachmentId
                )
                    .first()
                    .find()
                    ?.localUrl

                if (path != null) {
                    val file = File(path)
                    if (file.exists() && file.isFile) {
                        return path // valid path
                    }
                }
                ""
            } catch (e: Exception) {
                "" // on error return empty
            }
        }

        /**
         * ChatLastMessageWriter runs inside the write transaction. The method returns true after
         * the commit, and false if the writer or the commit throws, in which case Realm discards
         * the transaction.
         */
        suspend fun saveContent(content: Content): Boolean {

            val realm = MyApp.realm
            return try {
                realm.write {
                    ( ChatLastMessageWriter( content ))(this)
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Each call creates a new CoroutineScope rather than using repositoryScope, so the
         * download job is not tied to the shared SupervisorJob and nothing here can cancel it.
         */
        fun downloadChatMessage(  context: Context,  chatMessage: ContentChatPage, downloadPreference: DownloadPreference, followExternalSteaming: Boolean? = false) {
            CoroutineScope(Dispatchers.IO).launch {
                AutoDownloadJob(chatMessage, downloadPreference, followExternalSteaming, context)()
            }

        }

         fun deleteChatByMessageId(messageId: String): Boolean {
            val realm = MyApp.realm
            return try {
                repositoryScope.launch {
                    // DeleteChatJob is invoked with no scope argument, unlike the update helpers,
                    // which receive the coroutine. The method returns true once the job is
                    // launched.
                    DeleteChatJob(realm, messageId)()
                }
                true
            } catch (e: Exception) {
                "Error deleting chat with messageId: $messageId"
                false
            }
        }

        /**
         * Stores the url through LocalUrlUpdate in the background and returns true without waiting
         * for the write.
         */
        fun updateThumbnailUrl(messageId: String, url: String): Boolean {
            val realm = MyApp.realm
            return try {
                repositoryScope.launch   {
                    LocalUrlUpdate( realm,  messageId,url)(this)

                }

                true
            } catch (e: Exception) {
                "Error updating thumbnail for messageId: $messageId"
                false
            }
        }

        /**
         * The order matters: every message is saved first in one transaction, and then each
         * message's thumbnails are synced one message at a time. Each message has its own try, so
         * a failure on one message does not stop the rest. A failure in the save itself reaches
         * the caller through the outer rethrow.
         */
        suspend fun downloadMediaForMessages(
            list: List<ContentChatPage>,
            followExternalSteaming: Boolean? = false,
            followThumbanailChange: Boolean? = false
        ) {
            try {




                // One Gson instance serves the whole batch inside ChatPageSaver.
                val gson = Gson()

                val realm = MyApp.realm

                // 1) ذخیره همه پیام‌ها
                realm.write {
                    // Unlike the plain saveChatPages overload, this save passes the caller's
                    // thumbnail-change and external-streaming flags to ChatPageSaver.
                    ChatPageSaver( list, gson, followThumbanailChange, followExternalSteaming,realm )(this)
                }
           // Each withContext suspends until that message's sync has completed, so thumbnails are
           // fetched strictly in list order.
           for (msg in list) {
                try {
                    // 2) دانلود تامبنیل پیام (فقط برای image/video/...)
                    val shouldDownloadMessageThumb = msg.messageType == MessageType.VIDEO.toString() ||
                            msg.messageType == MessageType.I_VIDEO.toString() ||
                            msg.messageType == MessageType.IMAGE.toString() ||
                            msg.messageType == MessageType.STORY.toString()

                    // VIDEO, I_VIDEO, IMAGE and STORY messages get a single thumbnail sync. ALBUM
                    // and POST messages go through AlbumThumbnailSync. Every other type skips
                    // straight to the reply step.
                    if (shouldDownloadMessageThumb) {
                          withContext(Dispatchers.IO)  {
                            MessageThumbnailSync(msg).invokeWithScope(this)
                        }
                    }else if (  msg.messageType == MessageType.ALBUM.toString() || msg.messageType == MessageType.POST.toString()) {

                        // A new IntRef, starting at 0, is created for each album or post and
                        // shared with AlbumThumbnailSync by reference.
                        val index = Ref.IntRef()
                        withContext(Dispatchers.IO)  {
                            AlbumThumbnailSync(msg, index).invokeWithScope(this)

                            }

                    }

                    // 3) دانلود تامبنیل ریپلای اگر وجود داشته باشد
                    if (!msg.replyRefMessageId.isNullOrEmpty() && !msg.replyRefMessageType.isNullOrEmpty()) {
                        // If replyRefMessageAttachmentThumbnail is null, the !! throws; the
                        // per-message catch absorbs it, so only this message's reply step is
                        // skipped.
                        val replyUrl = msg.replyRefMessageAttachmentThumbnail!!.url.toString()

                        // Reply thumbnails are synced here only when the replied-to message is
                        // neither an ALBUM nor a POST.
                        if (!replyUrl.isNullOrEmpty() && msg.replyRefMessageType.toString() != MessageType.ALBUM.toString() && msg.replyRefMessageType.toString()  != MessageType.POST.toString()) {


                                withContext(Dispatchers.IO) {

                                    ReplyThumbnailSync(msg).invokeWithScope(this)
                                }


                        }
                    }
                } catch (e: Exception) {
                    e.toString()


                    msg.messageId
                }
            }
            } catch (e: Exception) {
                // Rethrows the original exception unchanged, so the caller sees the real error,
                // including one from the initial write.
                throw e
            }

        }

        /**
         * In search mode, search is matched against conversationId and only rows marked
         * isFirstPage are taken; a null searchFrom becomes false and a null searchPage becomes -1.
         * Otherwise the conversation comes from the first ChatListSchema row whose targetId is
         * userId, and if there is no such row the result is empty.
         */
        fun getFirstPagedMessages(
            search: String?,
            userId: String,
            searchFrom: Boolean?,
            searchPage: Int?,
            page: Int,
            defaultPageSize: Int
        ): List<ChatPageSchema> {

            val realm = MyApp.realm
            // Page 0 or any negative page is treated as page 1. For example, page 3 with a page
            // size of 20 gives an offset of (3-1)*20 = 40.
            val safePage = max(1, page)
            val offset = (safePage - 1) * defaultPageSize
            val query = if ( !search.isNullOrEmpty()) {
                // When searching
                realm.query<ChatPageSchema>(

                    "conversationId == $0 AND isSearchData == $1 AND searchPage == $2 AND isFirstPage == true AND deletedAll == $3",
                      search , searchFrom ?: false, searchPage ?: -1,false

                )
            } else {
                // When NOT searching
                val firstOrNull = realm.query<ChatListSchema>(
                    "targetId == $0",
                    userId
                ).find().firstOrNull() ?: return listOf()
                realm.query<ChatPageSchema>(
                    "conversationId == $0",
                    firstOrNull.conversationId.toString()
                )
            }
            // The full result is sorted by sortTime ascending so that the offset slice is stable;
            // the slice is then re-ordered by ChatPageSortTimeComparatorB before it is returned.
            val realmQuery = query.sort("sortTime", Sort.ASCENDING) .find()

            val newList = realmQuery
            if (newList.isEmpty()) {
                return listOf()
            }

            val startIndex = offset
            // The end index is clamped to the list size. With 45 rows and a page size of 20, page
            // 3 returns rows 40 to 44, which is 5 rows; page 4 starts at 60, and since 60 is not
            // below 45 it gets an empty list.
            val endIndex = (startIndex + defaultPageSize).coerceAtMost(newList.size)

            return if (startIndex < newList.size) {
                newList
                    .subList(startIndex, endIndex)
                    .sortedWith(ChatPageSortTimeComparatorB())
            } else emptyList()
        }

        /**
         * Uses the same filters as getPagedMessagesAsc, with no isFirstPage condition. Its
         * ordering is done in memory with chatPageServerOrder, so every matching row is loaded
         * before the page is cut.
         */
        fun getPagedMessagesDesc(
            search: String?,
            userId: String,
            searchFrom: Boolean?,
            searchPage: Int?,
            page: Int,
            defaultPageSize: Int
        ): List<ChatPageSchema> {

            val realm = MyApp.realm
            val safePage = max(1, page)
            val offset = (safePage - 1) * defaultPageSize
            val query = if ( !search.isNullOrEmpty()) {
                // When searching
                realm.query<ChatPageSchema>(

                    "conversationId == $0 AND isSearchData == $1 AND searchPage == $2 AND deletedAll == $3",
                    search , searchFrom ?: false, searchPage ?: -1,false

                )
            } else {
                // When NOT searching
                val firstOrNull = realm.query<ChatListSchema>(
                    "targetId == $0",
                    userId
                ).find().firstOrNull() ?: return listOf()
                realm.query<ChatPageSchema>(
                    "conversationId == $0",
                    firstOrNull.conversationId.toString()
                )
            }
            // The sort is descending, so page 1 holds the newest messages, and the slice is
            // returned in that order with no extra sort. Of one second, the later sent (the server's
            // message ids grow in send order) comes first, so a cut inside a second takes its newest.
            val realmQuery = query.find().sortedWith(chatPageServerOrder.reversed())

            val newList = realmQuery
            if (newList.isEmpty()) {
                return listOf()
            }

            val startIndex = offset
            val endIndex = (startIndex + defaultPageSize).coerceAtMost(newList.size)

            return if (startIndex < newList.size) {
                newList
                    .subList(startIndex, endIndex)

            } else emptyList()
        }

        /**
         * Same steps as getFirstPagedMessages without the isFirstPage filter. The ascending slice
         * is re-ordered with ChatPageSortTimeComparatorA.
         */
        fun getPagedMessagesAsc(
            search: String?,
            userId: String,
            searchFrom: Boolean?,
            searchPage: Int?,
            page: Int,
            defaultPageSize: Int
        ): List<ChatPageSchema> {

            val realm = MyApp.realm
            val safePage = max(1, page)
            val offset = (safePage - 1) * defaultPageSize
            val query = if ( !search.isNullOrEmpty()) {
                // When searching
                realm.query<ChatPageSchema>(

                    "conversationId == $0 AND isSearchData == $1 AND searchPage == $2 AND deletedAll == $3",
                    search , searchFrom ?: false, searchPage ?: -1,false

                )
            } else {
                // When NOT searching
                val firstOrNull = realm.query<ChatListSchema>(
                    "targetId == $0",
                    userId
                ).find().firstOrNull() ?: return listOf()
                realm.query<ChatPageSchema>(
                    "conversationId == $0",
                    firstOrNull.conversationId.toString()
                )
            }
            val realmQuery = query.sort("sortTime", Sort.ASCENDING) .find()

            val newList = realmQuery
            if (newList.isEmpty()) {
                return listOf()
            }

            val startIndex = offset
            val endIndex = (startIndex + defaultPageSize).coerceAtMost(newList.size)

            return if (startIndex < newList.size) {
                newList
                    .subList(startIndex, endIndex)
                    .sortedWith(ChatPageSortTimeComparatorA())
            } else emptyList()
        }

       /**
        * Only IMAGE messages are taken as neighbours: up to 30 strictly older and 30 strictly
        * newer, so neighbours with an equal sortTime are left out. The target is included whatever
        * its type. The neighbour queries use the conversationId argument, not the target's own
        * conversation. For example, a target with 45 older images gets the 30 nearest of them.
        */
       fun getMessagesAround(
            currentMessageId: String,
            conversationId: String
        ): List<ChatPageSchema> {
            val realm = MyApp.realm

            // First: Get the target message
            val target = realm.query<ChatPageSchema>("messageId == $0", currentMessageId)
                .first()
                .find() ?: run {
                // A return inside run leaves getMessagesAround itself, so an unknown id gives an
                // empty list.
                return emptyList()
            }

            // Step 1: Get messages before the target (sorted descending -> then reverse)
            val before = realm.query<ChatPageSchema>(
                "sortTime < $0 AND conversationId == $1 AND messageType == $2",
                target.sortTime, conversationId, MessageType.IMAGE.toString()
            )
                .sort("sortTime", Sort.DESCENDING)
                .limit(30)
                .find()
                .reversed()

            // Step 2: Target message
            val current = listOf(target)

            // Step 3: Get messages after the target (sorted ascending)
            val after = realm.query<ChatPageSchema>(
                "sortTime > $0 AND conversationId == $1 AND messageType == $2",
                target.sortTime, conversationId, MessageType.IMAGE.toString()
            )
                .sort("sortTime", Sort.ASCENDING)
                .limit(30)
                .find()

            // Combine: before (chronological) + target + after (chronological)
            val all = before + current + after

            return all
        }

      /**
       * Only I_VOICE messages with a non-empty LocalUrl qualify, so voice notes that have not been
       * downloaded are skipped. The result is null when there is no later one or when the current
       * id is unknown.
       */
      fun getNextVoice(currentMessageId: String): ChatPageSchema? {

            val realm = MyApp.realm

            // 1. پیام فعلی
            val current = realm.query<ChatPageSchema>("messageId == $0", currentMessageId)
                .first()
                .find() ?: return null

            // 2. دنبال پیام صوتی بعدی بگرد (ASC = از قدیم به جدید)
            // دنبال اولین پیام صوتی زمانی که sortTime بزرگ‌تر از پیام فعلی
            val next = realm.query<ChatPageSchema>(
                "sortTime > $0 AND messageType == $1 AND conversationId == $2 AND LocalUrl != nil AND LocalUrl != ''",
                current.sortTime, MessageType.I_VOICE.toString(), current.conversationId.toString()
            )
                .sort("sortTime", Sort.ASCENDING)
                .first()
                .find()

            return next
        }

      /**
       * Mirror of getNextVoice: the descending sort makes first() return the nearest earlier
       * downloaded voice note, or null if there is none.
       */
      fun getPreviousVoice(currentMessageId: String): ChatPageSchema? {
            val realm = MyApp.realm

            // 1. پیام فعلی
            val current = realm.query<ChatPageSchema>("messageId == $0", currentMessageId)
                .first()
                .find() ?: return null

            // 2. دنبال پیام صوتی قبلی بگرد (از قدیم به جدید، sort = DESC برای قبلی)
            // دنبال آخرین پیام صوتی زمانی که sortTime کوچک‌تر از پیام فعلی
            val previous = realm.query<ChatPageSchema>(
                "sortTime < $0 AND messageType == $1 AND conversationId == $2 AND LocalUrl != nil AND LocalUrl != ''",
                current.sortTime, MessageType.I_VOICE.toString(), current.conversationId.toString()
            )
                .sort("sortTime", Sort.DESCENDING)
                .first()
                .find()

            return previous
        }

     /**
      * Returns the highest stored id plus one. An empty table yields 0 + 1 = 1, and ids 1 to 7
      * yield 8.
      */
     fun getNextLocalId(realm: Realm): Int =
            (realm.query<ChatPageSchema>().max("id", Int::class).find() ?: 0) + 1

     /**
      * Returns the contactName of the first FullForwardListSchema row whose targetId is userId,
      * and falls back to the given name when there is no such row.
      */
     fun findUserByName(userId: String,name:String): String {

            val realm = MyApp.realm
            val contact=  realm.query<FullForwardListSchema>(
                "targetId == $0",
                userId
            )
                .find()
            if (contact.size>0){
                return contact.get(0).contactName
            }
            return name
        }

     /**
      * Both targetId and userId must equal the same argument value; the first such row is
      * returned, or null if there is none.
      */
     fun findUserIdById(userId: String): ChatListSchema? {

            val realm = MyApp.realm
            val contact=  realm.query<ChatListSchema>(
                "targetId == $0 AND userId == $1",
                userId,userId
            )
                .find()
            if (contact.size>0){
                return contact.get(0)
            }
          return null
        }


        /**
         * Returns the first matching row as queried, with no copyFromRealm, unlike
         * findMessageByIds.
         */
        fun findMessageById(messageId: String): ChatPageSchema? {
            val realm = MyApp.realm
            val messages = realm.query<ChatPageSchema>("messageId == $0", messageId)
                .find()
            if (messages.size > 0) {
                return messages.get(0)
            }
            return null
        }
        /**
         * When both ids are blank, the method returns null without querying. Otherwise it matches
         * either id and returns the first row in result order. Exceptions give null.
         */
        fun findMessageByIds(
            messageId: String,
            tempId: String?
        ): ChatPageSchema? {
            if (messageId.isBlank() && tempId.isNullOrBlank()) {
                return null
            }
            return try {
                val realm = MyApp.realm
                val query = if (!tempId.isNullOrBlank()) {
                    realm.query<ChatPageSchema>("messageId == $0 OR messageId == $1", messageId, tempId)
                } else {
                    realm.query<ChatPageSchema>("messageId == $0", messageId)
                }

                val message = query
                    .first()
                    .find()
                 // copyFromRealm detaches the found message from the database before it is
                 // returned.
                 message?.let { MyApp.realm.copyFromRealm(it) }
            } catch (e: Exception) {
                "خطا در جستجوی پیام: messageId=$messageId, tempId=$tempId"
                null
            }
        }
        // The message held locally under either id (SocketService's duplicate check).
        fun find(messageId: String, tempId: String?): ChatPageSchema? = findMessageByIds(messageId, tempId)

        /**
         * Another name for findMessageById with the same result.
         */
        fun findChatPageByMessageId(messageId: String): ChatPageSchema? = findMessageById(messageId)

        // Thumbnail callbacks of ThumbnailUtils2: store the saved thumbnail's path on its message or album file.
        fun UpdateThumbnailLocalUrlByMesageId(messageId: String, localUrl: String) { updateTempMessageUrl(messageId, localUrl) }

        fun UpdateAlbumThumbnailLocalUrlByAttachmentId(attachmentId: String, messageId: String, localUrl: String) { updateThumbnailPath(attachmentId, messageId, localUrl) }

        // A downloaded attachment is kept in the cache as "<attachmentId>.<extension>" (DownloadWorker); "" when absent.
        fun getLocalFilePath(attachmentId: String): String =
            File(ApiConfig.cachePath).listFiles()?.firstOrNull { it.isFile && it.nameWithoutExtension == attachmentId }?.absolutePath ?: ""

        /**
         * Same lookup as findMessageById, but any exception from the query gives null.
         */
        fun findMessageBySafe(messageId: String): ChatPageSchema? {
            val realm = MyApp.realm
            return try {
                val message = realm.query<ChatPageSchema>("messageId == $0", messageId)
                    .first()
                    .find()
                message
            } catch (e: Exception) {
                "Error fetching workerId for messageId: $messageId"
                null
            }
        }

        // The media viewer's pages: the stored images and videos of the message's conversation, oldest first.
        fun getConversationMedia(messageId: String, conversationId: String): List<ChatPageSchema> {
            // Resolves the conversation from the stored message; when the message is not stored,
            // it falls back to the conversationId argument.
            val realm = MyApp.realm
            val conversation = findMessageById(messageId)?.conversationId ?: conversationId
            // Rows with deletedAll set to true are excluded. copyFromRealm detaches the result, so
            // the viewer holds a plain list.
            return realm.copyFromRealm(realm.query<ChatPageSchema>("conversationId == $0 AND deletedAll != $1 AND (messageType == $2 OR messageType == $3)", conversation, true, MessageType.IMAGE.toString(), MessageType.VIDEO.toString()).sort("sortTime", Sort.ASCENDING).find())
        }

        // When a chat change was last taken in from the server (a forward stores the sent copies; ForwardMessageTask).
        var lastSyncTime: String = "0"

    }
}
