/*
 * Both values are "0" until ConnectionManager assigns them; @JvmStatic gives Java static
 * accessors.
 */
package bh

/**
 * The session the socket is opened for: ConnectionManager sets it from the stored token and user
 * id just before it asks for the socket service, which is built with these two values.
 */
object SessionState {
    @JvmStatic
    var currentAuthToken: String = "0"

    @JvmStatic
    var currentUserId: String = "0"
}
