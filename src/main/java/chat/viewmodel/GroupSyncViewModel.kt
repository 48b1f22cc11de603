/*
 * Pages through a group's member list from the messenger API, stores each page through
 * ChatRepository and reports progress as a UiState flow. startSync reads the access token, then
 * requests pages of 50 from page 0 until a page reports last or a request fails. Idle is emitted
 * when work starts and acts as the running marker that the guard checks.
 */
package chat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.velvania.mresalat.ui.utils.AppPreferences
import app.chat2.ChatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.TokenKeys

class GroupSyncViewModel : ViewModel() {

    // حالت همگام‌سازی
    private val _syncStatus = MutableStateFlow<UiState>(UiState.Loading)
    val syncStatus: StateFlow<UiState> = _syncStatus.asStateFlow()

    fun startSync(groupId: String) {
        // اگر همگام‌سازی در حال انجام است، دوباره اجرا نکن
        if (_syncStatus.value is UiState.Idle) {
            // While the state is Idle an earlier call is still running, so this call returns; from
            // Loading, Success or Error a new sync starts.
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // حالت را شروع همگام‌سازی تنظیم کن
            _syncStatus.emit(UiState.Idle)

            try {
                // دریافت توکن
                val token = AppPreferences.preferences.getString(
                    TokenKeys.accessToken, "0"
                ) as String
                // The "0" default marks a missing token, which ends the sync with an error before
                // any request.
                if (token == "0") {
                    _syncStatus.emit(UiState.Error("توکن نامعتبر"))
                    return@launch
                }

                // ساخت endpoint
                val api = ApiClient.instance.create(MessengerApi::class.java)

                // شروع از page=0
                var currentPage = 0
                val pageSize = 50

                // دریافت اولین صفحه
                var response = api.getGroupMembers(
                    "Bearer $token",
                    groupId,
                    currentPage,
                    pageSize,
                    ""
                )

                // Breaking on the last page keeps the last successful response, so the check below
                // reports Success; a failed or body-less fetch ends the loop and reports Error.
                // With 120 members, pages 0, 1 and 2 are fetched and page 2 reports last.
                while (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    val members = body.content

                    // ذخیره اعضا
                    ChatRepository.saveChatPages(members.toMutableList(), groupId)

                    // بررسی آیا صفحه بعدی وجود دارد?
                    if (!body.last) {
                        currentPage++
                        response = api.getGroupMembers(
                            "Bearer $token",
                            groupId,
                            currentPage,
                            pageSize,
                            ""
                        )
                    } else {
                        break // خروج از حلقه اگر صفحه آخر باشد
                    }
                }

                // خروج از حلقه با رسیدن به صفحه آخر یعنی همگام‌سازی موفق بوده است
                if (response.isSuccessful && response.body() != null) {
                    _syncStatus.emit(UiState.Success())
                } else {
                    _syncStatus.emit(UiState.Error(response.message().ifEmpty { "خطای سرور" }))
                }

            } catch (e: Exception) {
                // Exceptions from the requests or from saving end the sync here, with a fallback
                // text when the exception has no message.
                _syncStatus.emit(UiState.Error(e.message ?: "خطای ناشناخته"))
            }
        }
    }
}
