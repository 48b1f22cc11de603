/*
 * Declares the Retrofit endpoint contract for the messenger backend: contacts and follows,
 * conversations and messages, groups and support queues, posts, stories, comments, likes, calls
 * and reports, plus an OAuth token exchange and a version check. Retrofit builds the
 * implementation from the annotations, and callers run each suspend function in a coroutine. Each
 * call returns a Response whose status the caller must check, because HTTP error codes do not
 * throw; only transport failures surface as exceptions. Most calls take the Authorization header
 * value from the caller on every call instead of reading shared state, so the caller owns the
 * token and its exact format. Every path starts with '/', so it resolves against the host of the
 * base URL and drops any path the base URL carries.
 */
package api.service

import ir.velvania.mresalat.ui.api.dataclass.BlockMuteResponseModel
import ir.velvania.mresalat.ui.api.dataclass.CallsReactionsResponseModel
import ir.velvania.mresalat.ui.api.dataclass.CallsStartResponseModel
import ir.velvania.mresalat.ui.api.dataclass.ContactRecieveData
import ir.velvania.mresalat.ui.api.dataclass.CurrentReportDataResponseModel
import ir.velvania.mresalat.ui.api.dataclass.ExploreResponseModel
import ir.velvania.mresalat.ui.api.dataclass.FollowsResponse
import ir.velvania.mresalat.ui.api.dataclass.FullForwardListResponseModel
import ir.velvania.mresalat.ui.api.dataclass.GetGroupModel
import ir.velvania.mresalat.ui.api.dataclass.GetVersionResponseModel
import ir.velvania.mresalat.ui.api.dataclass.GramUserStoryListResponseModel
import ir.velvania.mresalat.ui.api.dataclass.GroupInfo
import ir.velvania.mresalat.ui.api.dataclass.LoginRecivedModel2
import ir.velvania.mresalat.ui.api.dataclass.MainChatListDataModel
import ir.velvania.mresalat.ui.api.dataclass.MainChatListWithTimeStopm
import ir.velvania.mresalat.ui.api.dataclass.MainChatPageDataModel
import ir.velvania.mresalat.ui.api.dataclass.MainChatPageDataModelGauest
import ir.velvania.mresalat.ui.api.dataclass.MainCurrentUserInfoModel
import ir.velvania.mresalat.ui.api.dataclass.MainEditeResponseModel
import ir.velvania.mresalat.ui.api.dataclass.MainGetUsersModel
import ir.velvania.mresalat.ui.api.dataclass.Main_SSO_user_info
import ir.velvania.mresalat.ui.api.dataclass.PortfolioResponseModel
import ir.velvania.mresalat.ui.api.dataclass.ProfilePageDataModel
import ir.velvania.mresalat.ui.api.dataclass.SpecificMessageModel
import ir.velvania.mresalat.ui.api.dataclass.ToggleFollowResponse
import ir.velvania.mresalat.ui.api.dataclass.UserProfileResponse
import ir.velvania.mresalat.ui.api.dataclass.UserRolesResponse
import ir.velvania.mresalat.ui.api.dataclass.subdataclass.NewContact
import ir.velvania.mresalat.ui.api.dataclass.subdataclass.UserContacts
import ir.velvania.mresalat.ui.api.postgetmodel.CallsReactionPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.CallsResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.CallsStartPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.ChangeMemberRoleModel
import ir.velvania.mresalat.ui.api.postgetmodel.ChatItem
import ir.velvania.mresalat.ui.api.postgetmodel.ClearFireBasePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.CommentList
import ir.velvania.mresalat.ui.api.postgetmodel.CreateNewGroupPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.DeleteMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.DeviceInfoModel
import ir.velvania.mresalat.ui.api.postgetmodel.EditGroupPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.EditMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.FilePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.ForwardMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.ForwardStoryPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramCommentListResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramForwardPostBodyModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramHomeResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramLikesResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendCommentBodyModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendLikeBodyModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendLikeResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendPostResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendStoryPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendStoryResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramUpdateCommentBodyModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramUpdatePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.GroupMemberResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.HighLightSendPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.InviteGroupModel
import ir.velvania.mresalat.ui.api.postgetmodel.MessageReactionPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.NewMessagesFromTimeStampPstModel
import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel
import ir.velvania.mresalat.ui.api.postgetmodel.RemoveGroupMember
import ir.velvania.mresalat.ui.api.postgetmodel.RevokeLinkBodyModel
import ir.velvania.mresalat.ui.api.postgetmodel.SEndMessageResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.SeenPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.SeenPostModelNonePersonal
import ir.velvania.mresalat.ui.api.postgetmodel.SendLogsPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.api.postgetmodel.StorySeenPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.UserRoleModel
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Holds no state of its own; each member only describes one HTTP request. Most members send
 * "Connection: close", which asks the server to close the socket after the reply, so OkHttp cannot
 * reuse that connection for the next call.
 */
