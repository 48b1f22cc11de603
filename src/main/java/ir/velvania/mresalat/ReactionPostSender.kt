/*
 * Private suspend helper that posts a call-reaction model to the URL formed by joining baseUrl and
 * endPointMessageService, then ignores every outcome: status codes, null responses and exceptions
 * all end quietly.
 */
package ir.velvania.mresalat

import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.postgetmodel.CallsReactionPostModel

private suspend fun reactionPostSender(
    api: MessengerApi,
    baseUrl: String,
    endPointMessageService: String,
    model: CallsReactionPostModel
) {
    try {
        val response = api.sendCallReaction("$baseUrl$endPointMessageService", model)

        if (response == null) return

        when (response.code()) {
            200 -> {
            }

            202, 500, 400, 401 -> {
            }


            else -> {
                return
            }
        }
    } catch (e: Exception) {
        val eror = e.toString()
    }
}
