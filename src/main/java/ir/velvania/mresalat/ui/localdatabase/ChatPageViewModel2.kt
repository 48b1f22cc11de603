package ir.velvania.mresalat.ui.localdatabase

import androidx.lifecycle.ViewModel
import app.chat3.AppPrefKeys
import app.chat3.ChatKind
import app.chat3.UnreadKeys
import com.google.gson.Gson
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.ui.api.dataclass.ContactFullForward
import ir.velvania.mresalat.ui.api.dataclass.ContactRecieveData
import ir.velvania.mresalat.ui.api.dataclass.Content
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.SEndMessageResponseModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import app.chat2.ChatStore
import app.chat2.TimeDateConverter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The local database as the screens, workers and the socket service see it: every member reads or
 * writes the app's one Realm through the writers of this package, on the calling thread. A write
 * that fails (a row that is not there, a payload missing a part the writer needs) is dropped and
 * reported through the Boolean result where the caller asks for one.
 */
class ChatPageViewModel2 : ViewModel() {

    val realm: Realm
        get() = LocalRealm.realm

    private val gson = Gson()

    // ---------------- messages ----------------

    fun findChatPages(conversationId: String): List<ChatPageSchema> = realm.query<ChatPageSchema>("conversationId == $0", conversationId).find()

    fun getChatPageByMessageId(messageId: String): ChatPageSchema? {
        val page = realm.query<ChatPageSchema>("messageId == $0", messageId).first().find()
        return page?.let { realm.copyFromRealm(it) }
    }

    /** Stores the path of a thumbnail made on this device and tells the open chat to redraw it. */
    fun UpdateThumbnailLocalUrlByMesageId(messageId: String, localUrl: String): Boolean {
        val conversationId = Ref.ObjectRef<String>()
        conversationId.element = ""
        return try {
            realm.writeBlocking { MessageLocalUrlWriter(messageId, conversationId, localUrl).writeMessageLocalUrl(this) }
            MessageSchemas.sendThumbnailUpdate(
                ChatPageLiveDataModel(messageId, conversationId.element, "UPDATE_THUMBNAIL", 0, localUrl, messageId, "not", FileData("", "", "", "", ""))
            )
            true
        } catch (e: Exception) {
            false
        }
    }

    fun updateThumbnail(messageId: String, localUrl: String): Boolean =
        UpdateThumbnailLocalUrlByMesageId(messageId, localUrl)

    /** The downloaded file of a message now lives at [localUrl]. */
    fun markMessageDownloaded(messageId: String, localUrl: String): Boolean = write {
        ChatPageLocalUrlUpdater(messageId, localUrl).invoke(this)
        query<ChatPageSchema>("messageId == $0", messageId).first().find()?.downLoaded = true
    }

    /** The server took the message sent under [tempId]: the local row becomes the server's. */
    fun markMessageSentResponse(tempId: String, sendMessageResponse: SEndMessageResponseModel): Boolean = write {
        SentMessageWriter(tempId, sendMessageResponse).writeSentMessage(this)
    }

    /** An edited message: its stored row takes the new content. */
    fun replaceTempMessage(messageId: String, page: ContentChatPage): Boolean = write {
        ChatPageUpdateWriter(messageId, page).invoke(this)
    }

    /**
     * A message sent from here through another path (forward): stored as a sent row, and with
     * [updateChatList] its conversation's list row too.
     */
    fun saveSentMessage(conversation: Content, response: SEndMessageResponseModel, title: String, updateChatList: Boolean): Boolean {
        val tempId = response.tempId.ifBlank { response.messageId }
        val saved = write {
            if (query<ChatPageSchema>("tempId == $0", tempId).find().isEmpty()) {
                copyToRealm(ChatPageSchema().apply {
                    id = nextId(this@write)
                    this.tempId = tempId
                    messageId = response.messageId
                    conversationId = response.conversationId
                })
            }
            SentMessageWriter(tempId, response).writeSentMessage(this)
        }
        if (updateChatList) saveConversation(conversation, response, title)
        return saved
    }

