/*
 * Serves pages of locally stored chat list rows to Paging. Each page is read from ChatStore,
 * detached from Realm, and cleared of rows that repeat a conversation id within that page. Keys
 * are zero-based page indexes.
 */
package app.chat2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.chat3.ChatKind
import io.realm.kotlin.Realm
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema

class ChatListPagingSource(private val realm: Realm, private val type: ChatKind, private val filterFlag: Boolean, private val ownerId: Int, private val search: String) : PagingSource<Int, ChatListSchema>() {
    override suspend fun load(pageNumber: LoadParams<Int>): LoadResult<Int, ChatListSchema> {
        try {
            val page = pageNumber.key ?: 0
            val pageSize = pageNumber.loadSize
            val localPage = ChatStore.getChatListPage(type, filterFlag, page, pageSize, search)
            val result = realm.copyFromRealm(localPage)

            val seen = HashSet<String>()
            // seen.add returns false for an id already present, so only the first row per
            // conversation is kept.
            val unique = result.filter { item -> seen.add(item.conversationId) }

            val prevKey = if (page > 0) page - 1 else null
            // A next key is given only when the filtered page is still full; e.g. 20 rows with 2
            // duplicates at size 20 leaves 18 and ends appending.
            val nextKey = if (unique.isNotEmpty() && unique.size >= pageSize) page + 1 else null

            return LoadResult.Page(data = ArrayList<ChatListSchema>(unique), prevKey = prevKey, nextKey = nextKey)
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ChatListSchema>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Takes the anchor's page from a neighbour key; e.g. prevKey 2 gives 3, or nextKey 4
            // gives 3.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
