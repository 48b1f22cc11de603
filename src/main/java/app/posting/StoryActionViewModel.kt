/*
 * Runs three story actions for the signed-in user: delete, forward to conversations and mark as
 * seen. Each calls the messenger API with the stored bearer token and reports the outcome through
 * LiveData. Every action first sets loading on and clears the error flag, then launches a
 * coroutine on the main dispatcher and checks the HTTP status with handleStatusCode. On success it
 * posts to that action's LiveData and turns loading off. On failure showError fills errorMessage,
 * sets hasError and turns loading off, and a 401 also overwrites the saved tokens first.
 */
package app.posting

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.service.ApiClient
import api.service.MessengerApi
import app.chat2.ChatRepository
import app.chat2.ChatStore
import app.chat3.SessionTokenKeys
import app.chat3.TokenKeys
import base.BaseViewModel
import ir.velvania.mresalat.StringRes
import ir.velvania.mresalat.ui.api.postgetmodel.ForwardStoryPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.SEndMessageResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.StorySeenPostModel
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ToastHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * The context is kept for showing toasts and reading string resources, and the token is passed
 * unchanged to every API call.
 */
class StoryActionViewModel(bearerToken: String, context: Context) :
    BaseViewModel() {

    private val _deleteData = MutableLiveData<Any?>()
    private val _likeData = MutableLiveData<Any?>()
    private val _forwardStoryResponse = MutableLiveData<Any?>()
    private val _deleteDataError = MutableLiveData<Any?>()
    private val _seenData = MutableLiveData<Any?>()
    private val _loading = MutableLiveData<Boolean?>()
    private val _hasError = MutableLiveData<Boolean?>()
    lateinit var apiCall: MessengerApi
    var errorMessage: String = ""
        private set
    var myContext: Context
    var myBearerToken: String

    init {
        myContext = context
        myBearerToken = bearerToken
        // The API interface is created once here, so apiCall is ready before any action method can
        // run.
        apiCall = ApiClient.getInstance().create(MessengerApi::class.java)
    }

    val deleteData: LiveData<Any?>
        get() = _deleteData

    val likeData: LiveData<Any?>
        get() = _likeData

    val forwardStoryResponseModel: LiveData<Any?>
        get() = _forwardStoryResponse

    val deleteDataError: LiveData<Any?>
        get() = _deleteDataError

    val seenData: LiveData<Any?>
        get() = _seenData

    val hasError: LiveData<Boolean?>
        get() = _hasError

    val loading: LiveData<Boolean?>
        get() = _loading

    /**
     * Only an exact 200 counts as success, so a 201 or 204 is treated as a failure. For example,
     * 401 clears the saved tokens and returns false, while 500 just returns false.
     */
    private fun handleStatusCode(statusCode: Int): Boolean {
        when (statusCode) {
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
     * A null or blank message becomes "Unknown Error". For example, status 404 gives errorMessage
     * "ERROR: 404 some data may not displayed properly". It sets LiveData values directly, so it
     * must run on the main thread, which the main-dispatcher coroutines ensure.
     */
    private fun showError(message: String?) {
        val errorMessage =
            (if (message == null || message.isEmpty() || message.isBlank()) "Unknown Error" else message) + " some data may not displayed properly"
        this.errorMessage = "ERROR: $errorMessage"
        _hasError.value = true
        _loading.value = false
    }

    /**
     * Each token key is set to "0" rather than removed, so code reading these keys afterwards gets
     * "0" and not a missing value.
     */
    private fun clearTokens() {
        AppPreferences.save(TokenKeys.accessToken, "0")
        AppPreferences.save(TokenKeys.refreshToken, "0")
        AppPreferences.save(TokenKeys.idToken, "0")
        AppPreferences.save(TokenKeys.tokenType, "0")
        AppPreferences.save(TokenKeys.expiresIn, "0")
        AppPreferences.save(SessionTokenKeys.RESAN_TOKEN, "0")
    }


    /**
     * The same storyIds string goes to deleteData on success or to deleteDataError on failure, so
     * an observer can tell which story the result refers to.
     */
    fun deleteStory(storyIds: String) {
        _loading.value = true
        _hasError.value = false
        try {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response =
                        apiCall.deleteStory(myBearerToken, storyIds)
                    // A missing response or a non-200 status records the ids as failed, and the
                    // status code, if any, becomes the error message.
                    if (response == null || !handleStatusCode(response.code())) {
                        _deleteDataError.value = storyIds
                        showError(response?.code()?.toString())
                        return@launch
                    }
                    // A toast confirms the deletion before the observers hear of it.
                    ToastHelper.show(
                        myContext,
                        "استوری مورد نظر حذف شد",
                        null,
                        null
                    )
                    _deleteData.value = storyIds
                    _loading.value = false
                } catch (exception: IOException) {
                    _deleteDataError.value = storyIds
                    exception.toString()
                    showError(exception.toString())
                }
            }
        } catch (e: Exception) {
            _deleteDataError.value = storyIds
            e.toString()
        }
    }

    fun forwardStory(
        storyId: String, userList: List<FullForwardListSchema>
    ) {
        // Each selected entry contributes its user or conversation id as a string, in list order,
        // to a single forward request.
        val targetConversationIds: MutableList<String> = ArrayList<String>()
        for (userSchema in userList) {
            targetConversationIds.add(userSchema.getUserOrConversationId().toString())
        }
        val data = ForwardStoryPostModel(targetConversationIds, storyId)
        _loading.value = true
        _hasError.value = false
        try {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response =
                        apiCall.forwardStory(myBearerToken, data)
                    if (response == null || !handleStatusCode(response.code())) {
                        showError(response?.code()?.toString())
                        return@launch
                    }
                    // The body is read as a list of sent-message results, one item for each target
                    // conversation that the server returns.
                    val result: List<SEndMessageResponseModel?> =
                        response.body() as List<SEndMessageResponseModel?>
                    result.size.toString()
                    for (item in result) {
                        // Saving each returned conversation and moving it by the server's
                        // createdAt keeps the local conversation list in step with the forward.
                        // When createdAt is null, the sort time is left unchanged.
                        ChatRepository.saveContent(item!!.conversation)

                        val serverCreateTime = item.createdAt
                        if (serverCreateTime != null) {
                            ChatStore.updateSortTime(item.conversationId, serverCreateTime)
                        }
                    }
                    _forwardStoryResponse.value = result
                    _loading.value = false
                } catch (exception: Exception) {
                    val toast = myContext.getString(StringRes.forwardStoryError)
                    ToastHelper.show(
                        myContext,
                        toast,
                        null,
                        null
                    )
                    exception.toString()
                    showError(exception.toString())
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }


    fun markStorySeen(storyIds: StorySeenPostModel) {
        _loading.value = true
        _hasError.value = false
        try {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response =
                        apiCall.markStorySeen(myBearerToken, storyIds)
                    if (response == null || !handleStatusCode(response.code())) {
                        showError(response?.code()?.toString())
                        return@launch
                    }
                    response.body()
                    // Observers receive the request model that was sent, not the response body,
                    // once the server has accepted it with a 200.
                    _seenData.value = storyIds
                    _loading.value = false
                } catch (exception: IOException) {
                    showError(exception.toString())
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }
}
