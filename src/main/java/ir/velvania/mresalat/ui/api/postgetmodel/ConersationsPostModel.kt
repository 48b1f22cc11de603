/*
 * Holds a ChatKind target with a mutable page number and page size.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import app.chat3.ChatKind

data class ConersationsPostModel(
    var targetType:ChatKind,
    var PageNo:Int,
    var PageSize:Int
)
