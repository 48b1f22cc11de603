/*
 * Reads a token response from JSON into access, refresh and id tokens, their type, and an integer
 * expires_in count.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All five properties are declared non-null.
 */
data class Main_SSO_user_info (
    @Expose @SerializedName("access_token") val access_token: String,
    @Expose @SerializedName("refresh_token") val refresh_token: String,
    @Expose @SerializedName("id_token") val id_token: String,
    @Expose @SerializedName("token_type") val token_type: String,
    @Expose @SerializedName("expires_in") val expires_in: Int
)
