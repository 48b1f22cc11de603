/*
 * Realm model keyed by conversationId; the member count is text and the last-seen time six text
 * parts, all empty until a writer fills them.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * Per conversation: the opponent's last-seen time (LastSeenWriter) or the group's member count
 * (GroupMemberWriter). Each writer saves with UpdatePolicy.ALL, so the row holds what the last
 * writer set.
 */
class LastSeenAndMemberCountSchema : RealmObject {
    @PrimaryKey
    var conversationId: String = ""
    /**
     * Text, so "" means no count stored rather than zero.
     */
    var groupMemberNumber: String = ""
    var opponentLastSeenYear: String = ""
    var opponentLastSeenMonth: String = ""
    var opponentLastSeenDay: String = ""
    var opponentLastSeenHour: String = ""
    var opponentLastSeenMinuts: String = ""
    var opponentLastSeenSecond: String = ""
}