interface MessengerApi {
    /**
     * Sends the whole list as one JSON array in a single request. The reply is a list of
     * ContactRecieveData, and nothing here ties its order or length to the input list.
     */
    @POST("/messenger/api/users/add-to-contact")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun addContacts(
        @Header("Authorization") token:String,
        @Body body: List<NewContact>
    ):Response<List<ContactRecieveData>>

    /**
     * Same request and response shape as addContacts, but the body is UserContacts entries posted
     * to the import endpoint, so a batch of device contacts goes up in one call.
     */
    @POST("/messenger/api/users/import-contact")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun importContacts(
        @Header("Authorization") token:String,
        @Body body: List<UserContacts>
    ):Response<List<ContactRecieveData>>


    /**
     * The path is marked encoded, so userID is inserted exactly as given. An ID such as "a/b" adds
     * an extra path segment instead of becoming "a%2Fb". The body is typed Any, so callers can
     * rely only on the status code.
     */
    @DELETE("/messenger/api/users/delete-contacts/{userID}")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun deleteContacts(
        @Header("Authorization") token:String,
        @Path("userID", encoded = true) userID:String
    ):Response<Any>


    /**
     * A null targetUserId drops that query parameter from the URL. Paging goes in PageNo and
     * PageSize; for example, pageNo 2 and pageSize 20 give "?PageNo=2&PageSize=20".
     */
    @GET("/messenger/api/users/followers")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getFollowers(
        @Header("Authorization") token: String,
        @Query("targetUserId") targetUserId: String?,
        @Query("PageNo") pageNo: Int,
        @Query("PageSize") pageSize: Int
    ): Response<FollowsResponse>

    /**
     * userId is not marked encoded, so Retrofit percent-encodes it before placing it in the path.
     * tag is always sent as a query parameter. The same call serves both follow and unfollow; the
     * ToggleFollowResponse body tells which state resulted.
     */
    @POST("/messenger/api/users/toggle-follow/{userId}")
    @Headers("Content-Type: application/json", "Connection: close")
    suspend fun toggleFollow(
        @Header("Authorization") token: String,
        @Path("userId") userId: String,
        @Query("tag") tag: String
    ): Response<ToggleFollowResponse>


    /**
     * Mirror of getFollowers against the followings list, with the same handling of a null
     * targetUserId and the same paging keys.
     */
    @GET("/messenger/api/users/followings")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getFollowings(
        @Header("Authorization") token: String,
        @Query("targetUserId") targetUserId: String?,
        @Query("PageNo") pageNo:Int ,
        @Query("PageSize") pageSize: Int,
    ): Response<FollowsResponse>


    /**
     * Sends only the Connection header, with no fixed Content-Type, since a GET has no body.
     * userId goes into the path unencoded.
     */
    @GET("/messenger/api/users/user-conversation-info/{userID}")
    @Headers( "Connection: close")
    suspend fun getUserConversationInfo(
        @Header("Authorization") token: String,
        @Path("userID", encoded = true) userId: String
    ): Response<UserProfileResponse>

    /**
     * One endpoint both blocks and unblocks. It returns the same BlockMuteResponseModel as
     * toggleMuteConversation, so one model reads both kinds of toggle.
     */
    @POST("/messenger/api/users/toggle-block/{userId}")
    @Headers("Content-Type: application/json", "Connection: close")
    suspend fun toggleBlockUser(
        @Header("Authorization") token: String,
        @Path("userId", encoded = true) userId: String
    ): Response<BlockMuteResponseModel>


    /**
     * A null type omits the type filter. requireSpecificMessage1 is always sent, as "true" or
     * "false". The fully qualified retrofit2.Response is the same type as the imported Response.
     */
    @GET("/messenger/api/conversations")
    @Headers("Connection: close")
    suspend fun getConversations(
        @Header("Authorization") validatedToken: String,
        @Query("PageNo") pageNo: Int,
        @Query("type") type: String?,
        @Query("PageSize") pageSize: Int,
        @Query("requireSpecificMessage1") requireSpecificMessage1: Boolean
    ): retrofit2.Response<MainChatListDataModel>

