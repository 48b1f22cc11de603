/*
 * Lists the states of a UI operation, where Success carries a message with a default value.
 */
package chat.viewmodel

sealed class UiState {
    object Idle : UiState()
    object Loading : UiState()
    data class Success(val message: String = "سینک انجام شد") : UiState()
    data class Error(val message: String) : UiState()
}
