/*
 * Holds one entry with its SubItemsFinal children; only shown can change after construction.
 */
package app.chat3

data class ItemsFinal(
    val id: Int,
    val subTitle: String,
    val description: String,
    val subItem: List<SubItemsFinal>,
    val link: String,
    val needLogin: Boolean? = false,
    var shown: Boolean? = true
)
