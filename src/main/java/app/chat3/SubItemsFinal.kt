/*
 * Holds one sub-entry with its own MresalatServiceModelTopListFinal list, the deepest level below
 * MresalatServiceModelFinal and ItemsFinal.
 */
package app.chat3

data class SubItemsFinal(
    val id: Int,
    val subSubTitle: String,
    val mainDomain: String,
    val pl1Domain: String,
    val path: String,
    val icon: Int,
    val subsubItem: List<MresalatServiceModelTopListFinal>,
    val needLogin: Boolean? = false,
    var shown: Boolean? = true,
    val tag: String? = ""
)
