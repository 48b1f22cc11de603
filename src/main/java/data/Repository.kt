/*
 * Coordinates a conversation's outbox and its server sync. flushOutbox walks
 * LocalDataSource.pendingOf oldest first under a Mutex. It marks each row SENDING, then SENT with
 * its server id, or FAILED, and stops at the first failure so later rows keep their order. Page
 * loads fetch from RemoteDataSource, hand the rows to ChatPageViewModel2 to store, then call
 * notifyChanged so the observers re-read. The page, edit and delete paths run on Dispatchers.IO
 * and catch every exception, so their callers get no error back.
 */
package data

import app.chat3.Audience
import ir.velvania.mresalat.ui.api.postgetmodel.EditMessagePostModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageEditUpdater
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import model.SyncKeys

/**
 * The paged chat's data: the outbox goes out through [remote] and what the server holds is stored
 * in [local]. A message that cannot be sent stays FAILED, and the conversation's pending-sync
 * marker (SyncKeys) keeps its time until a later flush sends it.
 */
class Repository(private val local: LocalDataSource, private val remote: RemoteDataSource) {
    /**
     * Serializes flushes, so the runner and syncConversation never send the same pending row at
     * once. A second caller waits, then finds that row already SENT.
     */
    private val outboxLock = Mutex()

    /** Sends the queued messages of a conversation in order; true when none is left waiting. */
    suspend fun flushOutbox(conversationId: String): Boolean = withContext(Dispatchers.IO) {
        outboxLock.withLock {
            for (row in local.pendingOf(conversationId)) {
                // The recipient is the first non-blank id in the row's opponent CSV, or the
                // conversation id when there is none. For example, ",u7,u9" sends to u7.
                val to = row.outboxOpponentIdsCsv.split(",").firstOrNull { it.isNotBlank() } ?: conversationId
                // Marked before the network call. A row left SENDING by an interrupted flush is
                // still in PENDING_STATES, so a later flush sends it again.
                local.markState(row.localId, "SENDING")
                // Any exception from the send counts as a refusal.
                val sent = try {
                    remote.sendText(to, row)
                } catch (e: Exception) {
                    null
                }
                if (sent == null) {
                    local.markState(row.localId, "FAILED", "not sent")
                    // Saves the failed row's sortTime under the conversation's pending-sync key. A
                    // later flush that sends everything resets it to "0".
                    AppPreferences.save(SyncKeys.pendingSyncKey(conversationId), row.sortTime.toString())
                    // Stopping at the first failure leaves later rows waiting behind it, so the
                    // next flush sends them in the same order, starting with the FAILED row.
                    return@withLock false
                }
                local.markSent(row.localId, sent.messageId)
            }
            // Reached only when every pending row went out, and also when there were none.
            AppPreferences.save(SyncKeys.pendingSyncKey(conversationId), "0")
            true
        }
    }

    /** Sends what waits since [pendingSince]; true when the outbox is empty afterwards. */
    suspend fun retryPending(conversationId: String, pendingSince: Long): Boolean = flushOutbox(conversationId)

    /** Sends the outbox, then stores the conversation's newest page from the server. */
    suspend fun syncConversation(conversationId: String, lastSeenTime: String, pageIndex: String, lastMessageId: String) {
        // Flushing first puts rows just sent on the server before the newest page is fetched. The
        // page is loaded whatever the flush returns.
        flushOutbox(conversationId)
        loadLatestMessages(conversationId, PAGE)
    }

    /**
     * Page 0 with no anchor id: the newest pageSize messages.
     */
    suspend fun loadLatestMessages(conversationId: String, pageSize: Int) = storePage(conversationId, 0, pageSize, null)

    /** The page after the ones stored, counted by the stored server messages. */
    suspend fun loadOlderMessages(conversationId: String, oldestMessageId: String, pageSize: Int) {
        // Counts only visible stored rows that have a server id, so unsent local rows do not shift
        // the page. Example: 120 such rows with pageSize 50 ask for page 2 (120 / 50), anchored at
        // oldestMessageId. pageSize must be above zero, or the division throws.
        val stored = local.messagesOf(conversationId).count { !it.messageId.isNullOrBlank() }
        storePage(conversationId, stored / pageSize, pageSize, oldestMessageId)
    }

    /**
     * Stores the server's edited version through ChatPageEditUpdater in one write transaction,
     * then bumps observers. A refused edit or an exception leaves the stored row as it was.
     */
    suspend fun editMessage(messageId: String, body: EditMessagePostModel) = withContext(Dispatchers.IO) {
        try {
            val edited = remote.editMessage(messageId, body) ?: return@withContext
            LocalRealm.realm.writeBlocking { ChatPageEditUpdater(messageId, edited).invoke(this) }
            local.notifyChanged()
        } catch (e: Exception) {
            e.toString()
        }
    }

    /** Deletes a message for everyone on the server, then the stored copy, and reloads a page. */
    suspend fun deleteMessage(conversationId: String, messageId: String, pageSize: Int) = withContext(Dispatchers.IO) {
        try {
            // The stored copy is removed only after the server confirms the delete, so a failed
            // call leaves it in place.
            if (remote.deleteMessages(listOf(messageId), Audience.FOR_ALL, "PERSONAL")) {
                // ChatPageViewModel2 removes the row by its server messageId, then observers are
                // bumped.
                ChatPageViewModel2().deleteMessage(messageId)
                local.notifyChanged()
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    /** Waits until the caller is cancelled; the seen mark up to [time] is already stored locally. */
    suspend fun awaitSeen(time: Long): Nothing = awaitCancellation()

    private suspend fun storePage(conversationId: String, pageNo: Int, pageSize: Int, firstMessageId: String?) = withContext(Dispatchers.IO) {
        // A blank conversation id returns before any request is made.
        if (conversationId.isBlank()) return@withContext
        try {
            // A failed call returns without storing anything or notifying.
            val page = remote.getMessages(conversationId, pageNo, pageSize, firstMessageId) ?: return@withContext
            // ChatPageViewModel2 stores the fetched rows, and notifyChanged then makes
            // observeMessages read them.
            ChatPageViewModel2().syncChatPageList(page.toMutableList(), false)
            local.notifyChanged()
        } catch (e: Exception) {
            e.toString()
        }
    }

    companion object {
        /**
         * Number of messages syncConversation asks for.
         */
        private const val PAGE = 50
    }
}
