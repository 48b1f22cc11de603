/*
 * Builds the entry and gateway URLs from one base that is read on every access; trailing slashes
 * are trimmed, so a base ending in '/' still gives one slash before dorravo.
 */
package ir.dorravo.api

/**
 * The one host setting of the module's servers: the system property `mresalat.server`
 * (default `http://127.0.0.1:8090`, as app.chat3.ApiConfig). The entry API and the notification gateway are paths on it.
 */
object ServerHost {
    val baseUrl: String
        get() = System.getProperty("mresalat.server", "http://127.0.0.1:8090").trimEnd('/')

    val entryUrl get() = "$baseUrl/dorravo/entry/"
    val gatewayUrl get() = "$baseUrl/dorravo/gateway/"
}
