package ir.velvania.mresalat.ui.localdatabase

/**
 * Holds one shared live-data instance per message kind, reached through the companion.
 */
abstract class MessageSchemas {
    companion object {
        /**
         * Each setter forwards to a single shared instance, so every caller updates the same
         * holder.
         */
        fun setPollMessage(message: ChatPageLiveDataModel) {
            MessageSchemas.pollSchema.setMessage(message)
        }

        fun setContactMessage(message: ChatPageLiveDataModel) {
            MessageSchemas.contactSchema.setMessage(message)
        }

        fun setStickerMessage(message: ChatPageLiveDataModel) {
            MessageSchemas.stickerSchema.setMessage(message)
        }

        /**
         * Reactions take a PlayingVoiceLiveDataModel (the voice player's state), not the
         * ChatPageLiveDataModel the other kinds use.
         */
        fun setReactionMessage(message: PlayingVoiceLiveDataModel) {
            MessageSchemas.reactionSchema.setMessage(message)
        }

        fun setImageMessage(message: ChatPageLiveDataModel) {
            MessageSchemas.imageSchema.setMessage(message)
        }

        /**
         * Forwards take a SingleUploadLiveDataModel (single-file upload progress); passing a
         * chat-page model here does not compile.
         */
        fun setForwardMessage(message: SingleUploadLiveDataModel) {
            MessageSchemas.forwardSchema.setMessage(message)
        }

        fun setLocationMessage(message: ChatPageLiveDataModel) {
            MessageSchemas.locationSchema.setMessage(message)
        }

        fun setFileMessage(message: ChatPageLiveDataModel) {
            MessageSchemas.fileSchema.setMessage(message)
        }

        fun setTextMessage(message: ChatPageLiveDataModel) {
            MessageSchemas.textSchema.setMessage(message)
        }

        fun setAudioMessage(message: ChatPageLiveDataModel) {
            MessageSchemas.audioSchema.setMessage(message)
        }

        fun setVideoMessage(message: ChatPageLiveDataModel) {
            MessageSchemas.videoSchema.setMessage(message)
        }

        /**
         * These instances are created once, when the companion initialises, and are never
         * replaced, so state persists for the process lifetime.
         */
        @JvmField val fileSchema: DelayedMessageLiveData = DelayedMessageLiveData()
        @JvmField val videoSchema: ChatEventMessageLiveData = ChatEventMessageLiveData()
        @JvmField val textSchema: ChatMessageLiveData = ChatMessageLiveData()
        @JvmField val audioSchema: MessageEventLiveDataA = MessageEventLiveDataA()
        @JvmField val imageSchema: ChatPageMessageLiveData = ChatPageMessageLiveData()
        @JvmField val locationSchema: ChatSendMessageLiveData = ChatSendMessageLiveData()
        @JvmField val stickerSchema: MessageEventLiveDataB = MessageEventLiveDataB()
        @JvmField val contactSchema: MessageEventLiveDataD = MessageEventLiveDataD()
        @JvmField val pollSchema: MessageEventLiveDataC = MessageEventLiveDataC()
        @JvmField val reactionSchema: ChatEventLiveData = ChatEventLiveData()
        @JvmField val forwardSchema: ContactEventLiveData = ContactEventLiveData()

        /*
         * The names callers post and observe under. Each reaches the schema its events are
         * observed on:
         * - fileSchema (DelayedMessageLiveData, back to "not" 300 ms after each event): the general
         *   event channel. Download/upload progress (ChatFragment*, ChatMediaFragment), socket pushes
         *   and ClEAR_CHAT, login_done/logOut_done/get_role_done (ServicesFragment, ChatListFragment3,
         *   ChatListFragment2's sessionEvents), NEW_CONTACT_ADDED (contactEvents, chatLiveData),
         *   call events (messages, messageLiveData), post/story/highlight sending results
         *   (sendingEvents, socketEvents, getSendResults), camera events (messagesLiveData).
         * - stickerSchema: NET_RECONNECTED/NET_DISCONNECTED and CONVERSATION_UPDATE, observed by
         *   UpdateDialog, ServicesFragment and ChatFragment* (file+sticker) and by the chat lists
         *   (video+location+sticker).
         * - videoSchema: group member changes (GroupMembersFragment's getChatPageLiveData) and the
         *   conversation updates also shown by the chat lists.
         * - contactSchema: support queue events (SupportChatListFragment, ChatListFragment3).
         * - reactionSchema: the voice player's state; forwardSchema: single-file upload progress.
         */
        fun post(message: ChatPageLiveDataModel) = stickerSchema.setMessage(message) // NET_* from MyApp, CONVERSATION_UPDATE from the chat-list writers
        fun insert(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // login_done, logOut_done, get_role_done (MainActivity), HIGHLIGHT_SENT (PostSession)
        fun postEvent(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // socket pushes (SocketService), ClEAR_CHAT, NEW_CONTACT_ADDED
        fun publish(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // SENDING_POST_DONE/SENDING_STORY_DONE, UPDATE_MESSAGE_FORWARD, NEW_CONTACT_ADDED
        fun publishUpdate(message: ChatPageLiveDataModel) = contactSchema.setMessage(message) // SUPPORT_UPDATE
        fun postSupportAvailable(message: ChatPageLiveDataModel) = contactSchema.setMessage(message) // SUPPORT_CONVERSATION_AVAILABLE (socket)
        fun postSupportAssigned(message: ChatPageLiveDataModel) = contactSchema.setMessage(message) // SUPPORT_CONVERSATION_ASSIGNED (socket)
        fun postChatPage(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // upload progress and results (MyFinalUploadFile)
        fun postChatPageLiveData(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // download progress and results (DownloadWorker)
        fun updateChatPage(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // new-version download progress (UpdateDialog)
        fun notifyChatPage(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // HIGHLIGHT_SENT_ERROR (getSendResults)
        fun sendThumbnailUpdate(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // UPDATE_THUMBNAIL (chat screens)
        fun postUpdate(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // UPDATE_MESSAGE_FORWARD (ChatListFragment3)
        fun postLiveData(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // camera_full_closed (GalleryFragment, GramSendPostStoryHighlight)
        fun postChatPageEvent(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // NEW_CONTACT_ADDED (ChatListFragment2, NewConversation)
        fun emitMessage(message: ChatPageLiveDataModel) = fileSchema.setMessage(message) // ChatListFragment2's reset to "not"
        fun sendConversationUpdate(message: ChatPageLiveDataModel) = stickerSchema.setMessage(message) // CONVERSATION_UPDATE (chat lists)
        fun storeMessage(message: ChatPageLiveDataModel) = stickerSchema.setMessage(message) // ConversationListFragment's reset to "not"
        fun publishChatPageChange(message: ChatPageLiveDataModel) = stickerSchema.setMessage(message) // MUTE_CONVERSATION/UNMUTE_CONVERSATION (chat lists)
        fun postChatPageUpdate(message: ChatPageLiveDataModel) = videoSchema.setMessage(message) // GroupMembersFragment's reset
        fun postChatPageRemoval(message: ChatPageLiveDataModel) = videoSchema.setMessage(message) // NEW_GROUP_MEMBER_LEFT (GroupMembersFragment)
        fun update(message: ChatPageLiveDataModel) = videoSchema.setMessage(message) // NEW_GROUP_PERMISSIONIS_AVALAIBLE (GroupMembersFragment)
        fun postPlayingVoice(message: PlayingVoiceLiveDataModel) = reactionSchema.setMessage(message) // voice player state (ConversationInfoActivity)
        fun updateSingleUpload(message: SingleUploadLiveDataModel) = forwardSchema.setMessage(message) // single-file upload progress (UserProfileEdit)
        fun saveUploadMessage(message: SingleUploadLiveDataModel) = forwardSchema.setMessage(message) // group avatar upload (CreateNewGroupAndChannelDetails)
        fun postUploadMessage(message: SingleUploadLiveDataModel) = forwardSchema.setMessage(message) // group avatar upload (EditGroupChannelInformation)

        fun getFileSchema() = fileSchema
        fun getStickerSchema() = stickerSchema
        fun getContactSchema() = contactSchema
        fun getPollSchema() = pollSchema
        fun getReactionSchema() = reactionSchema
        fun getForwardSchema() = forwardSchema
        fun getChatPageLiveData() = videoSchema // group member changes
        fun getPlayingVoiceLiveData() = reactionSchema // voice player state
        fun getUploadLiveData() = forwardSchema // single-file upload progress
        @JvmField val uploadLiveData = forwardSchema // single-file upload progress
        fun getSendResults() = fileSchema // HIGHLIGHT_SENT, HIGHLIGHT_SENT_ERROR
        fun conversationEvents() = stickerSchema // CONVERSATION_UPDATE, UPDATE_TAB_CONVERASATION
        fun contactEvents() = fileSchema // NEW_CONTACT_ADDED
        fun sessionEvents() = fileSchema // login_done
        fun messages() = fileSchema // call events (socket)
        fun messageLiveData() = fileSchema // call events, camera_full_closed
        fun messagesLiveData() = fileSchema // camera_full_closed
        @JvmField val chatLiveData = fileSchema // NEW_CONTACT_ADDED
        @JvmField val socketEvents = fileSchema // socket pushes
        @JvmField val sendingEvents = fileSchema // SENDING_POST_DONE, SENDING_STORY_DONE
    }
}
