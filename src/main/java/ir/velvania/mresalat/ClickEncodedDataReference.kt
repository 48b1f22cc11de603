/*
 * Wraps GroupChatActivity.clickEncodedData as a three-argument function value bound to the given
 * activity, passing text, encoded data and label through in that order.
 */
package ir.velvania.mresalat

import kotlin.jvm.internal.FunctionReference

private class ClickEncodedDataReference(receiver: GroupChatActivity) : FunctionReference(3, receiver, GroupChatActivity::class.java, "clickEncodedData", "clickEncodedData(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", 0), (String, String, String?) -> Any? {
    /**
     * The label may be null and is forwarded unchanged; the other two strings are non-null.
     */
    override fun invoke(text: String, encodedData: String, label: String?) { clickEncodedDataCallback(text, encodedData, label) }
    fun clickEncodedDataCallback(text: String, encodedData: String, label: String?) { (receiver as GroupChatActivity).clickEncodedData(text, encodedData, label) }
}
