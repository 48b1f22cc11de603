/*
 * A single volatile flag, so a change made on one thread is seen by the others; it starts false.
 */
package ir.dorravo

/**
 * Host-app choices about identification; hardware identifiers (IMEI, MAC, Android id) are only
 * sent while [trackingEnabled] is on, and it starts off.
 */
class UserConfiguration {
    @Volatile
    var trackingEnabled: Boolean = false
}
