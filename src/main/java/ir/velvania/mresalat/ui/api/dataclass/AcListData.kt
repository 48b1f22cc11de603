/*
 * Gson model for a node's data block, with its access type, depth, method, language and visibility
 * flags.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * parentId is typed Any, so Gson's handling of untyped values decides what object it holds.
 */
data class AcListData(
    @Expose
    @SerializedName("aclType")
    val aclType: String,

    @Expose
    @SerializedName("depth")
    val depth: Int,

    @Expose
    @SerializedName("method")
    val method: String,

    @Expose
    @SerializedName("hidden")
    val hidden: Boolean,

    @Expose
    @SerializedName("invalid")
    val invalid: Boolean,

    @Expose
    @SerializedName("langId")
    val langId: String,

    @Expose
    @SerializedName("parentId")
    val parentId: Any,
)