    /**
     * Omits Connection: close, so this call may reuse a pooled connection. The last three
     * parameters default to null, and a null query value is left out. For example,
     * getMessages(token, id, 1, 30) sends only "?PageNo=1&PageSize=30". The Kotlin defaults work
     * because they are applied at the call site before Retrofit sees the arguments.
     */
    @GET("/messenger/api/messages/{conversationId}")
    @Headers("Content-Type: application/json")
    suspend fun getMessages(
        @Header("Authorization") validatedToken: String,
        @Path("conversationId", encoded = true) conversationId: String,
        @Query("PageNo") pageNo: Int,
        @Query("PageSize") pageSize: Int,
        @Query("messageId") firstMessageId: String? = null,
        @Query("sortBy") sortBy: String? = null,
        @Query("firstMessage") firstMessage: Boolean? = null
    ): retrofit2.Response<MainChatPageDataModel>


    /**
     * Unlike getMessages, messageId is required and not nullable here, and the reply is
     * deserialized into the separate guest page model.
     */
    @GET("/messenger/api/messages/guests/{conversationId}")
    @Headers("Content-Type: application/json", "Connection: close")
    suspend fun getGuestMessages(
        @Header("Authorization") token: String,
        @Path("conversationId", encoded = true) conversationId: String,
        @Query("PageNo") pageNo: Int,
        @Query("PageSize") pageSize: Int,
        @Query("messageId") messageId: String
    ): Response<MainChatPageDataModelGauest>

    /**
     * Takes no parameters, so this member attaches no Authorization header and no query string.
     */
    @GET("/messenger/api/conversations/get-specific-messages")
    @Headers("Connection: close")
    suspend fun getSpecificMessages():retrofit2.Response<SpecificMessageModel>


    /**
     * Uses PUT with no body. conversationId goes into the path unencoded, so it must already be a
     * valid path segment.
     */
    @PUT("/messenger/api/conversations/toggle-mute/{conversationId}")
    @Headers("Content-Type: application/json", "Connection: close")
    suspend fun toggleMuteConversation(
        @Header("Authorization"  ) validatedToken:String,
        @Path("conversationId", encoded = true)  conversationId:String
    ): Response<BlockMuteResponseModel>

    /**
     * Removes the chat through the delete-chat path. deleteConversation below deletes the
     * conversation resource itself through a different path. Both return an untyped body.
     */
    @DELETE("/messenger/api/conversations/delete-chat/{conversationId}")
    @Headers( "Content-Type: application/json","Connection: close")
    suspend fun deleteChat(
        @Header("Authorization" ) validatedToken:String,
        @Path("conversationId", encoded = true) conversationId:String,

        ):Response<Any>

    /**
     * Targets the bare conversation resource with DELETE; see deleteChat for the other deletion
     * path.
     */
    @DELETE("/messenger/api/conversations/{conversationId}")
    @Headers( "Content-Type: application/json","Connection: close")
    suspend fun deleteConversation(
        @Header("Authorization" ) validatedToken:String,
        @Path("conversationId", encoded = true) conversationId:String,

        ):Response<Any>


    /**
     * Joins through a GET request. The Kotlin parameter is named conversationId, but its value
     * fills the {groupId} placeholder.
     */
    @GET("/messenger/api//groups/join/{groupId}")
    @Headers( "Content-Type: application/json","Connection: close")
    suspend fun joinGroup(
        @Header("Authorization" ) validatedToken:String,
        @Path("groupId", encoded = true) conversationId:String,


        ):Response<Any>

    @POST("/messenger/api/groups/leave/{groupId}")
    @Headers( "Content-Type: application/json","Connection: close")
    suspend fun leaveGroup(
        @Header("Authorization" ) validatedToken:String,
        @Path(value = "groupId",encoded = true)groupId:String
    ):Response<Any>

    /**
     * groupId here is not marked encoded, unlike the other group calls, so Retrofit
     * percent-encodes it. search is non-null and always sent, even when it is an empty string.
     */
    @GET("/messenger/api/groups/members/{groupId}")
    @Headers( "Content-Type: application/json","Connection: close")
    suspend fun getGroupMembers(
        @Header("Authorization" ) validatedToken:String,
        @Path(value = "groupId")groupId:String,
        @Query("PageNo")pageNo:Int,
        @Query("PageSize")pageSize:Int,
        @Query("search")search:String,

        ):Response<GroupMemberResponseModel>




