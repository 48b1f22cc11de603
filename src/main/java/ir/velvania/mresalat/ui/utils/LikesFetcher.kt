/*
 * Runs one paged getLikes request on a coroutine started on the main dispatcher and turns every
 * outcome into a list.
 */
package ir.velvania.mresalat.ui.utils

import api.service.MessengerApi
import app.chat3.ApiConfig
import ir.velvania.mresalat.ui.api.postgetmodel.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads one page of the users who liked a post, story or comment. The callback runs on the main
 * thread; a failed request gives an empty list.
 */
class LikesFetcher(private val api: MessengerApi, private val tokenFetcher: () -> String) {

    fun fetchLikes(
        id: String,
        type: ApiConfig.ReactionTarget,
        pageNo: Int,
        pageSize: Int,
        onResult: (List<User>) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val users = try {
                // The target kind is sent as its toString() text, together with the id and the
                // page values the caller gives.
                val response = api.getLikes(tokenFetcher(), type.toString(), id, pageNo, pageSize)
                // A non-2xx status or an empty body gives an empty list, so callers cannot tell a
                // failure from a target with no likes.
                if (response.isSuccessful) response.body()?.users.orEmpty() else emptyList()
            } catch (e: Exception) {
                // Exceptions end the same way, so onResult is always called exactly once.
                emptyList()
            }
            onResult(users)
        }
    }
}
