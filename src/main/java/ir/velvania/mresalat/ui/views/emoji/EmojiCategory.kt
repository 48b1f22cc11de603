/*
 * One emoji category: its names, a drawable resource name for its icon, and a replaceable list of
 * emojis.
 */
package ir.velvania.mresalat.ui.views.emoji

data class EmojiCategory(
    val category: String,
    val category_fa: String,
    val icon: String,
    var items: List<EmojiItem>
)