    /**
     * Admin back-panel call. It returns a bare JSON array of UserRoleModel rather than a paged
     * wrapper.
     */
    @GET("/messenger/api/admin/back-panel/get-roles-user")
    @Headers(  "Content-Type: application/json","Connection: close")
    suspend fun getRolesUsers(
        @Header("Authorization"  ) validatedToken:String,
    ): Response<List<UserRoleModel>>

    /**
     * Pages support conversations already assigned to supervisors. It reuses
     * MainChatListDataModel, so the normal chat-list parsing applies to it.
     */
    @GET("/messenger/api/admin/back-panel/get-support-conversations-assigned-to-supervisors")
    @Headers(  "Content-Type: application/json","Connection: close")
    suspend fun getSupportConversationsAssigned(
        @Header("Authorization"  ) validatedToken:String,
        @Query("PageNo")pageNo:Int,
        @Query("PageSize")pageSize:Int,


        ): Response<MainChatListDataModel>

    /**
     * Counterpart of getSupportConversationsAssigned for conversations that have no assignee, with
     * the same paging keys and response model.
     */
    @GET("/messenger/api/admin/back-panel/get-support-conversations-with-no-assignee")
    @Headers(  "Content-Type: application/json","Connection: close")
    suspend fun getSupportConversationsWithNoAssignee(
        @Header("Authorization"  ) validatedToken:String,
        @Query("PageNo")pageNo:Int,
        @Query("PageSize")pageSize:Int,


        ): Response<MainChatListDataModel>


    /**
     * The conversation is picked by the conversation_id query parameter on a POST with no body.
     * The reply is a raw ResponseBody with no converter applied, so the caller must read or close
     * it to free the connection.
     */
    @POST("/messenger/api/admin/back-panel/pass-support-conversation-to-supervisors")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun passSupportConversationToSupervisors(
        @Header("Authorization"  ) validatedToken:String,
        @Query("conversation_id") conversation_id:String
    ): Response<ResponseBody>


    /**
     * Same request shape as passSupportConversationToSupervisors, against the switch endpoint. It
     * also returns a raw ResponseBody that the caller must close.
     */
    @POST("/messenger/api/admin/back-panel/switch-supervisor-to-advisor")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun switchSupervisorToAdvisor(
        @Header("Authorization"  ) validatedToken:String,
        @Query("conversation_id") conversation_id:String
    ):Response<ResponseBody>

    /**
     * Closes a support conversation chosen by query parameter. It returns a raw ResponseBody, like
     * the other back-panel actions.
     */
    @POST("/messenger/api/admin/back-panel/close-support-conversation")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun closeSupportConversation(
        @Header("Authorization"  ) validatedToken:String,
        @Query("conversation_id") conversation_id:String
    ):Response<ResponseBody>


    /**
     * Joins a support conversation through a GET request. It returns a raw ResponseBody rather
     * than a converted model, so the caller must close it.
     */
    @GET("/messenger/api/groups/join-to-support/{conversationId}")
    @Headers( "Content-Type: application/json","Connection: close")
    suspend fun joinSupportGroup(
        @Header("Authorization" ) validatedToken:String,
        @Path("conversationId", encoded = true) conversationId:String,
    ):Response<ResponseBody>


    /**
     * The response is deserialized into LoginRecivedModel2, so the shape of the created-group
     * reply is defined by that class.
     */
    @POST("/messenger/api/groups")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun createGroup(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: CreateNewGroupPostModel
    ):retrofit2.Response<LoginRecivedModel2>

    /**
     * Edits a group with PUT on the collection path. The group is identified inside
     * EditGroupPostModel rather than in the URL.
     */
    @PUT("/messenger/api/groups")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun editGroup(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: EditGroupPostModel
    ):Response<Any>


    /**
     * Membership changes (invite, change role, remove) all post a body model to a fixed path and
     * return an untyped body, so success is read from the status code.
     */
    @POST("/messenger/api/groups/invite")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun inviteToGroup(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: InviteGroupModel
    ):Response<Any>


    /**
     * The target member and the new role travel in ChangeMemberRoleModel; nothing appears in the
     * URL.
     */
    @POST("/messenger/api/groups/role")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun changeMemberRole(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: ChangeMemberRoleModel
    ):Response<Any>

    /**
     * The member to remove is described by the RemoveGroupMember body.
     */
    @POST("/messenger/api/groups/remove")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun removeGroupMember(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: RemoveGroupMember
    ):Response<Any>

    /**
     * The same groupId path as deleteGroup, but with GET, and it returns the parsed GetGroupModel.
     */
    @GET("/messenger/api/groups/{groupId}")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getGroup(
        @Header("Authorization")validatedToken:String,
        @Path(value = "groupId",encoded = true)groupId:String
    ):Response<GetGroupModel>


