package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer of toggle-block and toggle-mute: result is the state after the toggle (true = now
 * blocked or muted).
 */
data class BlockMuteResponseModel(
    @SerializedName("result")
    @Expose val result: Boolean
)
