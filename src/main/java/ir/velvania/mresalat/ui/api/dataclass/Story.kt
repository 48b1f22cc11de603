/*
 * Gson reads one user's info, that user's stories as a mutable list, and the newest story time as
 * an unparsed string.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Story(

    @SerializedName("userInfo")
    @Expose
    val userInfo: SimpleUserInfo,

    @SerializedName("userStories")
    @Expose
    val userStories: MutableList<UserStory>,

    @SerializedName("newestStoryTime")
    @Expose
    val newestStoryTime: String
)
