/*
 * Every derived address is a getter that rebuilds its string from SERVER_URL on each read, so
 * assigning SERVER_URL redirects all later uses without rebuilding anything; the rest are fixed
 * client values, the cache path and small enums.
 */
package app.chat3

/**
 * Addresses and fixed values the app talks to. Every host comes from one setting, SERVER_URL: the
 * system property "mresalat.server" when set, else this machine on port 8090. The start code (or a
 * test) may set SERVER_URL before the first request; everything below is read from it on each use.
 */
object ApiConfig {

    /**
     * Read once, when the object first initialises SERVER_URL; setting the system property later
     * has no effect.
     */
    const val SERVER_PROPERTY = "mresalat.server"

    /** The one setting: scheme, host and port of the messenger server. */
    @JvmStatic
    var SERVER_URL: String = System.getProperty(SERVER_PROPERTY) ?: "http://127.0.0.1:8090"
        set(value) {
            // Only assignments pass through here: trailing slashes are dropped so the appended
            // paths never double them, e.g. "X/" is stored as "X" and DOWNLOAD_URL then reads
            // "X/download/".
            field = value.trimEnd('/')
        }

    /** Base URL of the REST API (paths in MessengerApi are absolute, so only the host counts). */
    val BASE_URL: String get() = "$SERVER_URL/"

    /** Prefix of every attachment, thumbnail and avatar path the server hands out. */
    val DOWNLOAD_URL: String get() = "$SERVER_URL/download/"

    /** tus upload creation endpoint. */
    val uploadUrlConstants: String get() = "$SERVER_URL/files/"

    /** STOMP-over-WebSocket endpoint. */
    val SOCKETURl: String
        get() = SERVER_URL.replaceFirst("https://", "wss://").replaceFirst("http://", "ws://") + "/ws"

    /** Host (and port) of the sign-in pages. */
    val OAUTH_HOST: String get() = SERVER_URL.substringAfter("://")

    /**
     * Fixed client values for sign-in; "authorization_code" is the OAuth 2.0 grant type for
     * exchanging the code caught at ssoRedirect.
     */
    const val client_idSSO = "mresalat-android"
    const val client_secretSSO = "mresalat-local"
    const val grant_typeSSO = "authorization_code"

    /** Address the sign-in page redirects to with the code; the login web view catches it. */
    val ssoRedirect: String get() = "$SERVER_URL/sso/login-callback"
    /**
     * A second name for ssoRedirect, so both always give the same address.
     */
    val redirect_uriSSO: String get() = ssoRedirect

    /** Prefix of a group's invite link; the server's inviteLink value follows it. */
    val INVITE_LINK: String get() = "$SERVER_URL/invite-link/"

    /** Service pages opened in the services tab. */
    val profileLink: String get() = "$SERVER_URL/services/profile"
    val searchLink: String get() = "$SERVER_URL/services/search"
    val mHesamQrCodeLink: String get() = "$SERVER_URL/services/qr-code"
    /** The one-time survey the services tab invites to. */
    val surveyLink: String get() = "$SERVER_URL/services/survey"

    /** The app's cache folder, set by MyApp at start. */
    @get:JvmName("cachePathValue")
    @set:JvmName("cachePathSet")
    var cachePath: String = ""

    /**
     * The property's accessors are renamed for the JVM so they do not clash with this function's
     * JVM signature getCachePath.
     */
    fun getCachePath(): String = cachePath

    /** Full "package:type/" prefix of the file-type icons, completed with a file extension. */
    fun getFileUrlOfDrawable(): String = "ir.velvania.mresalat:drawable/"

    object Defaults {
        /** Emojis offered by the story text editor's picker. */
        val emojisResan: List<String> = listOf(
            "😀", "😂", "😍", "😘", "😊", "😎", "🤔", "😢", "😡", "👍", "👎", "👏", "🙏", "💪",
            "❤️", "💔", "🔥", "⭐", "🌹", "🎉", "🎁", "☕", "⚽", "✅", "❌", "💯", "🇮🇷", "🌙"
        )
    }

    /** Follow (SET) or unfollow (UNSET), sent as the toggle-follow tag. */
    enum class FollowStatus { SET, UNSET }

    enum class LikeAction { LIKE, UNLIKE }
    enum class ReactionTarget { POST, STORY, COMMENT }
}
