/*
 * Holds a display's pixel size, density and tablet flag together.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

data class Screen(
    val width_px: Int, val height_px: Int, val density: Float, val is_tablet: Boolean
)
