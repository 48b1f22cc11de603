/*
 * Realm-stored record of one last message's text, id, type, content and status, each defaulting to
 * zero or empty.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.types.RealmObject

public open class LastMessageSchema() : RealmObject {
    public var _id: Int = 0

    public var lastMessage: String = ""

    public var lastMessageId: Int = 0

    public var lastMessageType: String = ""

    public var lastMessageContent: String = ""

    public var lastMessageStatus: String = ""
}
