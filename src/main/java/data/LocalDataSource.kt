/*
 * Wraps the Realm store of chat rows. Reads copy matching rows out of Realm, then filter and sort
 * them in memory. Every message write ends with notifyChanged, which bumps the revision StateFlow;
 * observeMessages maps each revision to a fresh read, so its collectors see writes made through
 * this class. A write made elsewhere needs an explicit notifyChanged. upsertFromApi also emits the
 * conversation id on outbox when the row is QUEUED, and ConversationOutboxRunner turns that into a
 * flush.
 */
package data

import io.realm.kotlin.ext.query
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * The chat messages kept on the device (the app's local database), for the paged chat screen and
 * its outbox. Every write made here bumps a revision, which makes the observed lists read again.
 */
class LocalDataSource {
    /**
     * Read on each access rather than stored, so it follows whatever LocalRealm.realm returns at
     * that moment.
     */
    private val realm get() = LocalRealm.realm

    /**
     * Only changes to this value matter. A StateFlow hands its current value to a new collector,
     * so observeMessages reads once on subscribe and again after each bump.
     */
    private val revision = MutableStateFlow(0)
    /**
     * The buffer of 64 lets tryEmit pass ids while the collector is busy flushing. Once 64 ids are
     * waiting, tryEmit fails and the id is not kept. With no collector at all nothing is kept,
     * since there is no replay.
     */
    private val _outbox = MutableSharedFlow<String>(extraBufferCapacity = 64)

    /** The id of each conversation that has just got a queued message. */
    val outbox: SharedFlow<String> = _outbox.asSharedFlow()

    /** Makes every observer read the stored messages again. */
    fun notifyChanged() {
        // Each increment is a new value, so the StateFlow always emits it, though bumps in quick
        // succession may merge into a single read.
        revision.value = revision.value + 1
    }

    /** The newest [limit] messages of a conversation, newest first, hidden ones left out. */
    fun observeMessages(conversationId: String, limit: Int): Flow<List<ChatPageSchema>> =
        revision.map { messagesOf(conversationId).take(limit) }.flowOn(Dispatchers.IO)

    /**
     * Copies the results out of Realm as unmanaged objects, then drops rows hidden for this user
     * or deleted for all, and sorts the newest sortTime first. deletedAll is compared with true,
     * so a null counts as not deleted.
     */
    fun messagesOf(conversationId: String): List<ChatPageSchema> =
        realm.copyFromRealm(realm.query<ChatPageSchema>("conversationId == $0", conversationId).find())
            .filter { !it.hiddenForMe && it.deletedAll != true }
            .sortedByDescending { it.sortTime }

    /** The rows of a conversation waiting to be sent (queued or failed), oldest first. */
    fun pendingOf(conversationId: String): List<ChatPageSchema> =
        messagesOf(conversationId).filter { it.messageState in PENDING_STATES }.reversed()

    /** Stores a message row (a new one by its localId, or over the row with that localId). */
    fun upsertFromApi(model: ChatPageSchema, text: String) {
        // Delete and insert share one write transaction, so at most one row per localId is stored.
        // The passed model itself gets the new text before it is copied in.
        realm.writeBlocking {
            query<ChatPageSchema>("localId == $0", model.localId).find().forEach { delete(it) }
            copyToRealm(model.apply { this.text = text })
        }
        notifyChanged()
        // Only QUEUED rows trigger a flush. A null conversationId is emitted as an empty string.
        if (model.messageState == "QUEUED") _outbox.tryEmit(model.conversationId ?: "")
    }

    /** The server took the queued row: it gets its server id and counts as sent. */
    fun markSent(localId: String, messageId: String) {
        // messageId now holds the server id, which loadOlderMessages counts. Moving to SENT takes
        // the row out of PENDING_STATES, so pendingOf no longer returns it.
        update(localId) {
            this.messageId = messageId
            messageState = "SENT"
            sent = true
            isSyncedFromServer = true
            lastError = ""
        }
    }

    /**
     * Each switch to FAILED adds one to retryCount, even when the row was already FAILED. For
     * example, QUEUED, then SENDING, then FAILED leaves retryCount at 1. lastError is always
     * overwritten, so a call without an error clears it.
     */
    fun markState(localId: String, state: String, error: String = "") {
        update(localId) {
            messageState = state
            if (state == "FAILED") retryCount += 1
            lastError = error
        }
    }

    /**
     * Removes every row with this localId. Finding none is not an error, and observers are bumped
     * either way.
     */
    fun deleteByLocalId(localId: String) {
        realm.writeBlocking { query<ChatPageSchema>("localId == $0", localId).find().forEach { delete(it) } }
        notifyChanged()
    }

    /** The conversation's chat-list row shows no unread messages any more. */
    fun clearUnread(conversationId: String) {
        realm.writeBlocking {
            // Changes only the first matching ChatListSchema row and does nothing when there is
            // none. Message observers are not bumped here; observeMessages reads only
            // ChatPageSchema rows.
            query<ChatListSchema>("conversationId == $0", conversationId).first().find()?.unreadCount = 0
        }
    }

    /** Incoming messages of the conversation up to [time] (a sort time) count as seen. */
    fun markSeen(conversationId: String, time: Long) {
        realm.writeBlocking {
            // Hidden rows are included, since the raw query is used. Rows already SEEN are not
            // rewritten, and pending rows are skipped so they stay in the outbox. Example: with
            // time 100, a SENT row at 90 becomes SEEN, while a QUEUED row at 95 and any row at 110
            // stay as they are.
            query<ChatPageSchema>("conversationId == $0", conversationId).find()
                .filter { it.sortTime <= time && it.messageState != "SEEN" && it.messageState !in PENDING_STATES }
                .forEach { it.messageState = "SEEN" }
        }
        notifyChanged()
    }

    /**
     * Runs block on the first row with this localId inside a write transaction. A missing row is
     * skipped silently, but observers are still bumped.
     */
    private fun update(localId: String, block: ChatPageSchema.() -> Unit) {
        realm.writeBlocking { query<ChatPageSchema>("localId == $0", localId).first().find()?.block() }
        notifyChanged()
    }

    companion object {
        /**
         * States that keep a row in pendingOf; markSeen never overwrites them.
         */
        val PENDING_STATES = setOf("QUEUED", "SENDING", "RETRYING", "FAILED")
    }
}
