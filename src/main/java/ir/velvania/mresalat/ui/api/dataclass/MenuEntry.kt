/*
 * Describes a menu item as a title, an icon resource id and a click action.
 */
package ir.velvania.mresalat.ui.api.dataclass

data class MenuEntry(
    val title: String,
    val iconRes: Int,
    val onClick: () -> Unit
)