    @HTTP(method = "DELETE", path = "/messenger/api/groups/{groupId}",hasBody = true)
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun deleteGroup(
        @Header("Authorization") validatedToken:String,
        @Path("groupId",encoded = true)groupId:String
    ):Response<Any>

    /**
     * PUT to revokeLink returns GroupInfo, so the caller gets the group's details back in the same
     * reply.
     */
    @PUT("/messenger/api/groups/revokeLink")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun revokeGroupLink(
        @Header("Authorization") validatedToken:String,
        @Body dataModel: RevokeLinkBodyModel
    ):Response<GroupInfo>



    /**
     * Direct message to one user. The recipient is in the path, the content in SendMessageModel,
     * and the reply is a single SEndMessageResponseModel.
     */
    @POST("/messenger/api/messages/send/{userId}")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun sendMessageToUser(
        @Header("Authorization" ) validatedToken:String,
        @Path("userId", encoded = true) userId: String,
        @Body dataModel: SendMessageModel
    ):Response<SEndMessageResponseModel>

    /**
     * Both tags are inserted unencoded, one per path segment. A tag that contains '/' would
     * therefore split into more segments and change the route.
     */
    @POST("/messenger/api/messages/send-by-tag/{mainTag}/{contentTag}")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun sendMessageByTag(
        @Header("Authorization" ) validatedToken:String,
        @Path("mainTag", encoded = true) mainTag: String,
        @Path("contentTag", encoded = true) contentTag: String,
        @Body dataModel: SendMessageModel
    ):Response<SEndMessageResponseModel>


    /**
     * A forward returns a list of send results, not a single one as sendMessageToUser does.
     */
    @POST("/messenger/api/messages/forward")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun forwardMessage(
        @Header("Authorization"  ) validatedToken:String,
        @Body dataModel: ForwardMessagePostModel
    ):Response<List<SEndMessageResponseModel>>

    /**
     * Mixes query paging with a JSON body: PageNo and PageSize go in the URL, and the timestamp
     * criteria go in NewMessagesFromTimeStampPstModel.
     */
    @POST("/messenger/api/messages/new-messages-from-timestamp")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getNewMessagesFromTimestamp(
        @Header("Authorization" )validatedToken:String,
        @Query("PageNo")pageNo:Int,
        @Query("PageSize")pageSize:Int,
        @Body dataModel: NewMessagesFromTimeStampPstModel
    ):Response<MainChatListWithTimeStopm>



    /**
     * Deletion uses PATCH with a body, so the messages to delete are listed in
     * DeleteMessagePostModel rather than in the path.
     */
    @PATCH("/messenger/api/messages/delete")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun deleteMessages(
        @Header("Authorization") validatedToken:String,
        @Body dataModel: DeleteMessagePostModel
    ):retrofit2.Response<Any>

    /**
     * The Kotlin parameter id fills the {messageId} placeholder, unencoded. The new content goes
     * in EditMessagePostModel.
     */
    @PUT("/messenger/api/messages/edit/{messageId}")
     @Headers("Content-Type: application/json","Connection: close")
    suspend fun  editMessage(
        @Header("Authorization") validatedToken:String,
        @Path("messageId", encoded = true) id:String,
        @Body dataModel: EditMessagePostModel
    ):Response<MainEditeResponseModel>


    /**
     * FilePostModel is both the request and the response type, so the same class carries the files
     * requested and the URLs returned.
     */
    @POST("/messenger/api/files/getFilesUrl")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getFilesUrl(
        @Header("Authorization") validatedToken:String,
        @Body dataModel: FilePostModel
    ):Response<FilePostModel>


    @POST("/messenger/api/messages/seen/personal")
    suspend fun  markSeenPersonal(
        @Header("Authorization") validatedToken:String,
        @Body dataModel: SeenPostModel
    ):Response<Any>


    /**
     * Non-personal counterpart of markSeenPersonal, with its own body model and the same header
     * behaviour.
     */
    @POST("/messenger/api/messages/seen/non-personal")
    suspend fun markSeenNonPersonal(
        @Header("Authorization") validatedToken:String,
        @Body dataModel: SeenPostModelNonePersonal
    ):Response<Any>



    /**
     * Creates a post and returns GramSendPostResponseModel, the same type editPost returns.
     */
    @POST("/messenger/api/posts/send")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun sendPost(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: GramSendPostModel
    ):Response<GramSendPostResponseModel>

