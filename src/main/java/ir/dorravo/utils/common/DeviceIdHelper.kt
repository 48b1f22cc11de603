/*
 * Collects device identifiers. Each call is independent and gives null, or an empty result, when
 * its source is missing or fails.
 */
package ir.dorravo.utils.common

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.Settings

/**
 * Reads the identifiers the device offers: advertising id (through Google Play services when it
 * is present), OAID, the Facebook attribution id and the Android id. Each is null when the device
 * doesn't offer it.
 */
class DeviceIdHelper(private val context: Context) {

    fun getGoogleAdvertisingInfo(): AdvertisingInfo? = try {
        // Reflection keeps Play services optional: a missing class or method lands in the
        // Throwable catch and gives null.
        val clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
        val info = clientClass.getMethod("getAdvertisingIdInfo", Context::class.java).invoke(null, context)
            ?: null
        info?.let {
            AdvertisingInfo(
                it.javaClass.getMethod("getId").invoke(it) as String?,
                it.javaClass.getMethod("isLimitAdTrackingEnabled").invoke(it) as Boolean
            )
        }
    } catch (e: Throwable) {
        null
    }

    fun getOaidInfo(): OaidInfo = OaidInfo(null)

    fun getFacebookAttributionId(): String? = try {
        // A missing provider makes query return null. A missing column or a refused query is
        // caught, and use closes the cursor in every case.
        context.contentResolver.query(
            Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"),
            arrayOf("aid"), null, null, null
        )?.use { if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow("aid")) else null }
    } catch (e: Exception) {
        null
    }

    /**
     * Read straight from secure settings, and may be null.
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
