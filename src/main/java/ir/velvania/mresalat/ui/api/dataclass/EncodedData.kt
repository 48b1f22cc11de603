package ir.velvania.mresalat.ui.api.dataclass

/**
 * Data class to hold encoded data information
 */
data class EncodedData(
    val type: String,
    val data: String,
    val startIndex: Int,
    val endIndex: Int,
    val finalText: String,
)
