/*
 * Backs the chat screen by sending user actions to MessengerApi with the bearer token: blocking,
 * muting, loading messages, forwarding, deleting, syncing contacts and support-conversation steps.
 * Every public action follows the same path. It sets loading on and error off, launches a
 * coroutine, calls one endpoint and returns early unless handleResponseCode accepts the reply.
 * After that it updates local stores and LiveData, and most actions also publish a
 * ChatPageLiveDataModel command through MessageSchemas. IOExceptions go through postErrorMessage,
 * which fills errorMessage and sets errorState. A 401 from any request wipes the stored tokens.
 */
package app.posting

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.service.ApiClient
import api.service.MessengerApi
import base.BaseViewModel
import app.chat2.ChatRepository
import app.chat2.ChatStore
import app.chat3.AppPrefKeys
import app.chat3.Audience
import app.chat3.ChatKind
import app.chat3.SessionTokenKeys
import app.chat3.TokenKeys
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.dataclass.MainChatPageDataModel
import ir.velvania.mresalat.ui.api.postgetmodel.DeleteMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.ForwardMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.SEndMessageResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.api.dataclass.subdataclass.UserContacts
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.localdatabase.LocalSyncManager
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import ir.velvania.mresalat.ui.utils.ToastHelper
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the bearer token and an Android Context for its whole life and reaches the server only
 * through apiCall. Every public action must be called on the main thread, because each one first
 * sets LiveData values directly and LiveData.setValue requires the main thread. Requests run in
 * standalone CoroutineScope instances rather than viewModelScope, so they are not tied to this
 * ViewModel being cleared.
 */
class ChatViewModel(bearerToken: String, context: Context)  : BaseViewModel() {

    /**
     * Service built in init by ApiClient.instance.create. Each call takes myBearerToken first and
     * returns a response whose code() is checked by handleResponseCode before body() is read.
     */
    lateinit var apiCall: MessengerApi
    /**
     * Shared local store used for the block state (joinConversation) and for imported contacts
     * (saveContacts). loadContacts builds its own LocalSyncManager instead of using this one.
     */
    lateinit var  storageHelperExtractList: LocalSyncManager
    /**
     * Local chat-page store. loadMessages syncs fetched pages into it and deleteMessages removes
     * ids from it, both only after the server answers 200.
     */
    lateinit var mainmodel: ChatPageViewModel2

    private val _blockData = MutableLiveData<Any>()
    val blockData: LiveData<Any> get() = _blockData
    /**
     * Each private MutableLiveData is written only inside this class and exposed read-only through
     * the matching getter. forwardData receives the request model once a forward succeeds.
     */
    private val _forwardData = MutableLiveData<ForwardMessagePostModel>()
    val forwardData: LiveData<ForwardMessagePostModel> get() = _forwardData
    private val _messageListChatData = MutableLiveData<MainChatPageDataModel>()
    val messageListChatData: LiveData<MainChatPageDataModel> get() = _messageListChatData
    /**
     * Set true at the start of every action and false on success. postErrorMessage also clears it.
     */
    private val _loadingState = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> get() = _loadingState
    /**
     * Carries the block flag returned to blockUser, not a list of contacts.
     */
    private val _contactsData = MutableLiveData<Boolean>()
    val contactsData: LiveData<Boolean> get() = _contactsData
    /**
     * Receives the result flag of toggleMuteConversation from getMuteStatus.
     */
    private val _muteState = MutableLiveData<Boolean>()
    val muteState: LiveData<Boolean> get() = _muteState

    private val _deleteMultipleMessage = MutableLiveData<Any>()
    val deleteMultipleMessage: LiveData<Any> get() = _deleteMultipleMessage
    private val _forwardedMessageResult = MutableLiveData<Any>()
    val forwardedMessageResult: LiveData<Any> get() = _forwardedMessageResult

    /**
     * Set false when an action starts and true only by postErrorMessage; errorMessage holds the
     * matching text.
     */
    private val _errorState = MutableLiveData<Boolean>()
    val errorState: LiveData<Boolean> get() = _errorState

