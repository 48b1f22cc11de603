/*
 * Describes the handset; with no SerializedName, JSON keys are the snake_case property names.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

data class Device(
    val brand: String,
    val model: String,
    val manufacturer: String,
    val device_id: String,
    val serial: String,
    val is_rooted: Boolean,
    val sim_card_identifier :String
)
