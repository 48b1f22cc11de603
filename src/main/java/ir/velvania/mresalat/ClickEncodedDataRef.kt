/*
 * Wraps a GroupChatActivity as a three-argument function value whose calls go to its
 * clickEncodedData with the same three strings.
 */
package ir.velvania.mresalat

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ClickEncodedDataRef(
    private val activity: GroupChatActivity,
) : FunctionReferenceImpl(
    3,
    activity,
    ir.velvania.mresalat.GroupChatActivity::class.java,
    "clickEncodedData",
    "clickEncodedData(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
    0
), Function3<String, String, String?, Unit> {
    /**
     * The third argument may be null and is passed through unchanged; the first two must be
     * non-null.
     */
    override fun invoke(p1: String, p2: String, p3: String?) {
        clickEncodedData2(p1, p2, p3)
    }

    fun clickEncodedData2(p1: String, p2: String, p3: String?) {
        activity.clickEncodedData(p1, p2, p3)
    }
}