    /**
     * includeStories is always sent, as "true" or "false", and decides whether the home page reply
     * should also carry stories.
     */
    @GET("/messenger/api/posts/home")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getHomePosts(
        @Header("Authorization" ) validatedToken:String,
        @Query("PageNo")pageNo:Int,
        @Query("PageSize")pageSize:Int,
        @Query("includeStories")includeStories:Boolean
    ):Response<GramHomeResponseModel>

    /**
     * No paging parameters. The whole story list arrives as one JSON array of per-user entries.
     */
    @GET("/messenger/api/stories")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getStories(
        @Header("Authorization" ) validatedToken:String,
    ):Response<List<GramUserStoryListResponseModel>>


    @HTTP(method = "DELETE", path = "/messenger/api/stories/delete/{storyId}",hasBody = true)
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun deleteStory(
        @Header("Authorization") validatedToken:String,
        @Path("storyId",encoded = true)storyId:String
    ):Response<Any>



    /**
     * Stores a highlight from HighLightSendPostModel and returns an untyped body.
     */
    @POST("/messenger/api/highlights/store")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun  storeHighlight(
        @Header("Authorization") validatedToken:String,
        @Body dataModel: HighLightSendPostModel
    ):Response<Any>


    /**
     * Both include flags default to true. For example, getProfile(token, id, 1, 12) sends
     * "?PageNo=1&PageSize=12&includeInfo=true&includeHighlightInfo=true". userId is
     * percent-encoded, because encoded is left at false.
     */
    @GET("/messenger/api/posts/profile/{userId}")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getProfile(
        @Header("Authorization") validatedToken: String,
        @Path("userId") userId: String,
        @Query("PageNo") pageNo: Int,
        @Query("PageSize") pageSize: Int,
        @Query("includeInfo") includeInfo: Boolean = true,
        @Query("includeHighlightInfo") includeHighlightInfo: Boolean = true
    ): Response<ProfilePageDataModel>


    /**
     * Publishes a story from GramSendStoryPostModel and returns GramSendStoryResponseModel.
     */
    @POST("/messenger/api/stories/send")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun sendStory(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: GramSendStoryPostModel
    ):Response<GramSendStoryResponseModel>


    /**
     * Reports which stories were viewed, in StorySeenPostModel, and reads only the status.
     */
    @POST("/messenger/api/stories/seen")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun markStorySeen(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: StorySeenPostModel
    ):Response<Any>

    /**
     * search is required and always sent. The reply is a bare list of ExploreResponseModel rather
     * than a paged wrapper.
     */
    @GET("/messenger/api/posts/explore")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun explorePosts(
        @Header("Authorization") validatedToken: String,
        @Query("PageNo") pageNo: Int,
        @Query("PageSize") pageSize: Int,
        @Query("search") search: String
    ): Response<List<ExploreResponseModel>>

    /**
     * Pages the list of forward targets, with a required search string, and returns
     * FullForwardListResponseModel.
     */
    @GET("/messenger/api/users/full-forward-list")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun  getFullForwardList(
        @Header("Authorization") validatedToken:String,
        @Query("PageNo")pageNo:Int,
        @Query("PageSize")pageSize:Int,
        @Query("search")search:String
    ):Response<FullForwardListResponseModel>


    /**
     * Like forwardMessage and forwardPost, this returns one list of send results for a forwarded
     * story.
     */
    @POST("/messenger/api/stories/forward")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun  forwardStory(
        @Header("Authorization") validatedToken:String,
        @Body dataModel: ForwardStoryPostModel
    ):Response<List<SEndMessageResponseModel>>


    /**
     * postId is inserted unencoded. The Authorization parameter is named token here, but it is
     * sent just as validatedToken is in the other calls.
     */
    @DELETE("/messenger/api/posts/delete/{postId}")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun deletePost(
        @Header("Authorization")token:String,
        @Path(encoded = true, value = "postId") postId: String
    ):Response<Any>

    @PUT("/messenger/api/posts/edit/{postId}")
    suspend fun editPost(
        @Header("Authorization" ) validatedToken:String,
        @Path("postId") postId: String,
        @Body dataModel: GramUpdatePostModel
    ):Response<GramSendPostResponseModel>


    /**
     * Forwards a post and returns the same list of send results as the other forward calls.
     */
    @POST("/messenger/api/posts/forward")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun forwardPost(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: GramForwardPostBodyModel
    ):Response<List<SEndMessageResponseModel>>


    /**
     * Posts a like and returns GramSendLikeResponseModel, which the caller reads for the result.
     */
    @POST("/messenger/api/likes/send-likes")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun sendLikes(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: GramSendLikeBodyModel
    ):Response<GramSendLikeResponseModel>

