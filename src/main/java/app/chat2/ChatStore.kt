/*
 * All reads and writes go through the shared LocalRealm instance. The page query builds a Realm
 * predicate from the chosen filters and slices the sorted results in memory, and single-row reads
 * take the first match by conversationId. Writes either suspend (running the two deletions on
 * Dispatchers.IO) or block the calling thread. The two deletion paths post a conversation update
 * only after their transaction has finished, then run the caller's callback.
 */
package app.chat2

import app.chat3.ChatKind
import io.realm.kotlin.ext.query
import io.realm.kotlin.query.Sort
import ir.velvania.mresalat.ui.api.dataclass.Content
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageDeleteByConversation
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.localdatabase.FullForwardUpsertWriter
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The local conversation list: pages of ChatListSchema rows for the chat-list tabs, their unread
 * counts and mute flags, and the conversation-level writes the list screens make after a server
 * call succeeds.
 */
object ChatStore {

    /**
     * A getter, so LocalRealm.realm is read on every use rather than captured once.
     */
    private val realm get() = LocalRealm.realm

    /** For callers that reach the store as `ChatStore.instance`. */
    val instance: ChatStore get() = this

    /**
     * Page [page] (from 0) of the list for [type], newest first; ALL holds every kind. With
     * [filterFlag] (sharing into the app) only conversations that accept messages are listed, and
     * a non-blank [search] keeps the titles that hold it.
     */
    fun getChatListPage(type: ChatKind, filterFlag: Boolean, page: Int, pageSize: Int, search: String): List<ChatListSchema> {
        // Each placeholder is numbered from args.size before its value is added, so $n always
        // matches its argument. For example, ALL with filterFlag and search "ab" gives
        // "canSendMessage == $0 AND title CONTAINS[c] $1" with [true, "ab"].
        val conditions = mutableListOf<String>()
        val args = mutableListOf<Any?>()
        if (type != ChatKind.ALL) {
            conditions += "targetType == \$${args.size}"
            args += type.toString()
        }
        if (filterFlag) {
            conditions += "canSendMessage == \$${args.size}"
            args += true
        }
        if (search.isNotBlank()) {
            conditions += "title CONTAINS[c] \$${args.size}"
            args += search
        }
        // TRUEPREDICATE matches every row when no filter applies.
        val query = if (conditions.isEmpty()) "TRUEPREDICATE" else conditions.joinToString(" AND ")
        val rows = realm.query(ChatListSchema::class, query, *args.toTypedArray())
            .sort("sortTime", Sort.DESCENDING)
            .find()
        // A negative page counts as page 0. Page 2 with a page size of 20 starts at 40, so 45 rows
        // return rows 40 to 44, and 40 rows return an empty list.
        val from = page.coerceAtLeast(0) * pageSize
        if (from >= rows.size) return emptyList()
        return rows.subList(from, minOf(from + pageSize, rows.size))
    }

    /** The stored unread count of a conversation, or null when it has no row. */
    fun getUnreadCount2(conversationId: String): Int? =
        realm.query<ChatListSchema>("conversationId == $0", conversationId).first().find()?.unreadCount

    /** True once the forward list (the user's contacts and conversations) has entries. */
    fun hasContacts(): Boolean = realm.query<FullForwardListSchema>().first().find() != null

    /** Adds or refreshes the conversation's entry in the forward list. */
    suspend fun upsertContent(content: Content) {
        // Runs as one suspending write transaction; FullForwardUpsertWriter decides what is
        // stored.
        realm.write { FullForwardUpsertWriter(content).invoke(this) }
    }

    /**
     * The conversation was deleted on the server: its messages go and its list row is emptied (no
     * last message, no unread count), then [onDone] runs on the caller's thread.
     */
    suspend fun upsertEmpty(conversationId: String, onDone: () -> Unit) {
        // Only the transaction is moved to the IO dispatcher, so the update below is posted after
        // the commit.
        withContext(Dispatchers.IO) {
            realm.write {
                ChatPageDeleteByConversation(conversationId).invoke(this)
                // The row is kept but emptied, and no row is created when none exists. The
                // messages are deleted earlier in the same transaction, so both changes commit
                // together.
                query<ChatListSchema>("conversationId == $0", conversationId).first().find()?.apply {
                    lastMessageId = ""
                    lastMessageText = ""
                    lastMessageType = ""
                    unreadCount = 0
                }
            }
        }
        postConversationUpdate(conversationId)
        onDone()
    }

    /**
     * The conversation was deleted on the server: its messages and its list row are removed, then
     * [onChatListUpdated] runs on the caller's thread.
     */
    suspend fun updateConversationAndCallback(chatConversationId: String, onChatListUpdated: () -> Unit) {
        withContext(Dispatchers.IO) {
            realm.write {
                ChatPageDeleteByConversation(chatConversationId).invoke(this)
                // Deletes every row with this id, not only the first, unlike the single-row edits
                // elsewhere in the store.
                delete(query<ChatListSchema>("conversationId == $0", chatConversationId).find())
            }
        }
        postConversationUpdate(chatConversationId)
        onChatListUpdated()
    }

    /**
     * Blocks the calling thread until the transaction commits. A conversation with no row is left
     * as is, and no update is posted.
     */
    fun setConversationMuted(chatConversationId: String, muted: Boolean) {
        realm.writeBlocking {
            query<ChatListSchema>("conversationId == $0", chatConversationId).first().find()?.muted = muted
        }
    }

    /** Moves the conversation in the list to [time] (a message's creation time). */
    fun updateSortTime(conversationId: String, time: TimeDateModel) {
        // Computed before the transaction. sortTime is the field getChatListPage orders by, and
        // the separate fields keep the parts of the same time.
        val sortTime = TimeDateConverter.toSortTime(time)
        realm.writeBlocking {
            query<ChatListSchema>("conversationId == $0", conversationId).first().find()?.apply {
                this.sortTime = sortTime
                lastMessageTimestampYear = time.year
                lastMessageTimestampMonth = time.month
                lastMessageTimestampDay = time.day
                lastMessageTimestampHour = time.hour
                lastMessageTimestampMinuts = time.minute
                lastMessageTimestampSecond = time.second
            }
        }
    }

    /**
     * Publishes, through MessageSchemas, a ChatPageLiveDataModel tagged CONVERSATION_UPDATE for
     * this conversation; all its other fields are fixed values.
     */
    fun postConversationUpdate(conversationId: String) {
        MessageSchemas.post(
            ChatPageLiveDataModel("0", conversationId, "CONVERSATION_UPDATE", 0, "0", "0", "not", FileData("", "", "", "", ""))
        )
    }
}
