package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

// Realm model for a blocked user; the Realm compiler plugin generates the
// managed accessors, companion schema and object reference.
class BlockListSchema : RealmObject {
    /**
     * Primary key: saving another row with the same userId conflicts with the existing one instead
     * of adding a second.
     */
    @PrimaryKey
    var userId: String = ""
    var isBlocked: Boolean = false
    var conversationId: String = ""
}
