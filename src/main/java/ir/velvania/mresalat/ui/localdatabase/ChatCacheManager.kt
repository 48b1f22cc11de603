package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.ext.query

/** Reads what the local database keeps about a conversation for a chat screen's header. */
class ChatCacheManager {
    /** The stored type of the conversation (PERSONAL, GROUP, ...), or "" when it is not stored. */
    fun getGroupByType(conversationId: String): String =
        LocalRealm.realm.query<ChatListSchema>("conversationId == $0", conversationId).first().find()?.targetType ?: ""
}
