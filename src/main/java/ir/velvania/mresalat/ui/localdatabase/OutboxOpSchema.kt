/*
 * Realm model keyed by opId, one row per operation; the other columns start empty or zero.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * A queued outgoing operation on a local message (MyApp registers it; the messages themselves keep
 * their queue state in ChatPageSchema.messageState and outboxOpponentIdsCsv). No code reads or
 * writes it yet.
 */
class OutboxOpSchema : RealmObject {
    @PrimaryKey
    var opId: String = ""
    var localId: String = ""
    var conversationId: String = ""
    var opType: String = ""
    /**
     * A Long time value, 0 until set.
     */
    var createdAt: Long = 0
}
