/*
 * Auto-download rules are stored as JSON per network kind. getDownloadPreferencePair picks the key
 * from the active network's transport, and loadDownloadPreference turns the stored text into a
 * DownloadPreference, using the fixed default when there is none.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.gson.Gson
import ir.velvania.mresalat.ui.models.DownloadPreference

/** Until the user saves the auto-download screen: images and voice, up to 17 MB. */
private val defaultDownloadPreference = DownloadPreference(
    video = false, file = false, image = true, voice = true, iVideo = false, maxValue = 17
)

/** The stored preference under [key] ("wifi_download" or "mobile_download"). */
fun loadDownloadPreference(key: String): DownloadPreference {
    val json = AppPreferences.get(key, "")
    // Nothing stored yet gives the default instead of an error.
    if (json.isBlank()) return defaultDownloadPreference
    // Malformed JSON, or JSON that parses to null, also falls back to the default.
    return runCatching { Gson().fromJson(json, DownloadPreference::class.java) }.getOrNull()
        ?: defaultDownloadPreference
}

/** The key and preference for the network the device is on now: Wi-Fi or mobile. */
fun getDownloadPreferencePair(context: Context): Pair<String, DownloadPreference> {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network the capabilities are null, and the mobile key is used.
    val caps = cm.getNetworkCapabilities(cm.activeNetwork)
    val key = if (caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) "wifi_download" else "mobile_download"
    return key to loadDownloadPreference(key)
}
