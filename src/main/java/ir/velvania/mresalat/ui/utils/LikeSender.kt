/*
 * Builds a GramSendLikeBodyModel that has exactly one non-empty list, sends it on a coroutine
 * started on the main dispatcher, and reduces the response to one Boolean for the caller. sendLike
 * only forwards to sendReaction.
 */
package ir.velvania.mresalat.ui.utils

import api.service.MessengerApi
import app.chat3.ApiConfig
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendLikeBodyModel
import ir.velvania.mresalat.ui.api.postgetmodel.ReactionDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sends one like or unlike of a post, story or comment through send-likes: the id goes into the
 * likes or unlikes list of its target kind, the other lists stay empty. The callback runs on the
 * main thread with true only when the server accepted the request.
 */
class LikeSender(private val api: MessengerApi, private val tokenFetcher: () -> String) {

    fun sendReaction(
        reactionTarget: ApiConfig.ReactionTarget,
        commentId: String,
        action: ApiConfig.LikeAction,
        newCountLike: Int,
        onResult: (Boolean) -> Unit
    ) {
        // LIKE puts the id in the first list of ReactionDetails, and every other action puts it in
        // the second.
        val mine = if (action == ApiConfig.LikeAction.LIKE) ReactionDetails(listOf(commentId), emptyList())
        else ReactionDetails(emptyList(), listOf(commentId))
        // Shared by the two target kinds that are not being reacted to.
        val none = ReactionDetails(emptyList(), emptyList())
        val body = GramSendLikeBodyModel(
            posts = if (reactionTarget == ApiConfig.ReactionTarget.POST) mine else none,
            stories = if (reactionTarget == ApiConfig.ReactionTarget.STORY) mine else none,
            comments = if (reactionTarget == ApiConfig.ReactionTarget.COMMENT) mine else none
        )
        // A new scope is made for each call and is bound to no lifecycle, so the callback still
        // runs after the calling screen is gone.
        CoroutineScope(Dispatchers.Main).launch {
            val success = try {
                val response = api.sendLikes(tokenFetcher(), body)
                // Any 2xx response counts, unless its body says result false. A missing body or a
                // null result still counts as accepted.
                response.isSuccessful && response.body()?.result != false
            } catch (e: Exception) {
                // Network and parsing errors become false instead of reaching the caller.
                false
            }
            onResult(success)
        }
    }

    /**
     * Same parameters and behaviour as sendReaction.
     */
    fun sendLike(
        reactionTarget: ApiConfig.ReactionTarget,
        id: String,
        action: ApiConfig.LikeAction,
        newCountLike: Int,
        onResult: (Boolean) -> Unit
    ) = sendReaction(reactionTarget, id, action, newCountLike, onResult)
}
