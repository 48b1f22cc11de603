/*
 * Groups ItemsFinal entries under one title; every field is val, so changes need copy().
 */
package app.chat3

data class MresalatServiceModelFinal(
    val id: Int,
    val type: String,
    val title: String,
    val banner: Int,
    val items: List<ItemsFinal>,
    val description: String,
    val needLogin: Boolean? = false,
    val shown: Boolean? = true
)
