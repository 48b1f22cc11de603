/*
 * Groups an Android release string, integer SDK level, display and codename.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

data class AndroidOS(
    val release: String,
    val sdk_int: Int,
    val display: String,
    val codename: String
)
