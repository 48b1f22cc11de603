/*
 * Defines the locally stored record for one conversation: a Realm object keyed by conversationId
 * that flattens the conversation, its last message, its author, the replied-to user, ad fields,
 * conference fields and forwarding fields into optional columns. The same class is Parcelable, so
 * an instance read from Realm can be passed to another Android component in a Bundle or Intent.
 * Attachments of the last message are held in the nested AlbumFileDataRealm, which Realm stores as
 * a separate linked object type.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.os.Parcelable
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import kotlinx.parcelize.Parcelize

@Parcelize
class ChatPageSchema(
    @PrimaryKey  var conversationId: String? = null,
    var userId: String? = null,
    var roomUrls: String? = null,
    var conversationNameOrServiceName: String? = null,
    var conversationUrl: String? = null,
    var conversationImageUrl : String? = null,
    var conversationImageId : String? = null,
    var conversationImageGetTime : String? = null,
    var lastMessage : String? = null,
    var replyMessage : String? = null,
    var replyMessageTitle : String? = null,
    var lastMessageId : String? = null,
    var lastMessageTime : Long? = null,
    var unReadCount : Long? = null,
    var isOnline : Boolean? = null,
    var duration : String? = null,
    var startTime : String? = null,
    var endTime : String? = null,
    var capacity : String? = null,
    var copartnerCount : String? = null,
    var objectReference : String? = null,
    var typ : String? = null,
    var overallMessageCount : String? = null,
    var tempUnReadCount : Long? = null,
    var tempUnReadCountTime : Long? = null,
    var hasFile : Boolean? = null,
    var chatPageOrder : Int? = null,
    var isRead : Boolean? = null,
    var lastMessageStatus : Boolean? = null,
    var lastMessageFiles : AlbumFileDataRealm? = null,
    var authorUserId : String? = null,
    var authorUsername : String? = null,
    var authorName : String? = null,
    var authorLastName : String? = null,
    var authorPhotoFileId : String? = null,
    var authorPhotoGetTime : String? = null,
    var authorAvatarThumbnailId : String? = null,
    var authorAvatarThumbnailGetTime : String? = null,
    var authorAvatarThumbnailUrl : String? = null,
    var replyUserId : String? = null,
    var replyUsername : String? = null,
    var replyName : String? = null,
    var replyLastName : String? = null,
    var replyPhotoFileId : String? = null,
    var replyPhotoGetTime : String? = null,
    var replyAvatarThumbnailId : String? = null,
    var replyAvatarThumbnailGetTime : String? = null,
    var replyAvatarThumbnailUrl : String? = null,
    var ad_addr: String? = null,
    var ad_city: String? = null,
    var ad_state : String? = null,
    var ad_zip :Int? = null,
    var ad_phone : String? = null,
    var ad_price : String? = null,
    var ad_category : String? = null,
    var ad_added_time : String? = null,
    var ad_server_add_time : String? = null,
    var ad_id: String? = null,
    var ad_picture : String? = null,
    var ad_isConnected: Boolean? = null,
    var ad_link : String? = null,
    var  ad_isCanCreateConversation : Boolean? = null,
    var  ad_isVoiceActive : Boolean? = null,
    var  ad_isTextActive : Boolean? = null,
    var  ad_isEndToEndActive : Boolean? = null,
    var  ad_isStreamActive : Boolean? = null,
    var  ad_streamId : String? = null,
    var mark : String? = null,
    var markId : Int? = null,
    var authorCompanyName : String? = null ,
    var d_conferenceSubject : String? = null ,
    var d_conferenceType : String? = null ,
    var d_roomId : String? = null ,
    var d_roomAuthor : String? = null ,
    var d_roomUrls : String? = null ,
    var d_utcStartTime : String? = null ,
    var d_startTimeHijri : String? = null ,
    var d_startTimeHijriDay : String? = null ,
    var d_backOfficeAddress : String? = null ,
    var d_webappUrl : String? = null ,
    var messageClientId : String? = null,
    var conversationAccessType : String? = null,
    var lastLinkingAdmin : String? = null,
    var forward_message : String? = null,
    var forward_message_id : String? = null,
    var forward_message_type : String? = null,
    var forward_message_user_id : String? = null,
    var forward_message_userName : String? = null,
    var forward_message_user_firstName : String? = null,
    var forward_message_user_lastName : String? = null,
):Parcelable, RealmObject {
    // Holds the last message's attachment data as string columns. It extends RealmObject rather
    // than an embedded type and has no primary key, so each stored copy is a separate object
    // reached through lastMessageFiles. Pointing that link at a new object leaves the previous one
    // in its table until it is deleted. It must itself be Parcelable so the parent's generated
    // parcel code can write it.
    @Parcelize
    class AlbumFileDataRealm(
        var fileSizes: String? = null,
        var fileNames: String? = null,
        var fileMimeTypes: String? = null,
        var fileExtensions: String? = null,
        var customValues: String? = null,
        var attachmentUrls: String? = null,
        var LocalUrl: String? = null,
        var LocalThumbnail: String? = null,
        var attachmentIds: String? = null,
        var fileTypes: String? = null,
        var fileTimes: String? = null,
        var attachmentThumbnailGetTime: String? = null,
    ): Parcelable, RealmObject {
    }
}
