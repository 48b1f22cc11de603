/*
 * Produces the named JSON objects of app and device facts that go into every parcel's metaData.
 * Each ParcelStamp pairs a key name with a toJson that writes one object to a Moshi JsonWriter.
 * StampRegistry fixes the list and its order: app first, then device.
 */
package ir.dorravo.internal.messaging.stamp

import android.content.Context
import android.os.Build
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.utils.common.ApplicationInfoHelper

/** One named object of facts added to every parcel's `metaData`. */
abstract class ParcelStamp(private val name: String) {
    fun getName() = name
    abstract fun toJson(moshi: Moshi, writer: JsonWriter)
}

/** The stamps every parcel carries: the app and the device. */
class StampRegistry(context: Context) {
    /**
     * The list is built once per registry, so the stamps are created when the registry is.
     */
    val stamps: List<ParcelStamp> = listOf(AppInfoStamp(ApplicationInfoHelper(context)), DeviceInfoStamp())
}

class AppInfoStamp(private val helper: ApplicationInfoHelper) : ParcelStamp("app") {
    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        // When no details are available, each value call gets null and the writer's null handling
        // decides the output.
        val detail = helper.getApplicationDetails()
        writer.beginObject()
        writer.name("packageName").value(detail?.packageName)
        writer.name("versionName").value(detail?.versionName)
        writer.name("versionCode").value(detail?.versionCode)
        writer.endObject()
    }
}

class DeviceInfoStamp : ParcelStamp("device") {
    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        writer.beginObject()
        writer.name("os").value("android")
        // SDK_INT is an API level number, written as a JSON number rather than a string.
        writer.name("osVersion").value(Build.VERSION.SDK_INT.toLong())
        writer.name("brand").value(Build.BRAND)
        writer.name("model").value(Build.MODEL)
        writer.endObject()
    }
}
