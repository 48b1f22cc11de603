/*
 * Loads pages of chat messages from a repository, stores them in the local database and publishes
 * them through LiveData streams that the chat screen observes. When the view model is constructed,
 * it chooses the first load from the repository's current list size and unread count. After that,
 * callers page forward, page backward, refresh the newest page or send a reaction. Network pages
 * are saved before they are published, and the paging paths read the saved rows back from the
 * database, so the screen shows stored rows. Forward and backward paging share the loading and
 * reachEnd flags. Exceptions inside the loading coroutines are caught and dropped, so the streams
 * keep their last values.
 */
package app.chat2

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.dataclass.MainChatPageDataModel
import ir.velvania.mresalat.ui.api.dataclass.MessageRecieveReactionModel
import ir.velvania.mresalat.ui.api.postgetmodel.ChatItem
import ir.velvania.mresalat.ui.api.postgetmodel.MessageReactionPostModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ConsumableEvent
import ir.velvania.mresalat.ui.utils.getDownloadPreferencePair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The repository is read during construction, so its currentListSize and unreadCount must already
 * be set when this view model is created.
 */
class ChatViewModel2(application: Application, private val repository: ChatRepository3) : AndroidViewModel(application) {

    private val appContext = application.applicationContext

    /**
     * chatList grows only through loadNextPage. messageListChatDataFinalModel is fed by
     * loadLatestMessages and refreshChat.
     */
    private val chatListSource = MutableLiveData<List<ChatPageSchema>>()
    val chatList: LiveData<List<ChatPageSchema>> = chatListSource
    private val messageListData = MutableLiveData<MainChatPageDataModel>()
    val messageListChatDataFinalModel: LiveData<MainChatPageDataModel> = messageListData

    /**
     * Only loadOlderMessages publishes here, so the screen can tell that load apart from the
     * latest-page and refresh loads.
     */
    private val messageListDataOnResume = MutableLiveData<MainChatPageDataModel>()
    val messageListChatDataFinalModelInOnResume: LiveData<MainChatPageDataModel> = messageListDataOnResume

    /**
     * PAGE_SIZE marks a full page in loadNextPage and sets the unread-count threshold in init.
     */
    val PAGE_SIZE = 100

    private val nextLoadSource = MutableLiveData<List<ContentChatPage>>()
    val chatListNextLoad: LiveData<List<ContentChatPage>> = nextLoadSource
     /**
      * sendReaction sets this on the main thread after the reaction has been stored.
      */
     private val reactionEmojiSource = MutableLiveData<MessageRecieveReactionModel>()
    val reactionEmoji: LiveData<MessageRecieveReactionModel> = reactionEmojiSource

    /**
     * loadPreviousPages feeds both of these streams. The page index is wrapped in ConsumableEvent
     * so an observer handles each index once.
     */
    private val nextLoadFromStartSource = MutableLiveData<List<ChatPageSchema>>()
    val chatListNextLoadFromStart: LiveData<List<ChatPageSchema>> = nextLoadFromStartSource

    private val currentPageFromStartSource = MutableLiveData<ConsumableEvent<Int>>()
    val chatListcurrentPageFromStart: LiveData<ConsumableEvent<Int>> = currentPageFromStartSource

    /**
     * loadNextPage and loadPreviousPages run on viewModelScope's default main dispatcher, so this
     * flag is read and written on the main thread.
     */
    private var loading = false
    /**
     * Three loaders set this when a page has fewer than 20 messages, and loadNextPage also sets it
     * on an empty or short API page. Once set, loadNextPage returns at once, and nothing in this
     * class clears it.
     */
    var reachEnd = false
    /**
     * API fetches are limited to 4 at a time on IO, and the saves below are limited to 2.
     */
    val heavyDispatcherApi = Dispatchers.IO.limitedParallelism(4)
    val heavyDispatcher = Dispatchers.IO.limitedParallelism(2)
    var currentPage = 1
    var currentPageFromStart=1


    init {

        // Example: with an empty list and an unread count of 150, the 100-message load runs and no
        // refresh follows. With an unread count of 30, the same load runs and refreshChat follows
        // 900 ms later. With an unread count of 0, only the delayed refresh runs.
        if (repository.currentListSize == 0) {
            if (repository.unreadCount > 0) {
                if (repository.unreadCount >= PAGE_SIZE) {
                    loadLatestMessages(PAGE_SIZE)
                } else {
                    loadLatestMessages(100)
                }
            }

            if (repository.unreadCount < PAGE_SIZE)

                Handler(Looper.getMainLooper()).postDelayed({ refreshChat() }, 900L)

        } else {

            loadLatestMessages(100)
        }

    }

