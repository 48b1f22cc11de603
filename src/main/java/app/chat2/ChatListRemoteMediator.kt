package app.chat2

import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import api.service.MessengerApi
import app.chat3.ChatKind
import io.realm.kotlin.Realm
import io.realm.kotlin.UpdatePolicy
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import ir.velvania.mresalat.ui.localdatabase.LocalSyncManager
import retrofit2.HttpException

@OptIn(androidx.paging.ExperimentalPagingApi::class)
class ChatListRemoteMediator(private val realm: Realm, private val apiService: MessengerApi, private val token: String, private val type: ChatKind, private val filterFlag: Boolean, private val search: String, private val onStored: () -> Unit = {}) : RemoteMediator<Int, ChatListSchema>() {
    private var nextRemotePage = 0

    override suspend fun load(loadType: LoadType, state: PagingState<Int, ChatListSchema>): MediatorResult {
        return try {
            val page = when (loadType) {
                LoadType.REFRESH -> 0
                LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
                LoadType.APPEND -> {
                    if (state.lastItemOrNull() == null) {
                        return MediatorResult.Success(endOfPaginationReached = true)
                    }
                    // Next page index is the page after the last one fetched, or items loaded
                    // divided by page size when that is larger (e.g. 45 items at size 20 gives 2),
                    // so a page that stored fewer rows than a full page is not fetched again.
                    maxOf(nextRemotePage, state.pages.sumOf { chatListPage -> chatListPage.data.size } / state.config.pageSize)
                }


            }

            // These kinds are never fetched remotely; paging relies on local data only.
            if (type == ChatKind.SUPPERVISOR ||
                type == ChatKind.ASSINGEDTOSUPPERVISOR ||
                type == ChatKind.SEPEHR) {
                return MediatorResult.Success(endOfPaginationReached = true)
            }

            // اگر کد رسید به اینجا، یعنی درخواست برای لیست عادی پیامک‌هاست
            val localSnapshot = if (loadType == LoadType.REFRESH && page == 0) {
                ChatStore.getChatListPage(type, filterFlag, 0, state.config.pageSize, search)
            } else {
                emptyList()
            }

            if (loadType == LoadType.REFRESH && page == 0) {
                // A full first page already stored locally skips the network refresh entirely.
                if (localSnapshot.size >= state.config.pageSize) return MediatorResult.Success(endOfPaginationReached = false)
            }

            // ALL is sent as an empty type string.
            val chatTypeString = if (type == ChatKind.ALL) "" else type.toString()
            val response = apiService.getConversations(token, page, chatTypeString, state.config.pageSize, false)

            if (!response.isSuccessful) {
                return MediatorResult.Error(HttpException(response))
            }
            nextRemotePage = page + 1

            val rawContents = response.body()?.conversations?.content
            val contents = rawContents
                ?.filter { content -> content.isDeleted == false } ?: emptyList()
            // The end check uses the full server page, so dropping deleted conversations does not
            // end paging early.
            val endOfPagination = (rawContents?.size ?: 0) < state.config.pageSize

            if (loadType == LoadType.REFRESH && page == 0 && localSnapshot.isNotEmpty()) {
                val localHead = localSnapshot.first()
                // Compares the newest local row with the first remote item; when both conversation
                // and last message match and the page holds as many rows, nothing is written.
                val remoteHead = contents.firstOrNull()
                if (remoteHead != null && contents.size == localSnapshot.size &&
                    remoteHead.conversationId == localHead.conversationId &&
                    remoteHead.lastMessageId == localHead.lastMessageId) {
                    return MediatorResult.Success(endOfPaginationReached = endOfPagination)
                }
            }

            if (contents.isEmpty()) return MediatorResult.Success(endOfPaginationReached = endOfPagination)

            // UpdatePolicy.ALL overwrites existing rows with the same primary key.
            realm.write {
                for (content in contents) {
                    copyToRealm(ChatListMappingKt.toChatListSchema(content, type.toString()), UpdatePolicy.ALL)
                }
            }
            onStored()

            if (!ChatStore.hasContacts()) {
                // The forward list starts as the server's full forward list (contacts and conversations), page by page.
                var forwardPage = 0
                do {
                    val forward = apiService.getFullForwardList(token, forwardPage, 300, "").body() ?: break
                    LocalSyncManager().saveForwardContacts(forward.content)
                } while (forward.totalPages > ++forwardPage)
                return MediatorResult.Success(endOfPaginationReached = endOfPagination)
            }

            // Sync at most ten conversations that accept messages
            var i = 0
            for (content in contents) {
                // Only the first ten conversations that accept messages are upserted, and only
                // once contacts exist.
                if (i >= 10) {
                    break
                }
                if (content.canSendMessage) {
                    // A failed upsert is swallowed so one bad conversation doesn't fail the whole
                    // load.
                    try {
                        ChatStore.upsertContent(content)
                    } catch (e: Exception) {
                        val chatListActivity = e.message
                        "error: $chatListActivity"
                    }
                    i += 1
                }
            }

            MediatorResult.Success(endOfPaginationReached = endOfPagination)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }
}