    /**
     * What is being liked is named by two query parameters, type and entityId, so one endpoint
     * serves several kinds of entity.
     */
    @GET("/messenger/api/likes/likes")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getLikes(
        @Header("Authorization") validatedToken: String,
        @Query("type") type: String,
        @Query("entityId") entityId: String,
        @Query("PageNo")pageNo:Int,
        @Query("PageSize")pageSize:Int
    ):Response<GramLikesResponseModel>


    /**
     * commentId is inserted unencoded into the delete path.
     */
    @DELETE("/messenger/api/comments/delete/{commentId}")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun deleteComment(
        @Header("Authorization" ) validatedToken:String,
        @Path(value = "commentId",encoded = true)commentId:String
    ):Response<Any>


    @POST("/messenger/api/comments/send/{commentId}")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun sendComment(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: GramSendCommentBodyModel,
        @Path(value = "commentId",encoded = true)commentId:String?
    ):Response<CommentList>


    /**
     * Shares the nullable commentId rule of sendComment: a null value makes Retrofit throw before
     * any request is sent.
     */
    @PUT("/messenger/api/comments/edit/{commentId}")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun editComment(
        @Header("Authorization" ) validatedToken:String,
        @Body dataModel: GramUpdateCommentBodyModel,
        @Path(value = "commentId",encoded = true)commentId:String?
    ):Response<CommentList>


    /**
     * Top-level comments are fetched with postId in the path; replies use getCommentReplies, which
     * puts postId in the query instead.
     */
    @GET("/messenger/api/comments/{postId}")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getComments(
        @Header("Authorization") token: String,
        @Path(value = "postId", encoded = true) postId: String,
        @Query("PageNo") pageNo: Int,
        @Query("PageSize") pageSize: Int
    ): Response<GramCommentListResponseModel>

    /**
     * Both postId and commentId go in the query string here, and both are percent-encoded by
     * Retrofit.
     */
    @GET("/messenger/api/comments/replies")
    @Headers("Content-Type: application/json", "Connection: close")
    suspend fun getCommentReplies(
        @Header("Authorization") token: String,
        @Query("postId")postId:String,
        @Query("commentId")commentId:String,
        @Query("PageNo") pageNo: Int,
        @Query("PageSize") pageSize: Int
    ): Response<GramCommentListResponseModel>


    /**
     * POST and GET share the /report path: this one submits a PostReportModel, and
     * getCurrentReportData reads the current data.
     */
    @POST("/messenger/api/report")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun reportPost(
        @Header("Authorization") token:String,
        @Body dataModel:PostReportModel
    ):Response<Any>

    /**
     * GET on the same path as reportPost, with no parameters besides the header.
     */
    @GET("/messenger/api/report")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getCurrentReportData(
        @Header("Authorization") token:String,
    ):Response<CurrentReportDataResponseModel>


    /**
     * Lives outside /messenger, and the numeric segment is fixed in the path, so the caller cannot
     * choose it. The header parameter is passed through as the full Authorization value.
     */
    @GET("/msaham/fp/portfolio/41")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getPortfolio(@Header("Authorization") bearerToken: String
    ):Response<PortfolioResponseModel>


    /**
     * Lives under the /authorization path rather than /messenger and returns UserRolesResponse.
     */
    @GET("/authorization/front-panel/non-org-user-role/find-user-loggedin-info")
    @Headers("Connection: close")
    suspend fun getUserLoggedInInfo(
        @Header("Authorization") token: String
    ): Response<UserRolesResponse>

    /**
     * Pages the call history with the same PageNo and PageSize keys as the other list calls.
     */
    @GET("/messenger/api/calls/history")
    @Headers("Content-Type: application/json", "Connection: close")
    suspend fun getCallHistory(
        @Header("Authorization") token: String,
        @Query("PageNo") pageNo: Int,
        @Query("PageSize") pageSize: Int
    ): Response<CallsResponseModel>

    /**
     * Starting a call sends CallsStartPostModel, and the reply arrives as CallsStartResponseModel.
     */
    @POST("/messenger/api/calls")
    @Headers("Content-Type: application/json", "Connection: close")
    suspend fun startCall(
        @Header("Authorization") token: String,
        @Body body: CallsStartPostModel
    ): Response<CallsStartResponseModel>

    /**
     * A reaction to a call is posted as CallsReactionPostModel and answered with
     * CallsReactionsResponseModel.
     */
    @POST("/messenger/api/calls/reaction")
    @Headers("Content-Type: application/json", "Connection: close")
    suspend fun sendCallReaction(
        @Header("Authorization") token: String,
        @Body body: CallsReactionPostModel
    ): Response<CallsReactionsResponseModel>





