/*
 * Carries the device details that go into a JSON body, with every field an exposed, non-null
 * String.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every field is non-null, a missing value has to be passed in explicitly, for example as
 * an empty string.
 */
data class DeviceInfoModel(
    @field:Expose
    @field:SerializedName("deviceToken") val deviceToken: String,

    @field:Expose
    @field:SerializedName("deviceType") val deviceType: String,

    @field:Expose
    @field:SerializedName("deviceName") val deviceName: String,

    @field:Expose
    @field:SerializedName("macAddress") val macAddress: String,

    @field:Expose
    @field:SerializedName("customerUserId") val customerUserId: String,

    @field:Expose
    @field:SerializedName("extra") val extra: String
) {

}
