/*
 * Maps the current user's profile JSON onto immutable properties, with each key named explicitly
 * through @SerializedName. Every field carries @Expose, so all of them stay included even when
 * Gson is set to skip unannotated fields. Timestamps, attachments, payments and general config are
 * nullable and default to null.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, profiles compare by value, and copy() gives a changed profile while leaving the
 * original untouched.
 */
data class
MainCurrentUserInfoModel
    (
    @Expose
    @SerializedName("userId") val userId: String,
    @Expose
    @SerializedName("nickname") val nickname: String,
    @Expose
    @SerializedName("realName") val realName: String,
    @Expose
    @SerializedName("mresalatId") val mresalatId: Int,
    @Expose
    @SerializedName("mobileNumber") val mobileNumber: String,
    @Expose
    @SerializedName("lastSeen") val lastSeen: TimeDateModel?=null,
    @Expose
    @SerializedName("joinTimestamp") val joinTimestamp: TimeDateModel?=null,
    @Expose
    @SerializedName("avatarThumbnail") val avatarThumbnail: Attachment?=null,
    @Expose
    @SerializedName("avatarAddress") val avatarAddress: Attachment?=null,
    @Expose
    @SerializedName("profileAddress") val profileAddress: Attachment?=null,
    @Expose
    @SerializedName("type") val type: String,
    @Expose
    @SerializedName("status") val status: String,
    @Expose
    @SerializedName("createdAt") val createdAt: TimeDateModel?=null,
    @Expose
    @SerializedName("updatedAt") val updatedAt: TimeDateModel?=null,
    @Expose
    @SerializedName("payments") val payments: PaymentsModel? = null,
      @Expose
    @SerializedName("generalConfig") val generalConfig: GeneralConfig? = null,

    )
