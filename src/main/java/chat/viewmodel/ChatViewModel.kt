/*
 * Loads chat data through the repository and publishes each result as LiveData for the screen.
 * Each public fetch method first sets loading on and clears the error flag, then runs its
 * repository call in viewModelScope on the main dispatcher. The call then writes either the data
 * or an error code for that request. Every failure goes through reportError, which shares
 * errorMessage, the error flag and the loading flag across all four requests, so overlapping calls
 * overwrite one another's state. The token passed at construction is sent with the user, roles and
 * chat-list requests.
 */
package chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.chat.ChatRepository
import base.BaseViewModel
import ir.velvania.mresalat.ui.api.dataclass.MainChatListDataModel
import ir.velvania.mresalat.ui.api.dataclass.MainCurrentUserInfoModel
import ir.velvania.mresalat.ui.api.dataclass.subdataclass.AppException
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * The token is fixed for the lifetime of the view model, so a new token needs a new instance.
 */
class ChatViewModel(
    private val repository: ChatRepository,
    private val token: String
) : BaseViewModel() {

    // Conversation list and its error code
    private val _conversationData = MutableLiveData<MainChatListDataModel?>()
    /**
     * Holds the HTTP status of a failed request, or null when the failure was not an
     * HttpException.
     */
    private val _conversationErrorCode = MutableLiveData<Int?>()
    val dataGetConversation: LiveData<MainChatListDataModel?> = _conversationData
    val errorCodeGetConversation: LiveData<Int?> = _conversationErrorCode

    // Last error message
    var errorMessage: String = ""


    /**
     * Set back to false at the start of every request and to true only by reportError.
     */
    private val _hasError = MutableLiveData<Boolean>()


    /**
     * Turned off on success or inside reportError, so every path that leaves the coroutine must do
     * one of these.
     */
    private val _loading = MutableLiveData<Boolean>()


    // User info and its error code
    private val _userInfoData = MutableLiveData<MainCurrentUserInfoModel?>()
    private val _userInfoErrorCode = MutableLiveData<Int?>()
    val dataGetUserInfo: LiveData<MainCurrentUserInfoModel?> = _userInfoData
    val errorCodeUserInfo: LiveData<Int?> = _userInfoErrorCode

    private val _specificMessageData = MutableLiveData<Any?>()
    private val _specificMessageErrorCode = MutableLiveData<Int?>()
    val dataGetSpecificMessageUnAuthorize: LiveData<Any?> = _specificMessageData
    val errorCodeSpecificMessageUnAuthorize: LiveData<Int?> = _specificMessageErrorCode

    private val _userRolesJsonData = MutableLiveData<Any?>()
    val userRolesJson: LiveData<Any?> = _userRolesJsonData

    private val _rolesErrorCode = MutableLiveData<Int?>()
    val errorCodeRolesForAdminOrSupervisor: LiveData<Int?> = _rolesErrorCode

    /**
     * Stores the error message, flags the error state and stops loading.
     */
    private fun reportError(message: String?) {
        // For a null message the text becomes "ERROR: Unknown Error - some data may not display
        // properly".
        errorMessage = "ERROR: ${message ?: "Unknown Error"} - some data may not display properly"
        _hasError.value = true
        _loading.value = false
    }

    fun getSpecificMessageUnAuthorize() {
        _loading.value = true
        _hasError.value = false
        // The flags above are set before launching, so they change even if the request later
        // fails.
        viewModelScope.launch {
            val result = repository.fetchSpecificMessage()
            if (result.isSuccess) {
                _specificMessageData.value = result.getOrNull()
                _loading.value = false
            } else {
                val err = result.exceptionOrNull()
                // Only HttpException carries a status code; any other failure clears a stale code
                // to null.
                if (err is HttpException) {
                    _specificMessageErrorCode.value = err.code()
                } else {
                    _specificMessageErrorCode.value = null
                }
                reportError(err?.message)
            }
        }
    }

    fun getUserInfo() {
        _loading.value = true
        _hasError.value = false
        viewModelScope.launch {
            val result = repository.fetchCurrentUser(token)
            if (result.isSuccess) {
                _userInfoData.value = result.getOrNull()
                _loading.value = false
            } else {
                val err = result.exceptionOrNull()
                if (err is HttpException) {
                    _userInfoErrorCode.value = err.code()
                } else {
                    _userInfoErrorCode.value = null
                }
                reportError(err?.message)
            }
        }
    }

    /**
     * A successful result is published to userRolesJson; a failure sets the roles error code.
     */
    fun getUserRolesForAdminNotAdmin() {
        _loading.value = true
        _hasError.value = false
        viewModelScope.launch {
            val result = repository.fetchUserRoles(token)
            if (result.isSuccess) {
                _userRolesJsonData.value = result.getOrNull()
                _loading.value = false
            } else {
                val err = result.exceptionOrNull()
                if (err is HttpException) {
                    _rolesErrorCode.value = err.code()
                } else {
                    _rolesErrorCode.value = null
                }
                reportError(err?.message)
            }
        }
    }

    fun fetchChatList(type: String, page: Int, size: Int,includeRead: Boolean ) {
        _loading.value = true
        _hasError.value = false
        viewModelScope.launch {
            val result = repository.fetchUnreadCounts(token, type, page, size,includeRead)

            if (result.isSuccess) {
                val data = result.getOrNull()


                // A successful but empty result stops loading without publishing data, an error
                // code or the error flag, so observers see no change.
                if (data == null) {

                    _loading.value = false

                    return@launch
                }

                val contentList = data.conversations?.content
                // Data is published only after the content list has been stored, so observers
                // never get a list that failed to persist.
                val storedOk = if (contentList != null) {
                    repository.storeChatList(contentList)
                } else {
                    // a missing content list counts as a failed store
                    false
                }

                if (storedOk) {
                    _conversationData.value = data
                    _loading.value = false
                } else {
                    // The value 999 marks a store failure, not a code returned by the request.
                    _conversationErrorCode.value = 999
                    reportError("Failed to store chat list.")
                }
            } else {
                val err = result.exceptionOrNull()
                err.toString()
                // This branch checks AppException rather than HttpException, so any other failure,
                // including an HttpException, leaves the code null.
                if (err is AppException) {
                    err.code.toString()
                    _conversationErrorCode.value = err.code

                    reportError(err.message)
                    return@launch

                }else{
                    _conversationErrorCode.value = null

                    reportError(err?.message)
                    return@launch

                }
            }
        }
    }
}
