/*
 * Carries version data read by Gson: the latest version and the latest valid version, each given
 * as a display string plus an integer code.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName must match the server's key exactly, spelling included.
 */
data class GetVersionResponseModel(

    @field:SerializedName("latest_varsion")
    @field:Expose
    val latest_varsion: String,

    @field:SerializedName("latest_version_code")
    @field:Expose
    val latest_version_code: Int,

    @field:SerializedName("latest_version_url")
    @field:Expose
    val latest_version_url: String,

    @field:SerializedName("latest_valid_version")
    @field:Expose
    val latest_valid_version: String,

    @field:SerializedName("latest_valid_version_code")
    @field:Expose
    val latest_valid_version_code: Int,

    )
