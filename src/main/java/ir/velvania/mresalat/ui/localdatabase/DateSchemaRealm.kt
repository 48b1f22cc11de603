/*
 * Each part keeps the server's text unparsed; a part never set stays an empty string.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.types.RealmObject

/**
 * A server date (createdAt, updatedAt of a group member) stored as its string parts.
 */
class DateSchemaRealm : RealmObject {
    var year: String = ""
    var month: String = ""
    var day: String = ""
    var hour: String = ""
    var minute: String = ""
    var second: String = ""
}
