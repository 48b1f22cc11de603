/*
 * Pairs one Post with its likedByUser flag, both bound by key from JSON.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostWrapper(
    @SerializedName("post") @Expose val post: Post,
    @SerializedName("likedByUser") @Expose val likedByUser: Boolean
)
