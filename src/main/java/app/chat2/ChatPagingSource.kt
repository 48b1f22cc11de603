/*
 * Loads one server page per key for the chat-list paging. The key is the page number, starting at
 * 0, and the kind decides which endpoint is called. Every failure comes back as LoadResult.Error
 * instead of an exception.
 */
package app.chat2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import api.service.MessengerApi
import app.chat3.ChatKind
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import retrofit2.HttpException

/**
 * Pages the supervisor queues straight from the server (they are not kept locally): page n of
 * the queue's back-panel list (getConversations for other kinds), mapped to list rows; a search keeps the rows whose title holds it.
 */
class ChatPagingSource(
    private val apiService: MessengerApi,
    private val token: String,
    private val type: ChatKind,
    private val pageSize: Int,
    private val search: String
) : PagingSource<Int, ChatListSchema>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ChatListSchema> {
        return try {
            val page = params.key ?: 0
            val response = when (type) {
                ChatKind.SUPPERVISOR -> apiService.getSupportConversationsWithNoAssignee(token, page, pageSize)
                ChatKind.ASSINGEDTOSUPPERVISOR -> apiService.getSupportConversationsAssigned(token, page, pageSize)
                else -> apiService.getConversations(token, page, type.toString(), pageSize, false)
            }
            // A non-2xx response becomes an error wrapping an HttpException built from that
            // response.
            if (!response.isSuccessful) return LoadResult.Error(HttpException(response))
            // Deleted conversations are dropped, and a missing body gives an empty page.
            val contents = response.body()?.conversations?.content
                ?.filter { it.isDeleted == false } ?: emptyList()
            val rows = contents.map { ChatListMappingKt.toChatListSchema(it, type.toString()) }
                .filter { search.isEmpty() || it.title?.contains(search, ignoreCase = true) == true }
            // The end of the list is judged by the raw count before filtering. With pageSize 20, a
            // full 20 from the server gives nextKey page+1 even if deletion or search leaves few
            // rows. A count of 12 gives null.
            LoadResult.Page(
                data = rows,
                prevKey = if (page > 0) page - 1 else null,
                nextKey = if ((response.body()?.conversations?.content?.size ?: 0) < pageSize) null else page + 1
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ChatListSchema>): Int? =
        state.anchorPosition?.let { anchor ->
            val page = state.closestPageToPosition(anchor)
            // Rebuilds the anchor page's own key. Page 3 has prevKey 2, so this gives 3. Page 0
            // has no prevKey and has nextKey 1, so this gives 0.
            page?.prevKey?.plus(1) ?: page?.nextKey?.minus(1)
        }
}