    /** A message pushed by the server: stored, and its conversation row moved on. */
    fun saveChatPage(page: ContentChatPage, userId: String, notif: Boolean, ownMessage: Boolean = false): Boolean {
        val saved = write { writePage(this, page, notif) }
        if (!saved) return false
        val stored = realm.query<ChatPageSchema>("messageId == $0", page.messageId).first().find() ?: return false
        val conversation = realm.query<ChatListSchema>("conversationId == $0", page.conversationId).first().find()
        write {
            ChatListUpdateWriter(page.conversationId, stored).invoke(this)
            page.createdAt?.let { ChatListPreTextUpdater(page.conversationId, findLatest(conversation ?: return@let)?.preText ?: "", it).invoke(this) }
            if (!ownMessage && page.authorUserId != userId) {
                query<ChatListSchema>("conversationId == $0", page.conversationId).first().find()?.let { it.unreadCount += 1 }
            }
        }
        if (!ownMessage && page.authorUserId != userId && conversation != null) {
            incrementUnreadBadge(true, conversation.targetType)
        }
        return true
    }

    /** A loaded page of messages (newest first): each is stored (or refreshed) in one write, oldest first. */
    fun syncChatPageList(pages: MutableList<ContentChatPage>, notif: Boolean): Boolean = write {
        for (page in pages.asReversed()) {
            try {
                val stored = query<ChatPageSchema>("messageId == $0", page.messageId).first().find()
                if (stored == null) {
                    writePage(this, page, notif)
                } else {
                    // The notifications' sync marks a row already stored too (before the writer, which throws on a message with no updatedAt)
                    if (notif) stored.isNotif = true
                    ChatPageUpdateWriter(page.messageId, page).invoke(this)
                }
                // Its reactions, as ChatPageSaver stores them.
                query<ChatPageSchema>("messageId == $0", page.messageId).first().find()?.reactionMessage = page.rectionMessaage?.let { gson.toJson(it) }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** A shown chat's guest page (the splash's show-chat link): stored as the chat screens read it. */
    fun cacheChatPages(pages: MutableList<ContentChatPage>): Boolean = write {
        val counter = Ref.IntRef()
        val idCounter = Ref.IntRef()
        idCounter.element = nextId(this)
        for (page in pages) {
            try {
                val extra = extraOf(page)
                val fileData = extra?.fileData
                ChatPageWriteBlock(
                    counter, idCounter, page, ref(extra), ref(extra?.locationData?.latitude ?: ""),
                    ref(extra?.locationData?.longitude ?: ""), ref(fileData?.fileSize ?: ""), ref(fileData?.textFileSize ?: ""),
                    ref(fileData?.fileType ?: ""), ref(fileData?.fileName ?: ""), ref(fileData?.fileTime ?: ""),
                    ref(fileData?.fileExtension ?: ""), ref(fileData?.fileMimeType ?: ""),
                    page.createdAt?.let { TimeDateConverter.toSortTime(it) } ?: 0L, ref(page.localUrl ?: "")
                ).invoke(this)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** Stores [page] unless a row with its message id is already there. */
    fun insertChatPageIfMissing(page: ContentChatPage, chatPageViewModel: ChatPageViewModel): Boolean = write {
        if (query<ChatPageSchema>("messageId == $0", page.messageId).find().isEmpty()) {
            writePage(this, page, false)
        }
    }

    /** The newest message of a conversation after a load: its list row shows it. */
    fun updateChatPageStatus(page: ContentChatPage, notify: Boolean): Boolean {
        val stored = realm.query<ChatPageSchema>("messageId == $0", page.messageId).first().find() ?: return false
        return write {
            if (notify) {
                ChatListUpdateWriter(page.conversationId, stored).invoke(this)
            } else {
                query<ChatListSchema>("conversationId == $0", page.conversationId).first().find()?.apply {
                    lastMessageType = stored.messageType.toString()
                    lastMessageText = stored.text ?: ""
                    lastMessageId = stored.messageId ?: ""
                }
            }
        }
    }

    /** The conversation's newest remaining message becomes the one its list row shows. */
    fun insertChatPage(conversationId: String, page: ChatPageSchema): Boolean = write {
        ChatListUpdateWriter(conversationId, page).invoke(this)
    }

    fun deleteMessage(messageId: String): Boolean = write { ChatPageDeleteByMessageId(messageId).invoke(this) }

    /** Moves the sent and delivered messages of a conversation to seen. */
    fun updateMessageState(conversationId: String) {
        scope.launch { MarkMessageSeenJob(conversationId, this@ChatPageViewModel2).run() }
    }

    /** Messages that arrived as notifications; newest first, grouped by [groupBy] when it names a field. */
    fun getNotificationPages(groupBy: String): List<ContentChatPage> {
        // Newest first; of one second, the later sent (the server's message ids grow in send order).
        val rows = realm.query<ChatPageSchema>("isNotif == $0", true).find().sortedWith(chatPageServerOrder.reversed())
        val seen = HashSet<String?>()
        return rows.filter {
            when (groupBy) {
                "userId" -> seen.add(it.authorUserId)
                "conversationId" -> seen.add(it.conversationId)
                else -> true
            }
        }.map { it.toContentChatPage() }
    }

    // ---------------- conversations ----------------

    /** A conversation row from the server list, at [position]; an explicit [targetType] overrides the server's. */
    fun saveContent(content: Content, position: Int, targetType: String? = null): Boolean {
        val title = Ref.ObjectRef<String>()
        title.element = if (content.targetType == ChatKind.PERSONAL.toString()) {
            getContactName2(content.targetId, content.title ?: "")
        } else {
            content.title ?: ""
        }
        return write { ConversationListWriter(content, targetType, title).writeConversation(this) }
    }

    /** The conversation as the server returned it with a sent message. */
    fun saveConversation(content: Content, response: SEndMessageResponseModel, title: String?): Boolean {
        val titleHolder = Ref.ObjectRef<String?>()
        titleHolder.element = title ?: content.title
        return write { ChatListSaver(content, null, titleHolder, response).invoke(this) }
    }

    fun syncChatPage(content: Content, response: SEndMessageResponseModel, title: String?): Boolean =
        saveConversation(content, response, title)

    /** The conversation of an opened chat; with [markRead] its unread count is cleared. */
    fun saveConversation(content: Content, markRead: Boolean): Boolean {
        val saved = saveContent(content, 0)
        if (markRead) updateConversation(content.conversationId)
        return saved
    }

    /** The conversation has been read here: its unread count goes to 0 and the badge down. */
    fun updateConversation(conversationId: String): Boolean = write {
        ConversationReadWriter(conversationId, this@ChatPageViewModel2).markConversationRead(this)
    }

    fun updateConversationTimestamp(conversationId: String, lastSeen: TimeDateModel): Boolean = write {
        LastSeenWriter(conversationId, lastSeen).invoke(this)
    }

    fun updateGroupMemberNumber(conversationId: String, groupMemberNumber: String): Boolean = write {
        GroupMemberWriter(conversationId, groupMemberNumber).invoke(this)
    }

    /** History cleared: the messages go, the row says so. */
    fun clearConversation(conversationId: String): Boolean = write {
        ChatPageDeleteByConversation(conversationId).invoke(this)
        SystemMessageWriter(conversationId).invoke(this)
    }

    /** Deletes the stored messages of a conversation. */
    fun deleteConversation(conversationId: String): Boolean = write {
        ChatPageDeleteByConversation(conversationId).invoke(this)
    }

    /** Takes the conversation off the list. */
    fun removeConversation(conversationId: String): Boolean {
        val removed = write { delete(query<ChatListSchema>("conversationId == $0", conversationId).find()) }
        ChatStore.postConversationUpdate(conversationId)
        return removed
    }

    /** A group left or gone: its row, messages and member count are removed. */
    fun deleteGroup(groupId: String): Boolean = write {
        delete(query<ChatListSchema>("conversationId == $0", groupId).find())
        ChatPageDeleteByConversation(groupId).invoke(this)
        delete(query<LastSeenAndMemberCountSchema>("conversationId == $0", groupId).find())
    }.also { ChatStore.postConversationUpdate(groupId) }

    /** Moves the stored unread badge of [targetType] (and the total) one up or one down. */
    fun incrementUnreadBadge(increment: Boolean, targetType: String) {
        val step = if (increment) 1 else -1
        val key = when (targetType) {
            ChatKind.PERSONAL.toString() -> UnreadKeys.pvUnread
            ChatKind.GROUP.toString() -> UnreadKeys.groupUnread
            ChatKind.CHANNEL.toString() -> UnreadKeys.channelUnread
            ChatKind.SEPEHR.toString() -> UnreadKeys.sepehrUnread
            ChatKind.SUPPORT.toString() -> UnreadKeys.mMoshaverUnread
            ChatKind.BROADCAST.toString() -> UnreadKeys.broadcastUnread
            else -> null
        }
        for (k in listOfNotNull(key, UnreadKeys.allUnread)) {
            AppPreferences.put(k, maxOf(0, AppPreferences.get(k, 0) + step))
        }
    }

    // ---------------- contacts ----------------

    fun setUserBlocked(conversationId: String, userId: String, blocked: Boolean): Boolean = write {
        if (query<BlockListSchema>("userId == $0", userId).find().isEmpty()) {
            BlockEntryWriter(userId, conversationId, blocked).invoke(this)
        } else {
            BlockStateUpdater(userId, conversationId, blocked).invoke(this)
        }
    }

    fun saveChatListItem(content: Content): Boolean = write { FullForwardUpsertWriter(content).invoke(this) }

    fun saveContact(contact: ContactRecieveData): Boolean = write { ContactSaveWriter(contact).invoke(this) }

    fun saveFullForwardContact(contact: ContactFullForward): Boolean = write { FullForwardSchemaBuilder(contact, this@ChatPageViewModel2).invoke(this) }

    fun hasFullForwardContacts(): Boolean = realm.query<FullForwardListSchema>().find().isNotEmpty()

    /** The saved name of a contact, else [defaultName]. */
    fun getContactName2(userId: String, defaultName: String): String {
        val contact = realm.query<FullForwardListSchema>("targetId == $0", userId).first().find()
        return contact?.contactName?.takeIf { it.isNotEmpty() } ?: defaultName
    }

    /** The name this user gave [userId] in the phone's contacts or the forward list, else [nickname]. */
    fun getDisplayName(userId: String, nickname: String): String {
        val contact = realm.query<ContactListInMresalatSchema>("userId == $0", userId).first().find()
        return contact?.contactName?.takeIf { it.isNotEmpty() } ?: getContactName2(userId, nickname)
    }

    /** The id of the personal conversation with [targetId], or null. */
    fun getConversationIdByTarget(targetId: String): String? =
        realm.query<ChatListSchema>("targetId == $0", targetId).first().find()?.conversationId

    fun getIdByTarget(targetId: String): String? = getConversationIdByTarget(targetId)

    /** Contacts and conversations of [targetType] whose name holds [search]. */
    fun getContactsByType(search: String, targetType: String): List<FullForwardListSchema> =
        forwardList("targetType == $0 AND contactName CONTAINS[c] $1", search, targetType, search)

    fun searchForwardList(search: String, targetType: String): List<FullForwardListSchema> =
        getContactsByType(search, targetType)

    /** Every forward target whose name holds [search]. */
    fun search(search: String): List<FullForwardListSchema> =
        forwardList("contactName CONTAINS[c] $0", search, search)

    /** True once the database answers a query; after a sign-in (clearChatList) the last user's chats, messages and forward list go first. */
    fun isDatabaseReady(): Boolean = try {
        if (AppPreferences.get(AppPrefKeys.clearChatList, false)) {
            realm.writeBlocking {
                delete(query<ChatListSchema>().find())
                delete(query<ChatPageSchema>().find())
                delete(query<FullForwardListSchema>().find())
            }
            AppPreferences.put(AppPrefKeys.clearChatList, false)
        }
        realm.query<ChatListSchema>().find()
        true
    } catch (e: Exception) {
        false
    }

    // ---------------- helpers ----------------

    private fun forwardList(query: String, search: String, vararg args: Any?): List<FullForwardListSchema> {
        val rows = realm.query(FullForwardListSchema::class, query, *args).find()
        return realm.copyFromRealm(rows).sortedWith(ContactNameComparator(SortTimeComparator(ConversationFirstComparator()), search))
    }

    private fun write(block: MutableRealm.() -> Unit): Boolean = try {
        realm.writeBlocking(block)
        true
    } catch (e: Exception) {
        e.toString()
        false
    }

    private fun nextId(write: MutableRealm): Int =
        write.query<ChatPageSchema>().max("id", Int::class).find() ?: 0

    private fun extraOf(page: ContentChatPage): ExtraDataSend? {
        val json = page.extra?.trim()
        if (json.isNullOrEmpty() || json == "null" || json == "{}") return null
        return runCatching { gson.fromJson(json, ExtraDataSend::class.java) }.getOrNull()
    }

    private fun <T> ref(value: T): Ref.ObjectRef<T> = Ref.ObjectRef<T>().also { it.element = value }

    /** Stores one page with SaveChatPageAction, its file and location parts read from the extra data. */
    private fun writePage(write: MutableRealm, page: ContentChatPage, notif: Boolean) {
        val extra = extraOf(page)
        val fileData = extra?.fileData
        val idCounter = Ref.IntRef()
        idCounter.element = nextId(write)
        SaveChatPageAction(
            Ref.IntRef(), idCounter, page, ref<Any?>(extra),
            ref<Any?>(extra?.locationData?.latitude ?: ""), ref<Any?>(extra?.locationData?.longitude ?: ""),
            ref<Any?>(fileData?.fileSize ?: ""), ref<Any?>(fileData?.textFileSize ?: ""), ref<Any?>(fileData?.fileType ?: ""),
            ref<Any?>(fileData?.fileName ?: ""), ref<Any?>(fileData?.fileTime ?: ""), ref<Any?>(fileData?.fileExtension ?: ""),
            ref<Any?>(fileData?.fileMimeType ?: ""), notif,
            page.createdAt?.let { TimeDateConverter.toSortTime(it) } ?: 0L, ref<Any?>(page.localUrl ?: "")
        ).invoke(write)
    }

    private fun ChatPageSchema.toContentChatPage(): ContentChatPage {
        val created = TimeDateModel(createdYear.orEmpty(), createdMonth.orEmpty(), createdDay.orEmpty(), createdHour.orEmpty(), createdMinuts.orEmpty(), createdSecond.orEmpty())
        val updated = TimeDateModel(updatedYear.orEmpty(), updatedMonth.orEmpty(), updatedDay.orEmpty(), updatedHour.orEmpty(), updatedMinuts.orEmpty(), updatedSecond.orEmpty())
        return ContentChatPage(
            messageId = messageId.toString(),
            conversationId = conversationId.toString(),
            authorUserId = authorUserId.toString(),
            authorNickname = authorUsername.toString(),
            text = text.toString(),
            extra = extra,
            messageType = messageType.toString(),
            messageState = messageState,
            createdAt = created,
            updatedAt = updated,
            attachmentThumbnail = ir.velvania.mresalat.ui.api.dataclass.Attachment(attachmentThumbnailId.toString(), attachmentThumbnailUrl.toString()),
            localUrl = localUrl
        )
    }

    companion object {
        private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    }
}
