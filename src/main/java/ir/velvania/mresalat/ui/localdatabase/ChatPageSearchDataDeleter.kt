/*
 * Removes every ChatPageSchema row flagged isSearchData in a write transaction, leaving regular
 * conversation messages in place.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm

object ChatPageSearchDataDeleter : (MutableRealm) -> Unit {
    override fun invoke(writer: MutableRealm) {
        val dataPage = writer
            .query(
                ChatPageSchema::class,
                "isSearchData == $0",
                true
            )
            .find()

        writer.delete(dataPage)
    }

}
