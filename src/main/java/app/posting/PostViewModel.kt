/*
 * Wraps the messenger API calls that load the user's own stories, send chat messages, and send or
 * edit posts and stories, and reports each outcome to the rest of the app. Every public method
 * sets up its work on the calling thread, then launches a coroutine in a fresh CoroutineScope on
 * the main dispatcher. Each call passes the bearer token fixed at construction and checks the
 * status code with checkResponseCode, which clears the stored tokens on a 401. On success, the
 * story list goes to LiveData, while the send and edit methods show a toast, drop saved upload
 * prefs keyed by batch and publish a done-state ChatPageLiveDataModel through MessageSchemas. Only
 * IOExceptions caught inside the coroutines reach setErrorMessage, which sets errorData and ends
 * loadingData.
 */
package app.posting

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.SessionTokenKeys
import app.chat3.TokenKeys
import base.BaseViewModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendPostResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendStoryPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendStoryResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramUpdatePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.SEndMessageResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.LocalSyncManager
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ToastHelper
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The token and context are stored once and reused by every request, toast and preference access,
 * so a token that is refreshed later is not seen by an existing instance.
 */
class PostViewModel(bearerToken: String, context: Context) : BaseViewModel() {
    lateinit var  apiCall: MessengerApi
    lateinit var storageHelperExtractList: LocalSyncManager
    lateinit var mainmodel: ChatPageViewModel2;

    private val _storySendResponseData: MutableLiveData<Any?> = MutableLiveData<Any?>()
    private val _postSendResponseData: MutableLiveData<Any?> = MutableLiveData<Any?>()


    /**
     * Only getMyUserStories writes this list.
     */
    private val _userStoriesData: MutableLiveData<List<Any?>> = MutableLiveData<List<Any?>>()
    private val _loadingData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val _errorData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * Read through errorMessage; it is only replaced when setErrorMessage also flips errorData to
     * true.
     */
    private var _errorMessage: String = ""

    var myContext: Context
    var myBearerToken: String

    init {
        myBearerToken = bearerToken
        myContext = context

        apiCall = ApiClient.getInstance().create(MessengerApi::class.java)
        storageHelperExtractList = LocalSyncManager()
        mainmodel = ChatPageViewModel2()
    }

    val errorMessage: String
        get() = _errorMessage

    val storySendResponseData: LiveData<Any?>
        get() = _storySendResponseData

    val postSendResponseData: LiveData<Any?>
        get() = _postSendResponseData

    val userStorieseData: LiveData<List<Any?>>
        get() = _userStoriesData

    val loadingData: LiveData<Boolean>
        get() = _loadingData

    val errorData: LiveData<Boolean>
        get() = _errorData

    /**
     * Only 200 counts as success, so any other 2xx code is handled like a failure. A 401 also
     * resets the stored tokens before returning false. No code here sets an error message, so
     * callers decide whether to report a rejection.
     */
    private fun checkResponseCode(responseCode: Int): Boolean {
        when (responseCode) {
            200 -> {
                return true
            }

            401 -> {
                clearTokens()
                return false
            }

            else -> {
                return false
            }
        }
    }

    /**
     * Builds the text by padding and prefixing the message. For example, null or "   " gives
     * "ERROR: Unknown Error some data may not displayed properly", and "timeout" gives "ERROR:
     * timeout some data may not displayed properly". It uses setValue, so it must run on the main
     * thread, as the coroutines here do.
     */
    private fun setErrorMessage(message: String?) {
        var message = message
        if (message == null || message.isBlank() || message.isEmpty()) {
            message = "Unknown Error"
        }
        message = message + " some data may not displayed properly"
        this._errorMessage = "ERROR: " + message
        _errorData.setValue(true)
        _loadingData.setValue(false)
    }

    /**
     * Removes both keys saved for one upload batch. For example, batchIndex "7" removes "batch_7"
     * and "batch_7_ids", and a null index targets "batch_null". The two edits are committed
     * separately and asynchronously.
     */
    private fun clearBatchPrefs(batchIndex: String?) {
        val prefs: SharedPreferences =
            myContext.getSharedPreferences("upload_data", Context.MODE_PRIVATE)
        prefs.edit().remove("batch_" + batchIndex).apply()
        prefs.edit().remove("batch_" + batchIndex + "_ids").apply()
    }

