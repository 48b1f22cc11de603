/*
 * Two ABI strings, an architecture name and the full supported ABI list.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

data class CPU(
    val cpu_abi_1: String,
    val cpu_abi_2: String,
    val architecture: String,
    val supported_abis: List<String>
)
