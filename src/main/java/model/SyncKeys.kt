package model

/** Preference keys of the local sync state. */
object SyncKeys {
    /** Holds the sort time of the oldest message of a conversation still waiting to be sent ("0": none). */
    fun pendingSyncKey(conversationId: String): String = "pending_sync_$conversationId"
}
