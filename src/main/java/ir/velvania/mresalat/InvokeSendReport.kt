/*
 * Passes the five report flags and the description to the activity's reportWithFlags, unchanged
 * and in the same order.
 */
package ir.velvania.mresalat

fun ConversationInfoActivity.invokeSendReport(
    p1: Boolean,
    p2: Boolean,
    p3: Boolean,
    p4: Boolean,
    p5: Boolean,
    stringDescription: String
) {
    reportWithFlags(
        p1,
        p2,
        p3,
        p4,
        p5,
        stringDescription
    )
}
