/*
 * Toggles mute for the activity's current conversation and returns the API call's result directly.
 */
package ir.velvania.mresalat

import api.service.MessengerApi

suspend fun toggleMuteRequest(
    api: MessengerApi,
    token: String,
    activity: ConversationInfoActivity
) = api.toggleMuteConversation(token, activity.conversationId)