     /**
      * First the unread page is fetched, and a null result ends the call quietly. Next, the chat
      * page status and the opponent's last-seen time are recorded from the first non-deleted
      * message. The page is then saved, media downloads are started, and the model is posted only
      * if the save succeeded.
      */
     fun loadLatestMessages(page: Int) {
        viewModelScope.launch(Dispatchers.IO) {

            try {
                val mainModel =  withContext(heavyDispatcherApi) { repository.fetchUnreadPage(page) } ?: return@launch
                if (mainModel.messages.content.size < 20) {
                    reachEnd=true
                }
                if (mainModel.messages.content.isEmpty()) {
                    return@launch
                }
                // Deleted messages are skipped only when picking the message for the status
                // update; saveChats still receives the whole page.
                val notDeleted=mainModel.messages.content.filter { it.deletedAll == false && it.deletedForMe == false }

                notDeleted.firstOrNull()?.text
                if(notDeleted.isNotEmpty() ){
                    val chatPageModel = ChatPageViewModel2()
                    chatPageModel.updateChatPageStatus(notDeleted[0],true)
                    val ti=mainModel.opponentLastSeen
                    if (ti != null) {
                        chatPageModel.updateConversationTimestamp(notDeleted[0].conversationId,ti)
                    }
                }

                val saved =  withContext(heavyDispatcher) {  repository.saveChats(mainModel.messages.content) }
                if (saved) {
                    // Downloads run in their own coroutine, so postValue is not delayed until
                    // every message has been downloaded.
                    viewModelScope.launch(Dispatchers.IO) {
                        val pref = getDownloadPreferencePair(appContext)
                        val key = pref.first; val preferenceValue = pref.second

                        mainModel.messages.content.forEach { contentChatPage ->
                            ChatRepository.downloadChatMessage(appContext, contentChatPage, preferenceValue)
                        }
                    }
                    messageListData.postValue(mainModel)

                }

            } catch (e: Exception) {
            }
        }
    }


