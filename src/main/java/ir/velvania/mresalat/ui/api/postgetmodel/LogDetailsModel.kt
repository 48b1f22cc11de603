package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * [خطای برنامه] ارسال لاگهای کاربر جهت عیب‌یابی
 * This class represents creates object of sending Logs details.
 */
data class LogDetailsModel(
    @Expose @SerializedName("OSVERSION") val OSVERSION: String,
    @Expose @SerializedName("RELEASE") val RELEASE: String,
    @Expose @SerializedName("DEVICE") val DEVICE: String,
    @Expose @SerializedName("MODEL") val MODEL: String,
    @Expose @SerializedName("PRODUCT") val PRODUCT: String,
    @Expose @SerializedName("BRAND") val BRAND: String,
    @Expose @SerializedName("DISPLAY") val DISPLAY: String,
    @Expose @SerializedName("CPU_ABI") val CPU_ABI: String,
    @Expose @SerializedName("CPU_ABI2") val CPU_ABI2: String,
    @Expose @SerializedName("UNKNOWN") val UNKNOWN: String,
    @Expose @SerializedName("HARDWARE") val HARDWARE: String,
    @Expose @SerializedName("ID") val ID: String,
    @Expose @SerializedName("MANUFACTURER") val MANUFACTURER: String,
    @Expose @SerializedName("SERIAL") val SERIAL: String,
    @Expose @SerializedName("USER") val USER: String,
    @Expose @SerializedName("HOST") val HOST: String,

    @Expose @SerializedName("error") val error: String,
    @Expose @SerializedName("resanUserId") val resanUserId: String,
    @Expose @SerializedName("versionCode") val versionCode: String,
    @Expose @SerializedName("versionName") val versionName: String
)