    /**
     * Sent as the first argument of every API call.
     */
    var myBearerToken : String
    var myContext: Context
    /**
     * Written only by postErrorMessage, always with the "ERROR: " prefix. The private setter keeps
     * callers from changing it.
     */
    var errorMessage = ""
        private set

    /**
     * Each support LiveData below receives the id, or the send model, of the action that just
     * succeeded, so observers learn which conversation changed. The actions are join, activate,
     * supervisor switch, close and pass.
     */
    private val _joinToSupportTargetId = MutableLiveData<String>()
    val joinToSupportTargetId: LiveData<String> get() = _joinToSupportTargetId
    private val _activateConversationSendMessageModel = MutableLiveData<SendMessageModel>()
    val activateConversationSendMessageModel: LiveData<SendMessageModel> get() = _activateConversationSendMessageModel
    private val _supperVisorToAdvisorSendMessageModel = MutableLiveData<String>()
    val supperVisorToAdvisorSendMessageModel: LiveData<String> get() = _supperVisorToAdvisorSendMessageModel
    private val _closeSupportConversationId = MutableLiveData<String>()
    val closeSupportConversationId: LiveData<String> get() = _closeSupportConversationId
    private val _passSupportConversationId = MutableLiveData<String>()
    val passSupportConversationId: LiveData<String> get() = _passSupportConversationId
    /**
     * Receives the exact id list passed to deleteMessages, after the server confirms and the local
     * copies are removed.
     */
    private val _deleteMultipleMessageIds = MutableLiveData<List<String>>()
    val deleteMultipleMessageIds: LiveData<List<String>> get() = _deleteMultipleMessageIds

    /**
     * Runs once per instance. The constructor parameters are kept in myBearerToken and myContext
     * for later requests, toasts and token cleanup.
     */
    init {
        apiCall = ApiClient.instance.create(MessengerApi::class.java)
        myBearerToken = bearerToken
        myContext = context
        storageHelperExtractList = LocalSyncManager()
        mainmodel = ChatPageViewModel2()
    }

    // Helper: handle common HTTP status codes
    private fun handleResponseCode(code: Int): Boolean {
        // Only 200 counts as success; any other code, including 201 or 204, makes the caller
        // return early. Example: 401 wipes the stored tokens and yields false, while 500 just
        // yields false.
        return when (code) {
            200 -> true
            401 -> {
                clearStoredTokens()
                false
            }
            else -> false
        }
    }

    /**
     * Overwrites each stored token key, including RESAN_TOKEN, with "0" and unregisters the
     * Firebase token using myContext. It is reached only through handleResponseCode on a 401.
     */
    private fun clearStoredTokens() {
        AppPreferences.put(TokenKeys.accessToken, "0")
        AppPreferences.put(TokenKeys.refreshToken, "0")
        AppPreferences.put(TokenKeys.idToken, "0")
        AppPreferences.put(TokenKeys.tokenType, "0")
        AppPreferences.put(TokenKeys.expiresIn, "0")
        AppPreferences.put(SessionTokenKeys.RESAN_TOKEN, "0")
        AppUtils.unregisterFireBaseToken(myContext)
    }


