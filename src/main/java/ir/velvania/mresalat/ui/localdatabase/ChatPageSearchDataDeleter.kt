package ir.velvania.mresalat.ui.localdatabase

import af.h_2

/**
 * Clears every page row flagged as search data, leaving normal history untouched.
 */
object ChatPageSearchDataDeleter : (h_2) -> Unit {
    override fun invoke(writer: h_2) {
        val dataPage = writer
            .e(
                ChatPageSchema::class,
                "isSearchData == $0",
                true
            )
            .a()

        writer.B(dataPage)
    }

}
