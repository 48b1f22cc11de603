/*
 * Holds an icon plus mainDomain, pl1Domain and path strings, with no nested list; shown is var,
 * needLogin is not.
 */
package app.chat3

data class MresalatServiceModelTopListFinal(
    val id: Int,
    val type: String,
    val title: String,
    val icon: Int,
    val mainDomain: String,
    val pl1Domain: String,
    val path: String,
    val needLogin: Boolean? = false,
    var shown: Boolean? = true
)
