package app.chat

import android.content.Context
import android.util.Log
import api.service.MessengerApi
import app.chat2.TimeDateConverter
import app.chat3.ChatKind
import app.chat3.GroupLimitKeys
import app.chat3.MemberRole
import app.chat3.UnreadKeys
import app.chat3.UserInfoKeys
import app.chat3.UserPrefKeys
import com.google.gson.Gson
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.Content
import ir.velvania.mresalat.ui.api.dataclass.MainChatListDataModel
import ir.velvania.mresalat.ui.api.dataclass.MainCurrentUserInfoModel
import ir.velvania.mresalat.ui.api.postgetmodel.UserRoleModel
import ir.velvania.mresalat.ui.api.dataclass.SpecificMessageModel
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.api.dataclass.subdataclass.AppException
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatRepository(private val apiService: MessengerApi,

                     private val context: Context) {




    suspend fun saveChatItem(item: Content, position: Int, targetType: String? = null) {
        val realm = MyApp.realm





        if (item.isDeleted==true){

            deleteChatListByTarget(item.targetId)

        }else{


           val contactName = item.let {

               if (it.title != null) it.title else "نام"


           }
            var resolvedContactName: String? = contactName

            if (item.targetType == "PERSONAL") {

                resolvedContactName = resolveContactName(item.targetId, contactName)
            }
            val finalContactName = if (resolvedContactName.isNullOrEmpty()) {
                "ثبت نشده"
            } else {

                resolvedContactName
            }

            if (item.targetType.toString() == "SUPPORT") if (item.fakeSupportConversation == true) {

                // a fake support conversation with the same tag is kept only once
                val existingSupport = realm.query<ChatListSchema>(
                    "sepehrTag == $0 && fakeSupportConversation == $1",
                    item.sepehrTag.toString(), true
                ).find()
                val existingSupportPv = existingSupport.firstOrNull()

                if (existingSupportPv != null) {

                    return
                }

                // otherwise create fresh item (continue after this block)
            }

            withContext(Dispatchers.IO) {
                realm.write {

                    val existingRecord = query<ChatListSchema>(
                        "conversationId == $0",
                        item.conversationId
                    ).find().firstOrNull()
                    val existingPreText = if (existingRecord != null) existingRecord.preText.toString() else ""

                    val existingLastMessageId = if (existingRecord != null) existingRecord.lastMessageId.toString() else ""

                    val integrateRecord = ChatListSchema().apply {

                        id = 1
                        userId = item.userId
                        conversationId = item.conversationId
                        targetId = item.targetId




                        this.targetType = targetType ?: item.targetType

                        title = finalContactName

                        item.avatarThumbnail?.let {
                            avatarThumbnailId = it.id

                            avatarThumbnailUrl = it.url
                        }


                        preText = existingPreText
                        muted = item.isMuted



                        unreadCount = item.unreadCount

                        lastMessageId = item.lastMessageId

                        lastMessageText = item.lastMessageText

                        lastMessageRealName = item.lastMessageRealName




                        if (existingPreText.isEmpty() || existingLastMessageId != item.lastMessageId) {

                            lastMessageTimestampYear = item.lastMessageTimestamp!!.year
                            lastMessageTimestampMonth = item.lastMessageTimestamp.month
                            lastMessageTimestampDay = item.lastMessageTimestamp.day
                            lastMessageTimestampHour = item.lastMessageTimestamp.hour
                            lastMessageTimestampMinuts = item.lastMessageTimestamp.minute
                            lastMessageTimestampSecond = item.lastMessageTimestamp.second
                        } else {


                            lastMessageTimestampYear = existingRecord!!.lastMessageTimestampYear
                            lastMessageTimestampMonth = existingRecord.lastMessageTimestampMonth
                            lastMessageTimestampDay = existingRecord.lastMessageTimestampDay
                            lastMessageTimestampHour = existingRecord.lastMessageTimestampHour
                            lastMessageTimestampMinuts = existingRecord.lastMessageTimestampMinuts
                            lastMessageTimestampSecond = existingRecord.lastMessageTimestampSecond
                        }

                        fakeSupportConversation = item.fakeSupportConversation ?: false

                        sepehrTag = item.sepehrTag.toString()

                        /*****   supervisor's chats are stored with the advisor role   ***/

                        if (targetType == ChatKind.SUPPERVISOR.toString()) {

                            role = MemberRole.ADVISOR.toString()


                        } else {

                            role = if (item.role != null) item.role else "MEMBER"

                        }

                        canSendMessage = item.canSendMessage
                        lastMessageType = item.lastMessageType



                        createdYear = item.createdAt!!.year
                        createdMonth = item.createdAt.month
                        createdDay = item.createdAt.day
                        createdHour = item.createdAt.hour
                        createdMinuts = item.createdAt.minute
                        createdSecond = item.createdAt.second


                        updatedYear = item.updatedAt!!.year
                        updatedMonth = item.updatedAt.month
                        updatedDay = item.updatedAt.day
                        updatedHour = item.updatedAt.hour
                        updatedMinuts = item.updatedAt.minute
                        updatedSecond = item.updatedAt.second


                        deletedAt = item.deletedAt


                        /************ handle seen time **************/

                        if (item.seenTime == null) {


                            seenTimeYear = "1403"
                            seenTimeMonth = "02"
                            seenTimeDay = "01"
                            seenTimeHour = "14"
                            seenTimeMinuts = "44"
                            seenTimeSecond = "44"

                        } else {

                            seenTimeYear = item.seenTime.year
                            seenTimeMonth = item.seenTime.month
                            seenTimeDay = item.seenTime.day
                            seenTimeHour = item.seenTime.hour
                            seenTimeMinuts = item.seenTime.minute
                            seenTimeSecond = item.seenTime.second
                        }

                        /************end of  handle seen time **************/


                        active = item.active ?: false
                        hasAssignee = item.hasAssignee ?: false

                        if (existingPreText.isEmpty() || existingLastMessageId != item.lastMessageId) {

                            sortTime = TimeDateConverter.toSortTime(item.lastMessageTimestamp!!)

                        } else {


                            sortTime = TimeDateConverter.toSortTime(


                                TimeDateModel(year = existingRecord!!.lastMessageTimestampYear.toString(),

                                    month = existingRecord.lastMessageTimestampMonth.toString(),
                                    day = existingRecord.lastMessageTimestampDay.toString(),
                                    hour = existingRecord.lastMessageTimestampHour.toString(),
                                    minute = existingRecord.lastMessageTimestampMinuts.toString(),
                                    second = existingRecord.lastMessageTimestampSecond.toString(),
                                )
                            )

                        }


                    }

                    copyToRealm(
                        integrateRecord, UpdatePolicy.ALL

                    )

                }
            }

        }
    }










    suspend fun upsertForwardItem(item: Content) {


        val realm = MyApp.realm




       withContext(Dispatchers.IO){
           realm.write {

               val singleChatNewConnectionremainedConversation = query<FullForwardListSchema>(

                   "userOrConversationId ==  $0",
                   item.conversationId
               ).find()

               val FindEextraUserConnection = query<FullForwardListSchema>(

                   "userOrConversationId ==  $0",
                   item.targetId
               ).find()


               if (FindEextraUserConnection.size > 0 && singleChatNewConnectionremainedConversation.size > 0) {

                   for (extraUserItems in FindEextraUserConnection) {


                       if (extraUserItems.contactName == item.title) {


                           try {



                               delete(query<FullForwardListSchema>("contactName == $0 AND   userOrConversationId == $1", item.title, item.targetId).find())


                           } catch (e: Exception) {


                               e.toString()





                           }


                       }
                   }
               }







               if (singleChatNewConnectionremainedConversation.size <= 0 && FindEextraUserConnection.size <= 0) {



                       val targetInfo = item.conversationId

                   val userOrConversationId =
                       if (item.targetType.toString() == "PERSONAL") item.targetId else targetInfo

                   val forwardItem = FullForwardListSchema().apply {

                           targetType = item.targetType

                           this.userOrConversationId = userOrConversationId

                           targetId = item.targetId

                           contactName = item.title ?: "نام"
                           nickname = item.title ?: "نام"






                           lastSeenYear = item.createdAt!!.year
                           lastSeenMonth = item.createdAt!!.month
                           lastSeenDay = item.createdAt!!.day
                           lastSeenHour = item.createdAt!!.hour
                           lastSeenMinute = item.createdAt!!.minute
                           lastSeenSecond = item.createdAt!!.second



                           status = "OFFLINE"
                           item.avatarThumbnail?.let {
                               avatarThumbnailUrl = it.url
                               avatarThumbnailId = it.id
                           }
                           lastMessageText = item.lastMessageText
                           unreadCount = item.unreadCount
                           fromConversations = false
                           if (item.lastMessageTimestamp?.year != null && item.lastMessageTimestamp.year.isNotEmpty()) {
                           sortTime = TimeDateConverter.toSortTime(item.lastMessageTimestamp!!)
                           }
                       }

                   try {
                       copyToRealm(
                           forwardItem,
                           updatePolicy = UpdatePolicy.ALL


                       )
                   } catch (e: Exception) {

                       Log.d("set error later", e.toString())
                   }
               }

                else if (singleChatNewConnectionremainedConversation.size > 0) {

                       try {
                           val existingItem = query<FullForwardListSchema>("userOrConversationId ==  $0", item.conversationId).first().find()


                              existingItem?.apply {
                              fromConversations = true

                              if (item.lastMessageTimestamp?.year != null && item.lastMessageTimestamp.year.isNotEmpty()) {

                           sortTime = TimeDateConverter.toSortTime(item.lastMessageTimestamp!!)
                                  }
                       }

                   } catch (e: Exception) {

                       Log.d("errrrttttttttt666666", e.toString())
                   }
               } else if (FindEextraUserConnection.size > 0) {

                   try {

                       val existingItem = query<FullForwardListSchema>("userOrConversationId ==  $0", item.targetId).first().find()
                       existingItem?.apply {
                       fromConversations = false

                           if (item.lastMessageTimestamp?.year != null && item.lastMessageTimestamp.year.isNotEmpty()) {

                      sortTime = TimeDateConverter.toSortTime(item.lastMessageTimestamp!!)
                       }
                   }






                   } catch (e: Exception) {

                       Log.d("errrrttttttttt666666", e.toString())
                   }
               }


           } //write

       }

    }






    suspend fun deleteChatListByTarget(targetId: String): Boolean {
        val realm = MyApp.realm
        return try {
            withContext(Dispatchers.IO) {
                realm.write {
                    // Delete records by targetId
                    delete(query<ChatListSchema>("targetId == $0", targetId).find())

                }
            }
            true
        } catch (e: Exception) {
            false
        }   }


    suspend fun resolveContactName(targetId: String, defaultName: String?): String? {
        val realm = MyApp.realm
        val extraUserNewUserConnection = realm.query<FullForwardListSchema>(
            "targetId == $0",
            targetId
        ).find()
        return if (extraUserNewUserConnection.size > 0) {
            extraUserNewUserConnection[0].contactName
        } else {
            defaultName
        }
    }









    suspend fun fetchUnreadCounts(

        token: String,
        remained: String,
        page: Int,
        size: Int,
        loadSpecialMessages: Boolean ) : Result<MainChatListDataModel?> {
        try {

            val response = apiService.getConversations(token,page,remained, size,loadSpecialMessages)


            val body = response.body()


            if (response.isSuccessful && body != null) {



                val unreadALL = body.allUnreadCounts.ALL
                val unreadPV = body.allUnreadCounts.PERSONAL
                val unreadGroup = body.allUnreadCounts.GROUP
                val unreadChannel = body.allUnreadCounts.CHANNEL
                val unreadSepehr = body.allUnreadCounts.SEPEHR
                val unreadMMoshaver = body.allUnreadCounts.SUPPORT
                val unreadBroadcast = body.allUnreadCounts.BROADCAST


                AppPreferences.put(UnreadKeys.allUnread, unreadALL.toInt())
                AppPreferences.put(UnreadKeys.groupUnread, unreadGroup.toInt())
                AppPreferences.put(UnreadKeys.channelUnread, unreadChannel.toInt())
                AppPreferences.put(UnreadKeys.pvUnread, unreadPV.toInt())
                AppPreferences.put(UnreadKeys.sepehrUnread, unreadSepehr.toInt())
                AppPreferences.put(UnreadKeys.mMoshaverUnread, unreadMMoshaver.toInt())
                AppPreferences.put(UnreadKeys.broadcastUnread, unreadBroadcast.toInt())

                if (loadSpecialMessages) {

                    val gson = Gson()

                    val messagesContent = gson.toJson(body.specificMessage1)

                    AppPreferences.put(UserPrefKeys.specificMessageContent, messagesContent)


                }

                return Result.success(response.body())
            }
            else{



                AppUtils.handleAuthResponse(response.code(), context)

                return Result.failure(AppException( code=response.code(),message = "Server Error ${response.code()}"))


            }
        }

        catch (e: Exception) {


            val errorCode = when (e) {

                is SocketTimeoutException -> 1001

                is java.net.UnknownHostException -> 1002

                is java.io.IOException -> 1003

                else -> 1000
            }
            return Result.failure(AppException(errorCode,message = e.message ?: "Unknown error"))
        }
    }



    suspend fun fetchSpecificMessage() :Result<SpecificMessageModel?> {

        try {

            val response = apiService.getSpecificMessages()

            val body=response.body()

            if (response.isSuccessful && body != null) {

                val gson = Gson()

                val messagesContent = gson.toJson(body)

                AppPreferences.put(UserPrefKeys.specificMessageContent, messagesContent)

                return Result.success(body)
            }
            else{


                AppUtils.handleAuthResponse(response.code(), context)

                return Result.failure(AppException(code=response.code(),message = "Server Error ${response.code()}"))


            }


        }
        catch (e: Exception) {
            val errorCode = when (e) {

                is SocketTimeoutException -> 1001
                is java.net.UnknownHostException -> 1002
                is java.io.IOException -> 1003
                else -> 1000
            }

            return Result.failure(AppException(errorCode,message = e.message ?: "Unknown error") )

        }
    }



    suspend fun fetchCurrentUser(token: String) :Result<MainCurrentUserInfoModel?> {

        try {

            val response = apiService.getCurrentUser(token)


            val body = response.body()

            if (response.isSuccessful && body != null) {

                val userId = body.userId

                val realName = body.realName

                val mobileNumber = body.mobileNumber

                val mresalatId = body.mresalatId




                val groupLimits = body.generalConfig?.groupEnumsDto

                if (groupLimits != null) {

                    val maxInvitableMembersPerRequest = groupLimits.maximumInvitableMembersPerRequest

                    val maxInvitableMembers = groupLimits.maximumInvitableMembers

                    val maxGroupMembers = groupLimits.maximumMembersOfGroup

                    AppPreferences.put(GroupLimitKeys.maximum_INVITABLE_MEMBERS_OF_GROUP_PER_REQUEST, maxInvitableMembersPerRequest)
                    AppPreferences.put(GroupLimitKeys.maximum_INVITABLE_MEMBERS_OF_GROUP, maxInvitableMembers)
                    AppPreferences.put(GroupLimitKeys.maximum_MEMBERS_OF_GROUP, maxGroupMembers)

                }


                AppPreferences.put(UserInfoKeys.mresalatId, mresalatId)
                AppPreferences.put(UserInfoKeys.user_id, userId)
                AppPreferences.put(UserInfoKeys.user_realName, realName)
                AppPreferences.put(UserInfoKeys.user_mobile_number, mobileNumber)


                AppUtils.updatePaymentPlusState(body,context)


                return Result.success(body)
            }
            else{

                AppUtils.handleAuthResponse(response.code(), context)

                return Result.failure(AppException( code=response.code(),message = "Server Error ${response.code()}"))


            }

        }
        catch (e: Exception) {

            val errorCode = when (e) {
                is SocketTimeoutException -> 1001
                is java.net.UnknownHostException -> 1002
                is java.io.IOException -> 1003

                else -> 1000
            }
            return Result.failure(AppException(errorCode,message = e.message ?: "Unknown error"))
        }
    }

    // Get Roles For Users to check user is admin
    suspend fun fetchUserRoles(token: String): Result<List<UserRoleModel>?> {


        try {


            val response = apiService.getRolesUsers(token)


            val body = response.body()

            if (response.isSuccessful && body != null) {
                val gson = Gson()
                // Convert the entire list to a JSON string
                val jsonString = gson.toJson(body)

                AppPreferences.put(UserPrefKeys.userRolsForAdmin, jsonString)

                // Store special role checks
                val hasSupervisorRole = AppUtils.hasSupervisorRole(body)

                AppPreferences.put(UserPrefKeys.canSeeSupervisorChats, hasSupervisorRole)

                val hasAdvisorRole = AppUtils.hasAdvisorRole(body)

                AppPreferences.put(UserPrefKeys.canSeeAdvisorChats, hasAdvisorRole)

                return Result.success(body)


            }
            else{

                AppUtils.handleAuthResponse(response.code(), context)

                return Result.failure(AppException( code=response.code(),message = "Server Error ${response.code()}"))


            }
        }
        catch (e: Exception) {
            val errorCode = when (e) {
                is SocketTimeoutException -> 1001
                is java.net.UnknownHostException -> 1002
                is java.io.IOException -> 1003
                else -> 1000
            }
            return Result.failure(AppException(errorCode,message = e.message ?: "Unknown error"))
        }
    }




    suspend fun storeChatList(chatContents: List<Content>): Boolean {
        return try {
            chatContents.forEachIndexed {index, item ->



                saveChatItem(item, index + 1)

                 if (index+ 1  < 4 ) {




                     if (item.canSendMessage) {


                         upsertForwardItem(item)
                     }



                }
            }
            true
        } catch (e: Exception) {

            "Error storing chat list: ${e.message}"
            false
        }
    }








}
