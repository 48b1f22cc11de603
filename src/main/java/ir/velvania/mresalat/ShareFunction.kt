/*
 * Wraps sharing as a function object: invoking it with a ChatPageSchema passes the message to the
 * activity's shareToOtherApp.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class ShareFunction(
    private val reciever: PvChatActivity
) : (ChatPageSchema) -> Unit {

    override fun invoke(message: ChatPageSchema) {
        share(message)
    }

    fun share(message: ChatPageSchema){
        reciever.shareToOtherApp(message)
    }
}
