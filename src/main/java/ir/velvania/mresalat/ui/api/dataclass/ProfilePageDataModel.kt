/*
 * Carries one profile page response as a single Gson-parsed object: posts paired with their like
 * flags, stories, highlights, follow and post counts, user information and follow status.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only followRequest is declared nullable, so a null or missing value there is expected. As a
 * plain class, it gets no generated equals or copy.
 */
class ProfilePageDataModel (
        @SerializedName("posts") @Expose val posts: List<PostWrapper>,
        @SerializedName("stories") @Expose val stories: List<Story>,
        @SerializedName("highlights") @Expose val highlights: List<Highlights>,
        @SerializedName("followRequestCount") @Expose val followRequestCount: Int,
        @SerializedName("followerCount") @Expose val followerCount: Int,
        @SerializedName("followingCount") @Expose val followingCount: Int,
        @SerializedName("postCount") @Expose val postCount: Int,
        @SerializedName("userInformation") @Expose val userInformation: UserInformation,
        @SerializedName("followedByMe") @Expose val followedByMe: Boolean,
        @SerializedName("followRequest") @Expose val followRequest: FollowRequestDataModel?
){

}
