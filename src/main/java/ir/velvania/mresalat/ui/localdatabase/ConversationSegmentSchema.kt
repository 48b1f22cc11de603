/*
 * Persists through Realm one conversation's range between two sort times, with flags for further
 * items beyond either end.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

public class ConversationSegmentSchema : RealmObject {
    @PrimaryKey
    public var id: Int = 0

    public var conversationId: String = ""

    public var fromSortTime: Long = 0L

    public var toSortTime: Long = 0L

    /**
     * Defaults to true, so a new segment counts as open at both ends until set otherwise.
     */
    public var hasMoreUp: Boolean = true

    public var hasMoreDown: Boolean = true

    public var lastSyncedAt: Long = 0L
}
