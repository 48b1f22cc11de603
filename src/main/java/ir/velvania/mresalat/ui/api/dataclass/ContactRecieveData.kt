/*
 * Holds one contact record read from JSON, each property bound to the JSON key of the same name;
 * userId, mobileNumber and contactName are non-nullable, while the other six are nullable and stay
 * null when their key is missing.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

    /**
     * As a data class, equality and hashing compare all nine properties, so two records differing
     * only in lastSeen or sortTime are unequal.
     */
    data class ContactRecieveData(
        @Expose
        @SerializedName("userId")
        val userId: String,
        @Expose
        @SerializedName("mobileNumber")
        val mobileNumber: String,
        @Expose
        @SerializedName("contactName")
        val contactName: String,
        @Expose
        @SerializedName("nickname")
        val nickname: String? = null,
        @Expose
        @SerializedName("lastSeen")
        val lastSeen: TimeDateModel? = null,
        @Expose
        @SerializedName("status")
        val status: String? = null,
        @Expose
        @SerializedName("avatarThumbnail")
        val avatarThumbnail: Attachment? = null,
        @Expose
        @SerializedName("fromConversations")
        val fromConversations: Boolean? = null,
        @Expose
        @SerializedName("sortTime")
        val sortTime: TimeDateModel? = null
    )
