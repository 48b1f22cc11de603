package ir.velvania.mresalat.ui.utils

/**
 * The signed-in session the socket runs for: set by ConnectionManager each time it connects a
 * logged-in user, read by whoever needs the current token or user without going to preferences.
 */
object SessionState {
    @Volatile
    var currentAuthToken: String = "0"

    @Volatile
    var currentUserId: String = ""
}