    /**
     * Sent as application/x-www-form-urlencoded, with the five standard OAuth 2.0
     * authorization-code fields and no Authorization header. The reply parses into
     * Main_SSO_user_info.
     */
    @FormUrlEncoded
    @POST("/sso/oauth2/token")
    suspend fun requestToken(
        @Field("grant_type") grant_type: String,
        @Field("code") code: String,
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
        @Field("redirect_uri") redirect_uri: String,
    ): Response<Main_SSO_user_info>






    /**
     * Fetches a static JSON file with no Authorization header and no parameters.
     */
    @GET("/android/check_android_version.json")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getAndroidVersion(
    ): Response<GetVersionResponseModel>



    /**
     * The Kotlin parameter request fills the requestId query key, and the POST carries an empty
     * body.
     */
    @POST("/messenger/api/users/follow-request-cancel")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun cancelFollowRequest(
        @Header("Authorization") token :String,
        @Query("requestId") request:String
    ):Response<Any>

    /**
     * Sends the Authorization header together with ClearFireBasePostModel. The raw ResponseBody
     * must be closed by the caller.
     */
    @POST("/messenger/api/auth/logout")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun logout(
        @Header("Authorization") token:String,
        @Body dataModel: ClearFireBasePostModel
    ):Response<ResponseBody>


    /**
     * Posts DeviceInfoModel with the Authorization header. The reply is raw and unconverted, so
     * the caller reads or closes it.
     */
    @POST("/messenger/api/auth/login")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun login(
        @Header("Authorization") token:String,
        @Body dataModel:DeviceInfoModel
    ):Response<ResponseBody>


    /**
     * The reply is a JSON object mapped to Map<String, ChatItem>, so each key is a string and each
     * value parses as a ChatItem.
     */
    @POST("/messenger/api/messages/reactions")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun sendMessageReactions(
        @Header("Authorization") validatedToken:String,
        @Body dataModel: MessageReactionPostModel
    ):Response<Map<String,ChatItem>>


    /**
     * Uploads SendLogsPostModel and reads only the status, since the body is typed Any.
     */
    @POST("/messenger/api/logs/send")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun sendLogs(
        @Header("Authorization") validatedToken:String,
        @Body dataModel: SendLogsPostModel
    ):Response<Any>


    /**
     * Sends only Connection: close, like getUserConversationInfo, and returns
     * MainCurrentUserInfoModel.
     */
    @GET("/messenger/api/users/me")
    @Headers("Connection: close")
    suspend fun getCurrentUser(
        @Header("Authorization")validatedToken:String
    ):Response<MainCurrentUserInfoModel>

    /**
     * All five query values are non-null, so every request carries PageNo, PageSize, search,
     * tagValue and tag, even when search is an empty string.
     */
    @GET("/messenger/api/users")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getUsers(
        @Header("Authorization")validatedToken:String,
        @Query("PageNo")pageNo:Int,
        @Query("PageSize")pageSize:Int,
        @Query("search")search:String,
        @Query("tagValue")tagValue:Int,
        @Query("tag")tag:String,
    ):Response<MainGetUsersModel>


    /**
     * Notifications come back as MainChatPageDataModel, the same page model that getMessages uses.
     */
    @GET("/messenger/api/messages/notifications")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getNotifications(
        @Header("Authorization" ) validatedToken:String,
        @Query("PageNo") pageNo:Int,
        @Query("PageSize") pageSize:Int
    ):Response<MainChatPageDataModel>

    /**
     * Same path as getMessages but with a type filter. A null type drops the parameter, which
     * leaves a plain paged request for that conversation.
     */
    @GET("/messenger/api/messages/{conversationId}")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun getMessagesByType(
        @Header("Authorization" ) validatedToken:String,
        @Path("conversationId", encoded = true) conversationId:String,
        @Query("PageNo") pageNo:Int,
        @Query("PageSize") pageSize:Int,
        @Query("type") type:String?
    ):Response<MainChatPageDataModel>

    /**
     * Activates a support conversation chosen by its conversation_id query parameter. It returns a
     * raw ResponseBody that the caller must close.
     */
    @POST("/messenger/api/conversations/activate-support-conversation")
    @Headers("Content-Type: application/json","Connection: close")
    suspend fun activateSupportConversation(
        @Header("Authorization" ) validatedToken:String,
        @Query("conversation_id") conversation_id:String
    ):retrofit2.Response<ResponseBody>








}