    /**
     * Overwrites all six token entries with "0" instead of removing them, so readers see the
     * string "0" rather than a missing value.
     */
    private fun clearTokens() {
        AppPreferences.save(TokenKeys.accessToken, "0")
        AppPreferences.save(TokenKeys.refreshToken, "0")
        AppPreferences.save(TokenKeys.idToken, "0")
        AppPreferences.save(TokenKeys.tokenType, "0")
        AppPreferences.save(TokenKeys.expiresIn, "0")
        AppPreferences.save(SessionTokenKeys.RESAN_TOKEN, "0")
    }
    // ------- get own stories  -----------
    fun getMyUserStories() {
        // These setters use setValue, so this method must be called from the main thread.
        _loadingData.value = true
        _errorData.value = false
        try {
            // The outer catch only covers starting the coroutine; failures inside the launched
            // block are handled by the inner catch alone.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = apiCall.getStories(myBearerToken)
                    if (response != null) {
                        if (checkResponseCode(response.code())) {
                            val recivedStories = response.body() as List<*>?

                            _userStoriesData.postValue(recivedStories!! as List<Any?>)
                            _loadingData.value = false

                        } else {
                            // A rejected status reports the response's message text, unlike the
                            // send methods, which stay silent on rejection.
                            setErrorMessage(response.message())
                        }
                    }
                } catch (e2: IOException) {
                    e2.toString()
                    setErrorMessage(e2.toString())
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }


    // Sends a message to the conversation, then marks it as sent locally
    fun sendMessage(data: SendMessageModel, conversationId: String, messageID: String) {
        try {
            // A non-200 reply or a null response skips the local update and the pref cleanup, so
            // the message keeps its unsent local state.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response =
                        apiCall.sendMessageToUser(myBearerToken, conversationId, data)
                    if (response != null) {
                        if (checkResponseCode(response.code())) {
                            val data = response.body() as SEndMessageResponseModel?

                            // update local database with the sent message id
                          val mainmodel = ChatPageViewModel2()
                            if (data != null) {


                                mainmodel.markMessageSentResponse(messageID, data)
                                // The album's open chat reads its page again (as MyFinalUploadFile tells it for one file).
                                MessageSchemas.postChatPage(ChatPageLiveDataModel(messageID, conversationId, "UploadAndSentDone", 100, "", messageID, "", FileData("", "", "", "", "")))
                            }
                            // Runs even when the body is null, and uses the message id as the
                            // batch key, so the saved upload entries for this message are dropped
                            // after any 200 reply.
                            clearBatchPrefs(messageID)

                        }
                    }
                } catch (e: IOException) {
                    e.toString()
                    setErrorMessage(e.toString())
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }


    /**
     * typeOfSend only selects the toast text: "RESAN_NAMA" gets one fixed message and every other
     * value gets the generic new-post message.
     */
    fun sendGramPost(data: GramSendPostModel, typeOfSend: String, batchIndex: String) {
        try {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = apiCall.sendPost(myBearerToken, data)
                    if (response != null) {
                        if (checkResponseCode(response.code())) {
                            val data = response.body() as GramSendPostResponseModel?
                            if (typeOfSend == "RESAN_NAMA") {
                                ToastHelper.show(
                                    myContext,
                                    "رسانمای مورد نظر ارسال شد",
                                    null,
                                    null
                                )
                            } else {
                                ToastHelper
                                    .show(myContext, "پست جدید ارسال شد", null, null)
                            }
                            // Cleared only after a 200, so a failed or rejected post keeps its
                            // saved batch data.
                            clearBatchPrefs(batchIndex)


                            val files= FileData("","","","","")
                            // batchIndex fills the first, second and sixth arguments, so listeners
                            // can match the done state to the upload batch that started it.
                            val chatLive = ChatPageLiveDataModel(
                                batchIndex,
                                batchIndex,
                                "SENDING_POST_DONE",
                                0,
                                "",
                                batchIndex,
                                "not", files
                            )
                                // The event is sent through MessageSchemas.publish, whereas
                                // sendMessage uses postChatPage.
                                MessageSchemas.Companion.publish(chatLive)
                        }
                    }
                } catch (e: IOException) {
                    e.toString()
                    setErrorMessage(e.toString())
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }


    /**
     * Mirrors sendGramPost, but it calls editPost for postId, shows edit toasts and keys the
     * published event by postId. It never clears batch prefs.
     */
    fun updateGramPost(data: GramUpdatePostModel, typeOfSend: String, postId: String) {
        try {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = apiCall.editPost(myBearerToken, postId,data)
                    if (response != null) {
                        if (checkResponseCode(response.code())) {
                            val data = response.body() as GramSendPostResponseModel?
                            if (typeOfSend == "RESAN_NAMA") {
                                ToastHelper.show(
                                    myContext,
                                    "رسان نمای مورد نظر ویرایش شد",
                                    null,
                                    null
                                )
                            } else {
                                ToastHelper.show(
                                    myContext,
                                    "پست مورد نظر ویرایش شد.",
                                    null,
                                    null
                                )
                            }
                            // publish the done state locally
                            val files= FileData("","","","","")
                            // It reuses the "SENDING_POST_DONE" status, so listeners cannot tell
                            // an edit from a new post by status alone.
                            val chatLive = ChatPageLiveDataModel(
                                postId,
                                postId,
                                "SENDING_POST_DONE",
                                0,
                                "",
                                postId,
                                "not", files
                            )
                            MessageSchemas.Companion.publish(chatLive)


                        }
                    }
                } catch (e: IOException) {
                    e.toString()
                    setErrorMessage(e.toString())
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }




    //------------------sendStory---------------------
    fun sendStory(data: GramSendStoryPostModel,batchIndex: String) {
        try {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = apiCall.sendStory(myBearerToken, data)
                    if (response != null) {
                        if (checkResponseCode(response.code())) {
                            val data = response.body() as GramSendStoryResponseModel?
                            ToastHelper
                                .show(myContext, "رسانک مورد نظر ارسال شد", null, null)
                            // Clearing happens before publishing, so listeners reacting to the
                            // event will already find the batch keys gone.
                            clearBatchPrefs(batchIndex)
                            // publish the done state locally
                            val files= FileData("","","","","")
                            val chatLive = ChatPageLiveDataModel(
                                batchIndex,
                                batchIndex,
                                "SENDING_STORY_DONE",
                                0,
                                "",
                                batchIndex,
                                "not", files
                            )
                            MessageSchemas.Companion.publish(chatLive)
                        }
                    }
                } catch (e: IOException) {
                    // Only IOException is caught here, so a network failure sets the error state
                    // while loadingData, never set true by this method, is forced false.
                    e.toString()
                    setErrorMessage(e.toString())
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }



}
