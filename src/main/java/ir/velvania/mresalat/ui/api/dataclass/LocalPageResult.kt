/*
 * Bundles a list of ChatPageSchema rows with a single coverage flag and has no Gson mapping.
 */
package ir.velvania.mresalat.ui.api.dataclass

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

data class LocalPageResult(
    val messages: List<ChatPageSchema>,
    val isFullyCoveredBySegment: Boolean
)