    /**
     * Calls toggleBlockUser and treats response.result as the new block state: true leads to
     * BLOCK_CONVERSATION and false to UNBLOCK_CONVERSATION. joinConversation writes the state
     * locally before the command is published, so the store is already updated when the command
     * goes out.
     */
    fun blockUser(targetId: String, conversationId: String) {
        _loadingState.value = true
        _errorState.value =false
        // This outer try only covers starting the coroutine. Exceptions thrown inside it reach
        // only the inner catch, which handles IOException. The same layout repeats in every action
        // below.
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val responseBlockUser = apiCall.toggleBlockUser(
                    myBearerToken,
                    targetId
                )
                // Unlike the other actions, blockUser reports a non-200 reply through
                // postErrorMessage. Example: a 403 gives errorMessage "ERROR: HTTP 403 some data
                // may not displayed properly".
                if (responseBlockUser==null || !handleResponseCode(responseBlockUser!!.code())) {
                    postErrorMessage("HTTP ${responseBlockUser?.code()}")
                    return@launch
                }
                // A 200 reply is expected to carry a body, whose result field holds the block
                // flag.
                val response = responseBlockUser.body()!!
                var is_block = false
                is_block = response.result
                storageHelperExtractList.joinConversation(conversationId, targetId, is_block)
                val filedata = FileData("", "","","","")
                val lowerCommand =
                    if (is_block) "BLOCK_CONVERSATION" else "UNBLOCK_CONVERSATION"
                // Command with id "0", this conversation's id and the block or unblock command as
                // its third field, plus an empty FileData. It is sent through
                // MessageSchemas.publish.
                val messageModel = ChatPageLiveDataModel(
                    "0", conversationId,
                    lowerCommand, 0, "", "",
                    "not",
                    filedata
                )
                MessageSchemas.publish(messageModel)

                // Loading is cleared with a direct set on Main. contactsData uses postValue, so
                // its observers see the flag on a later main-loop pass.
                _loadingState.value = (false)
                _contactsData.postValue(is_block)
            } catch (e: IOException) {
                val errorMeessage = myContext.getString(R.string.string17)
                ToastHelper.Instance.showToast(
                    context = myContext, message =
                    errorMeessage, background = null, textColor = null
                )
                e.toString()
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Sends toggleMuteConversation for this conversation and posts response.result to muteState.
     * It writes nothing locally and publishes no command.
     */
    fun getMuteStatus(conversationId: String) {
        _loadingState.value = true
        _errorState.value =false
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val responseBlockUser = apiCall.toggleMuteConversation(
                    myBearerToken,
                    conversationId
                )
                if (responseBlockUser==null || !handleResponseCode(responseBlockUser!!.code())) {
                    return@launch
                }

                val response = responseBlockUser.body()!!
                val isMute = response.result


                _loadingState.value = (false)
                _muteState.postValue(isMute)
            } catch (e: IOException) {
                val errorMeessage = myContext.getString(R.string.string17)
                ToastHelper.Instance.showToast(
                    context = myContext, message =
                    errorMeessage, background = null, textColor = null
                )
                e.toString()
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Fetches one page of messages, passing 100 as the page size in the request. The page's
     * content is synced into mainmodel and the whole reply body goes to messageListChatData.
     */
    fun loadMessages(conversationIdm: String,
                     page: Int, pageSize: Int
    ) {
        _loadingState.value = true
        _errorState.value =false
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = apiCall.getMessages(myBearerToken,
                    conversationIdm,
                    page, 100)
                if (response==null || !handleResponseCode(response!!.code())) {
                    return@launch
                }

                val result = response.body()!!
                // The reply must include messages.content; a null there throws a
                // NullPointerException.
                val messages = result.messages?.content!!
                mainmodel.syncChatPageList(messages.toMutableList(), false)
                _loadingState.value = (false)
                _messageListChatData.value = response.body()

                // Only page 0 updates the PERSONAL unread count (with false) and passes a message
                // to updateChatPageStatus.
                if(page == 0){
                    AppUtils.updateUnreadCount(false,ChatKind.PERSONAL.toString())
                    if(messages.size > 0){
                        // Keeps messages not deleted for everyone and not deleted for me.
                        // deletedAll == false also drops a null deletedAll, and deletedForMe must
                        // be non-null. Example: [A deletedAll=true, B deletedForMe=true, C both
                        // false] leaves [C], so C goes to updateChatPageStatus.
                        val filteredMessageList = messages.filter {
                            it.deletedAll == false && !it.deletedForMe!!
                        }
                        if(!filteredMessageList.isEmpty()){
                            messages[0].text.toString()
                            mainmodel.updateChatPageStatus(filteredMessageList[0],true)

                        }


                    }
                }
            } catch (e: IOException) {
                val errorMeessage = myContext.getString(R.string.string17)
                ToastHelper.Instance.showToast(
                    context = myContext, message =
                    errorMeessage, background = null, textColor = null
                )
                e.toString()
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Forwards all selected messages to all selected users or conversations in one request;
     * targetType is passed through unchanged.
     */
    fun forwardMessages(messageList:List<ChatPageSchema>,
                        userList:List<FullForwardListSchema>, targetType:String) {
        val conversationList = ArrayList<String>()
        val messageIdList = ArrayList<String>()
        for (item in messageList){

            // String templates turn a null messageId into the text "null". The same holds for a
            // null userOrConversationId through toString().
            messageIdList.add("${item.messageId}")
        }

        for (item in userList){

            conversationList.add(item.userOrConversationId.toString())
        }
        val model = ForwardMessagePostModel(conversationList,messageIdList,targetType)
        _loadingState.value = true
        _errorState.value =false
        messageList.toString()
        model.toString()
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val responseBlockUser = apiCall.forwardMessage(
                    myBearerToken,
                    model
                )
                if (responseBlockUser==null || !handleResponseCode(responseBlockUser!!.code())) {
                    return@launch
                }
                val filedata = FileData("", "","","","")
                // Published with conversation id "0", before the reply body is read.
                val messageModel = ChatPageLiveDataModel("0", "0",
                    "UPDATE_MESSAGE_FORWARD",
                    0, "", "",
                    "not",
                    filedata
                )
                MessageSchemas.publish(messageModel)
                responseBlockUser.body().toString()
                // The body is cast to a list with one SEndMessageResponseModel per created
                // message; each item names its conversation.
                val response = responseBlockUser.body() as List<SEndMessageResponseModel>

                response.size.toString()
                // For each created copy, stores its conversation and saves it as a sent message in
                // a new ChatPageViewModel2, under the conversation title or a fixed fallback when
                // the title is null. It also moves the conversation's sort time to createdAt when
                // one is present.
                for(item in response){
                    ChatRepository.saveContent(item.conversation)
                    item.toString()

                    ChatPageViewModel2().saveSentMessage(item.conversation,item,item.conversation.title ?: "نام",true)
                    item.createdAt?.let { ChatStore.updateSortTime(item.conversationId, it) }
                }
                _loadingState.value = (false)
                // forwardData gets the request model, so observers see the ids that were sent, not
                // the server reply.
                _forwardData.postValue(model)
            } catch (e: IOException) {
                val errorMeessage = myContext.getString(R.string.string17)
                ToastHelper.Instance.showToast(
                    context = myContext, message =
                    errorMeessage, background = null, textColor = null
                )
                e.toString()
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Forwards one message to one target; null ids become the text "null" through the templates.
     * Unlike forwardMessages, each reply item only updates the stored conversation and its sort
     * time, and no sent message is saved through ChatPageViewModel2.
     */
    fun forwardSingleMessage(
        targetType : String,
        messageId : String?,
        conversationId : String?) {
        val conversationList = ArrayList<String>()
        val messageIdList = ArrayList<String>()

        messageIdList.add("$messageId")
        conversationList.add("$conversationId")
        val model = ForwardMessagePostModel(conversationList,messageIdList,targetType)
        _loadingState.value = true
        _errorState.value =false
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val responseBlockUser = apiCall.forwardMessage(
                    myBearerToken,
                    model
                )
                if (responseBlockUser==null || !handleResponseCode(responseBlockUser!!.code())) {
                    return@launch
                }

                val filedata = FileData("", "","","","")
                val messageModel = ChatPageLiveDataModel("0", "0",
                    "UPDATE_MESSAGE_FORWARD",
                    0, "", "",
                    "not",
                    filedata
                )
                MessageSchemas.publish(messageModel)
                responseBlockUser.body().toString()
                val response = responseBlockUser.body() as List<SEndMessageResponseModel>

                response.size.toString()
                for(item in response){
                    ChatRepository.saveContent(item.conversation)
                    item.createdAt?.let { ChatStore.updateSortTime(item.conversationId, it) }
                }
                _loadingState.value = (false)
                _forwardData.postValue(model)
            } catch (e: IOException) {
                val errorMeessage = myContext.getString(R.string.string17)
                ToastHelper.Instance.showToast(
                    context = myContext, message =
                    errorMeessage, background = null, textColor = null
                )
                e.toString()
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Deletes the given ids on the server for the chosen Audience. Local copies are removed one by
     * one only after a 200 reply, so a failed request leaves the local chat unchanged.
     */
    fun deleteMessages(deleteState: Audience, deletedid: List<String>,
                        targetType:String) {
        val model = DeleteMessagePostModel(deleteState,deletedid,targetType)
        _loadingState.value = true
        _errorState.value =false
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val responseBlockUser = apiCall.deleteMessages(
                    myBearerToken,
                    model
                )
                if (responseBlockUser==null || !handleResponseCode(responseBlockUser!!.code())) {
                    return@launch
                }

                for (item in deletedid){
                    mainmodel.deleteMessage(item.toString())
                }

                _loadingState.value = (false)
                // Posts the same list that was sent. An empty list still makes the request and is
                // posted back.
                _deleteMultipleMessageIds.postValue(deletedid)
            } catch (e: IOException) {
                val errorMeessage = myContext.getString(R.string.string17)
                ToastHelper.Instance.showToast(
                    context = myContext, message =
                    errorMeessage, background = null, textColor = null
                )
                e.toString()
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Uploads the given contacts through importContacts and stores the server's reply with
     * saveContacts. Saving counts as done only when saveContacts returns true. A null body or a
     * false result skips the sync-date update and the contact reload.
     */
    fun syncContacts(data: List<UserContacts>, updateSyncDate:Boolean) {
        _loadingState.value = true
        _errorState.value =false
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val responseBlockUser = apiCall.importContacts(
                    myBearerToken,
                    data
                )
                if (responseBlockUser==null || !handleResponseCode(responseBlockUser!!.code())) {
                    return@launch
                }

                val response = responseBlockUser.body()
                val isSaved = response?.let { storageHelperExtractList.saveContacts(it) }
                if (isSaved == true && updateSyncDate) {
                    val lastSyncDateTime = TimeDateFactory().currentDateString()
                    // Two timestamps are stored: the formatted date under last_date and the epoch
                    // milliseconds as text under last_sync_time_contact.
                    AppPreferences.put(AppPrefKeys.last_date,lastSyncDateTime)
                    val currentTimeMillis = System.currentTimeMillis().toString()
                    AppPreferences.put("last_sync_time_contact",currentTimeMillis)
                    // This starts a paged reload from page 0 with 300 contacts per page in update
                    // mode, which walks through every page.
                    // loadContacts announces NEW_CONTACT_ADDED once the reloaded contacts are stored.
                    loadContacts(0, 300,"",true)
                }
                _loadingState.value = (false)
            } catch (e: IOException) {
                e.toString()
                // No toast is shown on this failure path; only postErrorMessage runs.
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Joins the support group for targetId and reports the id through joinToSupportTargetId. It
     * then publishes SUPPORT_UPDATE with empty ids through publishUpdate rather than publish.
     */
    fun joinSupport(targetId: String) {
        _loadingState.value = true
        _errorState.value =false
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val responseBlockUser = apiCall.joinSupportGroup(
                    myBearerToken,
                    targetId
                )
                if (responseBlockUser==null || !handleResponseCode(responseBlockUser!!.code())) {
                    return@launch
                }

                _loadingState.value = (false)
                _joinToSupportTargetId.value = targetId
                val filedata = FileData("", "","","","")
                val messageModel = ChatPageLiveDataModel("", "",
                    "SUPPORT_UPDATE",
                    0, "", "",
                    "not",
                    filedata
                )
                MessageSchemas.publishUpdate(messageModel)
            } catch (e: IOException) {
                val errorMeessage = myContext.getString(R.string.string17)
                ToastHelper.Instance.showToast(
                    context = myContext, message =
                    errorMeessage, background = null, textColor = null
                )
                e.toString()
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Calls switchSupervisorToAdvisor for the conversation. On 200,
     * supperVisorToAdvisorSendMessageModel receives the conversation id and SUPPORT_UPDATE is
     * published through publishUpdate.
     */
    fun updateSupervisorSend(conversationIdm : String) {
        _loadingState.value = true
        _errorState.value =false
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val responseBlockUser = apiCall.switchSupervisorToAdvisor(
                    myBearerToken,
                    conversationIdm
                )

                if (responseBlockUser==null || !handleResponseCode(responseBlockUser!!.code())) {
                    return@launch
                }

                _loadingState.value = (false)
                _supperVisorToAdvisorSendMessageModel.value = conversationIdm
                val filedata = FileData("", "","","","")
                val messageModel = ChatPageLiveDataModel("", "",
                    "SUPPORT_UPDATE",
                    0, "", "",
                    "not",
                    filedata
                )
                MessageSchemas.publishUpdate(messageModel)
            } catch (e: IOException) {
                val errorMeessage = myContext.getString(R.string.string17)
                ToastHelper.Instance.showToast(
                    context = myContext, message =
                    errorMeessage, background = null, textColor = null
                )
                e.toString()
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Activates the support conversation first. The caller's SendMessageModel is not sent here; it
     * is handed back unchanged through activateConversationSendMessageModel, and only after
     * activation returns 200.
     */
    fun sendSupportMessage(conversationIdm: String, sendMessageModel: SendMessageModel) {
        _loadingState.value = true
        _errorState.value =false
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val responseBlockUser = apiCall.activateSupportConversation(
                    myBearerToken,
                    conversationIdm
                )
                if (responseBlockUser==null || !handleResponseCode(responseBlockUser!!.code())) {
                    return@launch
                }

                _loadingState.value = (false)
                _activateConversationSendMessageModel.value = sendMessageModel
                val filedata = FileData("", "","","","")
                val messageModel = ChatPageLiveDataModel("", "",
                    "SUPPORT_UPDATE",
                    0, "", "",
                    "not",
                    filedata
                )
                MessageSchemas.publishUpdate(messageModel)
            } catch (e: IOException) {
                val errorMeessage = myContext.getString(R.string.string17)
                ToastHelper.Instance.showToast(
                    context = myContext, message =
                    errorMeessage, background = null, textColor = null
                )
                e.toString()
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Calls closeSupportConversation. On 200 the id goes to closeSupportConversationId and
     * SUPPORT_UPDATE is published through publishUpdate.
     */
    fun updateSupportState(conversationIdm: String) {
        _loadingState.value = true
        _errorState.value =false
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val responseBlockUser = apiCall.closeSupportConversation(
                    myBearerToken,
                    conversationIdm
                )
                if (responseBlockUser==null || !handleResponseCode(responseBlockUser!!.code())) {
                    return@launch
                }

                _loadingState.value = (false)
                _closeSupportConversationId.value = conversationIdm
                val filedata = FileData("", "","","","")
                val messageModel = ChatPageLiveDataModel("", "",
                    "SUPPORT_UPDATE",
                    0, "", "",
                    "not",
                    filedata
                )
                MessageSchemas.publishUpdate(messageModel)
            } catch (e: IOException) {
                val errorMeessage = myContext.getString(R.string.string17)
                ToastHelper.Instance.showToast(
                    context = myContext, message =
                    errorMeessage, background = null, textColor = null
                )
                e.toString()
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }
    /**
     * Pages through the full forward list, saving each page locally, and publishes
     * NEW_CONTACT_ADDED after the last page. Example with totalPages 3: page 0 saves and calls
     * page 1, which calls page 2. At page 2 the test 3 > 3 fails, so the date is stored and the
     * command is published.
     */
    fun loadContacts(page: Int, pageSize: Int, search: String, isUpdateMode: Boolean? = true) {
        _loadingState.value = true
        _errorState.value = false

        try {
        // Runs on IO. Every LiveData write and every recursive call are moved back to Main with
        // withContext, because loadContacts itself starts by setting LiveData values.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiCall.getFullForwardList(myBearerToken, page, pageSize, "")

                if (response ==null || !handleResponseCode(response!!.code())) {
                    return@launch
                }

                val result = response.body()
                // A fresh LocalSyncManager is built for each page instead of using the shared
                // storageHelperExtractList.
                val contactsStorage = LocalSyncManager()
                val contacts = result!!.content
                // Save returned contacts to the local DB
                if (contacts != null) {
                    contactsStorage.saveForwardContacts(contacts)
                }
                val totalPages = result.totalPages

                // Recursively load the next page while in update mode
                if (totalPages > page + 1  && isUpdateMode == true) {
                    // The recursive call omits isUpdateMode, so it defaults to true and paging
                    // continues; pageSize stays the same for every page. A first call with false
                    // or null stops after one page.
                    withContext(Dispatchers.Main) {
                        loadContacts(page = page + 1, pageSize = pageSize, search = search)
                    }
                } else {
                    // Reached on the final page only. Stores the sync date and app version, clears
                    // loading and publishes NEW_CONTACT_ADDED, all on Main.
                    withContext(Dispatchers.Main) {
                        val lastSyncDateTime = TimeDateFactory().currentDateString()
                        AppPreferences.put(AppPrefKeys.last_date, lastSyncDateTime)
                        AppPreferences.put(AppPrefKeys.last_app_version, "277")
                        _loadingState.value = false
                        val filedata = FileData("", "","","","")
                        val messageModel = ChatPageLiveDataModel("0", "0",
                            "NEW_CONTACT_ADDED",
                            0, "", "",
                            "not",
                            filedata
                        )
                        MessageSchemas.publish(messageModel)
                    }
                }
            }catch (e: IOException) {
                e.toString()
                e.toString()
                // This catch runs on the IO thread. postErrorMessage can still be called here
                // because it moves its LiveData writes to Main through viewModelScope.
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * Calls passSupportConversationToSupervisors. On 200 the id goes to passSupportConversationId
     * and SUPPORT_UPDATE is published through publishUpdate.
     */
    fun updateSupportClose(conversationIdm: String) {
        _loadingState.value = true
        _errorState.value =false
        try {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val responseBlockUser = apiCall.passSupportConversationToSupervisors(
                    myBearerToken,
                    conversationIdm
                )
                if (responseBlockUser==null || !handleResponseCode(responseBlockUser!!.code())) {
                    return@launch
                }

                _loadingState.value = (false)
                _passSupportConversationId.value = conversationIdm
                val filedata = FileData("", "","","","")
                val messageModel = ChatPageLiveDataModel("", "",
                    "SUPPORT_UPDATE",
                    0, "", "",
                    "not",
                    filedata
                )
                MessageSchemas.publishUpdate(messageModel)
            } catch (e: IOException) {
                val errorMeessage = myContext.getString(R.string.string17)
                ToastHelper.Instance.showToast(
                    context = myContext, message =
                    errorMeessage, background = null, textColor = null
                )
                e.toString()
                postErrorMessage(e.toString())
            }
        }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Builds the text kept in errorMessage and flags the error. Null or blank input becomes
     * "Unknown Error". Example: "HTTP 500" becomes "ERROR: HTTP 500 some data may not displayed
     * properly".
     */
    private fun postErrorMessage(errormsg: String?) {
        var error = errormsg
        if (error == null || error.isBlank() ||
            (error == null || error.isEmpty())
        ) error = "Unknown Error"
        error += " some data may not displayed properly"
        // errorMessage is set on the calling thread before errorState turns true, so an observer
        // reacting to errorState reads the new text.
        errorMessage = "ERROR: $error"

        // Uses viewModelScope on Main so that callers on IO threads, such as loadContacts, never
        // write LiveData off the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            _errorState.value = (true)
            _loadingState.value = (false)

        }
    }

    }
