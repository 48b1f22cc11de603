/*
 * Exposes MetrixInternals.appId, read again on every access.
 */
package ir.dorravo

import ir.dorravo.internal.MetrixInternals

/** The app's credentials on the SDK's server: its app id. */
class Authentication {
    val appId: String get() = MetrixInternals.appId
}
