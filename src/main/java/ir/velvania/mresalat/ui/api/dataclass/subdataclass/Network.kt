/*
 * Connectivity state: a connected flag, plus connection type and provider as free-form strings.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

data class Network(
    val is_connected: Boolean,
    val connection_type: String,
    val network_provider: String
)
