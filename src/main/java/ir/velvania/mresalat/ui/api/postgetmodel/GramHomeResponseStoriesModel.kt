/*
 * Gson model of one user's stories in the home response: UserInfo, a mutable UserStories list, and
 * newestStoryTime left as an unparsed string.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramHomeResponseStoriesModel(
    @Expose
    @SerializedName("userInfo")
    val userInfo: UserInfo,
    @Expose
    @SerializedName("userStories")
    val userStories: MutableList<UserStories>,
    @Expose
    @SerializedName("newestStoryTime")
    val newestStoryTime: String
)
