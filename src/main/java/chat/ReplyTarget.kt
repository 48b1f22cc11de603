package chat

/** The message a new one answers: a snapshot of its id, text, author and type. */
data class ReplyTarget(
    val messageId: String,
    val messageText: String,
    val userId: String,
    val userNickname: String,
    val messageType: String
)
