package ir.velvania.mresalat.ui.localdatabase

/**
 * Holds one shared live-data instance per message kind, reached through the companion.
 */
abstract class MessageSchemas {
    companion object Statics {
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
         * Reactions take a SingleUploadLiveDataModel, not the ChatPageLiveDataModel the other
         * kinds use.
         */
        fun setReactionMessage(message: SingleUploadLiveDataModel) {
            MessageSchemas.reactionSchema.setMessage(message)
        }

        fun setImageMessage(message: ChatPageLiveDataModel) {
            MessageSchemas.imageSchema.setMessage(message)
        }

        /**
         * Forwards take a PlayingVoiceLiveDataModel; passing a chat-page model here does not
         * compile.
         */
        fun setForwardMessage(message: PlayingVoiceLiveDataModel) {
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
        val fileSchema: DelayedMessageLiveData = DelayedMessageLiveData()
        val videoSchema: ChatEventMessageLiveData = ChatEventMessageLiveData()
        val textSchema: ChatMessageLiveData = ChatMessageLiveData()
        val audioSchema: MessageEventLiveDataA = MessageEventLiveDataA()
        val imageSchema: ChatPageMessageLiveData = ChatPageMessageLiveData()
        val locationSchema: ChatSendMessageLiveData = ChatSendMessageLiveData()
        val stickerSchema: MessageEventLiveDataB = MessageEventLiveDataB()
        val contactSchema: MessageEventLiveDataD = MessageEventLiveDataD()
        val pollSchema: MessageEventLiveDataC = MessageEventLiveDataC()
        val reactionSchema: ChatEventLiveData = ChatEventLiveData()
        val forwardSchema: ContactEventLiveData = ContactEventLiveData()
    }
}
