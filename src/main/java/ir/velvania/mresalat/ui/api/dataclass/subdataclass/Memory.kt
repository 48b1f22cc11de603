/*
 * RAM amounts are strings, so callers must parse them before doing arithmetic.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

data class Memory(
    val total_ram: String,
    val used_ram: String,
    val free_ram: String
)
