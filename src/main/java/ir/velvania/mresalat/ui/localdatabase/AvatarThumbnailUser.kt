/*
 * Embedded Realm object holding a thumbnail's id, URL and generation time.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.types.EmbeddedRealmObject

class AvatarThumbnailUser : EmbeddedRealmObject {
    var id: String = ""
    var url: String = ""
    var generatedAt: Long = 0
}
