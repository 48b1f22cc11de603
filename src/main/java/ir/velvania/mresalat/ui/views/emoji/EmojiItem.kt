/*
 * An emoji with two names whose equality and hash use only the emoji string, so two items with the
 * same emoji but different names count as equal, including in sets and maps.
 */
package ir.velvania.mresalat.ui.views.emoji

data class EmojiItem(
    val emoji: String,
    val name_en: String,
    val name_fa: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EmojiItem

        return emoji == other.emoji
    }

    override fun hashCode(): Int {
        return emoji.hashCode()
    }

    override fun toString(): String {
        return "EmojiItem(emoji=$emoji, name_en=$name_en, name_fa=$name_fa)"
    }
}