   /**
    * This follows the same steps as loadLatestMessages, but it takes the first message whether or
    * not it is deleted and posts to the on-resume stream.
    */
   fun loadOlderMessages(page: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val mainModel = withContext(heavyDispatcherApi) { repository.fetchUnreadPage(page) } ?: return@launch

                if (mainModel.messages.content.size < 20) {
                    reachEnd = true
                }
                if (mainModel.messages.content.isEmpty()) {

                    return@launch
                }
                val chatPageModel = ChatPageViewModel2()
                chatPageModel.updateChatPageStatus(mainModel.messages.content[0],true)
                val ti=mainModel.opponentLastSeen
                if (ti != null) {
                    chatPageModel.updateConversationTimestamp(mainModel.messages.content[0].conversationId,ti)
                }

                val saved = withContext(heavyDispatcher) {  repository.saveChats(mainModel.messages.content) }
                if (saved) {
                    viewModelScope.launch(Dispatchers.IO) {
                        val pref = getDownloadPreferencePair(appContext)
                        val key = pref.first; val preferenceValue = pref.second

                        mainModel.messages.content.forEach { contentChatPage ->
                            ChatRepository.downloadChatMessage(appContext, contentChatPage, preferenceValue)
                        }
                    }
                    messageListDataOnResume.postValue(mainModel)

                }

            } catch (e: Exception) {
            }
        }
    }


    /**
     * The local database is read first, and the server is asked only when the local page is not
     * full. Rows are appended to chatList on the main thread.
     */
    fun loadNextPage(serverPage: Int) {
        StringBuilder().append("loadNextPageFinal serverPage = $serverPage")
        if (loading || reachEnd) return
        loading = true
         currentPage = serverPage

        viewModelScope.launch { // ✅ This is Main by default
            try {
                // Local pages are one ahead of server pages: serverPage 2 reads local page 3.
                val localPage = serverPage + 1

                // 1️⃣ Try loading from local DB (off main thread)
                val localData = withContext(Dispatchers.IO) {
                    repository.fetchNextConversationPage(localPage)
                }



                StringBuilder().append("local size = ${localData.size} for localPage = $localPage")

                val current = chatListSource.value?.toMutableList() ?: mutableListOf()
                 // 2️⃣ If enough local data, just append
                if (localData.isNotEmpty()) {
                    current.addAll(localData)
                    chatListSource.value = current // ✅ setValue on Main = instant UI update

                    // A full local page of 100 rows ends the call without any API request.
                    if (localData.size == PAGE_SIZE) {

                        return@launch
                    }
                }

                // 3️⃣ Otherwise, fetch from API (offline to IO)
                val apiData = withContext(Dispatchers.IO) {
                    repository.fetchChatsPage(serverPage)
                }

                if (apiData == null || apiData.messages.content.isEmpty()) {
                    reachEnd = true
                    return@launch
                }
                StringBuilder().append("api size = ${apiData.messages.content.size} for serverPage = $serverPage")

                repository.saveChats(apiData.messages.content)

                // A server page shorter than 100 means no later page exists.
                if (apiData.messages.content.size < PAGE_SIZE) {
                    reachEnd = true
                }

                // The same local page is read again after saving, so the appended rows come from
                // the database rather than from the API model. It takes the place of the local
                // rows appended above.
                val newLocalPage = withContext(Dispatchers.IO) {
                    repository.fetchNextConversationPage(localPage)
                }
                if (newLocalPage.isNotEmpty()) {
                    // Example: the list holds 240 rows, 40 of which came from localData.
                    // dropLast(40) leaves 200, and adding a reread page of 100 gives 300. When
                    // localData was empty, dropLast(0) keeps every row.
                    val latest  = chatListSource.value.orEmpty().dropLast(localData.size).toMutableList()
                    latest .addAll(newLocalPage)
                    chatListSource.value = latest
                }

            } catch (e: Exception) {
            } finally {
                // Because this is in finally, the flag is cleared on the early returns and on
                // exceptions as well.
                loading = false
            }
        }
    }


    /**
     * Page 0 uses the backward query, and a full 100-row local result is published straight away.
     * Otherwise the server page toPage - (fromStartPage + 1) is fetched and saved, and then local
     * page fromStartPage + 1 is reread. Example: toPage 5 and fromStartPage 1 fetch server page 3
     * and reread local page 2.
     */
    fun loadPreviousPages(fromStartPage: Int, toPage: Int) {
        toPage.toString()
        // The flag is set without checking it first, so loadNextPage calls return early until this
        // call finishes.
        loading = true
        currentPageFromStart=fromStartPage
        viewModelScope.launch {
            try {

                val fromLocal = withContext(Dispatchers.IO) {
                    if (fromStartPage==0)
                        repository.fetchConversationPageBackward(fromStartPage + 1)
                      else  repository.fetchConversationPage(fromStartPage + 1)
                }

                fromLocal.size.toString()
                fromStartPage.toString()
               if (fromLocal.isNotEmpty() && fromLocal.size==100 && fromStartPage==0   ) {
                    toPage.toString()
                    nextLoadFromStartSource.value = fromLocal
                   // The event carries the requested page, while the field becomes fromStartPage +
                   // 1.
                   currentPageFromStartSource.value = ConsumableEvent(fromStartPage)
                   currentPageFromStart=currentPageFromStart+1
                } else {

                    toPage.toString()
                   fromStartPage.toString()
                val fromServer = withContext(Dispatchers.IO) { repository.fetchChatPage(toPage - (fromStartPage+1)) }
                if (fromServer == null || fromServer.messages.content.isEmpty()) {
                    return@launch
                }

                repository.saveChats(fromServer.messages.content)

                val after = withContext(Dispatchers.IO) { repository.fetchConversationPage(fromStartPage + 1)}
                if (after.isNotEmpty()) {
                    nextLoadFromStartSource.value = after
                    currentPageFromStartSource.value = ConsumableEvent(fromStartPage)
                    currentPageFromStart=currentPageFromStart+1

                }
                    }

            } catch (e: Exception) {

            } finally {
                loading = false
            }
        }
    }

    /**
     * Server page 0 is fetched and saved, and after a successful save it is published on the main
     * thread. Unlike the other loaders, no media downloads are started.
     */
    fun refreshChat()  {

        viewModelScope.launch(Dispatchers.IO) {
            try {

                // Each async call is awaited at once, so the fetch and the save run one after the
                // other in this coroutine.
                val do1 = async {   repository.fetchChatPage(0) }
                val mainModel= do1.await() ?: return@launch
               if (mainModel.messages.content.size < 20) {
                    reachEnd=true
                }

                if (mainModel.messages.content.isEmpty()) return@launch
                val chatPageModel = ChatPageViewModel2()
                chatPageModel.updateChatPageStatus(mainModel.messages.content[0],true)
                val ti=mainModel.opponentLastSeen
                if (ti != null) {
                    chatPageModel.updateConversationTimestamp(mainModel.messages.content[0].conversationId,ti)
                }

                val do2 = async { repository.saveChats(mainModel.messages.content) }
                val saved = do2.await()

                if(saved){

                    withContext(Dispatchers.Main) {

                        messageListData.value = mainModel
                    }

                }


            }
            catch (ex:Exception){

            }


        }
    }

    /**
     * The reply is a map of ChatItem. The emoji list of its first value is attached to the first
     * message id in the request, stored through ChatRepository.saveReaction and then published. An
     * empty messageIds list throws, and the exception is swallowed by the catch.
     */
    fun sendReaction(messageBody: MessageReactionPostModel){
        viewModelScope.launch(Dispatchers.IO) {
            try {

                val result = async{repository.sendReaction(messageBody)}.await()

                if (result!=null){

                        var userId = UserInfoKeys.getUser_id()

                        val me = AppPreferences.preferences.getString(userId, "0") as String

                val messageInfoData: Map<String, ChatItem>? =result
                        // Only the first entry of the map is used. An empty map gives a null emoji
                        // list.
                        val subKey2: ChatItem? = messageInfoData?.values?.firstOrNull()
                        val emojis = subKey2?.emojiList

                        result.toString()
                        val messageReactionModels = MessageRecieveReactionModel( emojiList = emojis, messageId = messageBody.messageIds[0])
                   ChatRepository.saveReaction(messageReactionModels)
                    withContext(Dispatchers.Main){
                        messageReactionModels.toString()
                        reactionEmojiSource.value=messageReactionModels

                    }

                    }
            }

            catch (ex1:Exception){

            }
            }
        }

}
