/*
 * Serves chat message pages for one conversation or user id, either from the server through
 * SafeApiCall with the stored token or from local storage through ChatDao queries in pages of 100.
 * Remote fetches return the response body only when a response exists and has a successful status,
 * and null otherwise. saveChats writes fetched pages into local storage.
 */
package app.chat2

import api.service.MessengerApi
import app.chat2.ChatRepository.ChatDao
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.dataclass.MainChatPageDataModel
import ir.velvania.mresalat.ui.api.postgetmodel.ChatItem
import ir.velvania.mresalat.ui.api.postgetmodel.MessageReactionPostModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatRepository3(private val apiService: MessengerApi,private val chatDao: ChatDao,
                      private val token:String,private val search:String,private  val converSationOrUserId:String,
                      val currentListSize:Int,
                      val  unreadCount:Int) {

    companion object{
    }
    /**
     * Requests the given page number with a fixed page size of 100, so callers move through
     * results by page number rather than by size.
     */
    suspend fun fetchChatPage( page: Int): MainChatPageDataModel? {
        val message=page.toString()
        val response = SafeApiCall.safeApiCall {
            apiService.getMessages(token,converSationOrUserId,
                page,100) }
        return if(response != null && response.isSuccessful) response.body() else null
    }

    // The page argument is sent as the page size, always reading from page 0.
    suspend fun fetchUnreadPage( page: Int): MainChatPageDataModel? {
        val response = SafeApiCall.safeApiCall {
            apiService.getMessages(token,converSationOrUserId, 0, page) }
        return if(response != null && response.isSuccessful) response.body() else null
    }
    /**
     * Reads a local ascending page of 100 messages for this id, passing the same empty string,
     * false and -1 arguments as the two queries below.
     */
    suspend fun fetchConversationPage( page: Int)=  ChatDao.getPagedMessagesAsc(converSationOrUserId, "",
        false ,-1,page,100)
    suspend fun fetchConversationPageBackward( page: Int)= ChatDao.getFirstPagedMessages(converSationOrUserId,
        "", false,-1,page,100)
    /**
     * Reads one page past its argument in descending order, so passing 2 queries page 3 with size
     * 100.
     */
    suspend fun fetchNextConversationPage( page: Int)=  ChatDao.getPagedMessagesDesc(converSationOrUserId, "",
        false,  -1,page+1,100)

    suspend fun fetchChatsPage(  page: Int): MainChatPageDataModel? {
        val message="getChats PageNo = "+page
        val response = SafeApiCall.safeApiCall {
            apiService.getMessages(token,converSationOrUserId, page, 100) }
        return if(response!=null &&  response.isSuccessful) response.body() else null
    }

    /**
     * Saves on the IO dispatcher and returns true once saveChatPages finishes, while an exception
     * from the save propagates rather than giving false.
     */
    suspend  fun  saveChats(get:List<ContentChatPage>):Boolean {
        return withContext (Dispatchers.IO)   {
                ChatDao.saveChatPages(get)
        true
        }


    }


    /**
     * Posts the reaction with the token and returns the body's map of ChatItem values, or null
     * when there is no response or its status is a failure.
     */
    suspend fun sendReaction(chatLogicItem: MessageReactionPostModel
    ):Map<String,ChatItem>? {
        val response = SafeApiCall.safeApiCall {
            apiService.sendMessageReactions(token,chatLogicItem) }
        return if(response != null && response.isSuccessful) response.body() else null
    }
}
