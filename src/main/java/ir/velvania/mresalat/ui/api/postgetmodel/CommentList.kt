/*
 * Gson model of one comment, holding its ids, author details, text, like state and timestamps.
 * Replies nest through repliesComment, which holds further CommentList items, so a thread forms a
 * tree read from the top comment down. replyCount is a separate value read from the response and
 * is not computed from that list.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * extra and tempId are the only nullable properties; every other property is declared non-null,
 * including the nested IdUrl and DateTime objects.
 */
data class CommentList(
    @SerializedName("commentId")
    @Expose
    val commentId: String,
    @SerializedName("postId")
    @Expose
    val postId: String,
    @SerializedName("replyCommentId")
    @Expose
    val replyCommentId: String,
    @SerializedName("realReplyCommentId")
    @Expose
    val realReplyCommentId: String,
    @SerializedName("realReplyCommentAuthorUserId")
    @Expose
    val realReplyCommentAuthorUserId: String,
    @SerializedName("realReplyCommentAuthorUsername")
    @Expose
    val realReplyCommentAuthorUsername: String,
    @SerializedName("repliesComment")
    @Expose
    val repliesComment: List<CommentList>,
    @SerializedName("replyCount")
    @Expose
    val replyCount: Int,
    @SerializedName("authorUserId")
    @Expose
    val authorUserId: String,
    @SerializedName("authorNickname")
    @Expose
    val authorNickname: String,
    @SerializedName("authorUsername")
    @Expose
    val authorUsername: String,
    @SerializedName("authorAvatarThumbnail")
    @Expose
    val authorAvatarThumbnail: IdUrl,
    @SerializedName("likeByMe")
    @Expose
    val likeByMe: Boolean,
    @SerializedName("text")
    @Expose
    val text: String,
    @SerializedName("extra")
    @Expose
    val extra: String?,
    @SerializedName("likeCount")
    @Expose
    val likeCount: Int,
    @SerializedName("createdAt")
    @Expose
    val createdAt: DateTime,
    @SerializedName("updatedAt")
    @Expose
    val updatedAt: DateTime,
    @SerializedName("tempId")
    @Expose
    val tempId: String?
)
