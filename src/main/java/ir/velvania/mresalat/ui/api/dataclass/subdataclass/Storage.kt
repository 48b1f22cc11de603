package ir.velvania.mresalat.ui.api.dataclass.subdataclass

/**
 * Groups total, used and free storage amounts, each kept as text.
 */
data class Storage(
    val total_storage: String,
    val used_storage: String,
    val free_storage: String,
)
