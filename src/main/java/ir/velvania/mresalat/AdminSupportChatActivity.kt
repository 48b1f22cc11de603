package ir.velvania.mresalat

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import app.chat3.MessageType
import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.dataclass.PublicReport
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.utils.AppUtils
import kotlinx.coroutines.delay

class AdminSupportChatActivity : ComponentActivity() {

    private fun shareImage(intent: Intent, contentUri: Uri) {
        intent.putExtra(Intent.EXTRA_STREAM, contentUri)
        intent.setType("image/*")
        // This flag lets the app picked from the chooser read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, "اشتراک گذاری"))
    }


    /**
     * Every chunk is sent as a TEXT message with empty message and reply ids and empty file and
     * location data, and only the body changes from one chunk to the next.
     */
    private suspend fun sendTextChunks(message: String) {

        val base = System.currentTimeMillis()
        val fd = FileData("", "", "", "", "")
        val location = LocationData("", "")
        // Long text is sent as separate messages of at most 4028 characters
        val chunks = message.chunked(4028)

        for ((i, chunk) in chunks.withIndex()) {
            // A chunk made only of whitespace becomes empty once trimmed and is skipped, so the
            // number of messages sent can be smaller than the number of chunks.
            val clean = chunk.trim().toString()
            if (clean.isEmpty()) continue
            // Each chunk gets its own upload id by adding its index to one start time, so chunks
            // from a single call never share an id; the ids run in chunk order.
            val fakeId = base + i
            sendMediaMessage(
                messageId = "",
                replyMessageId = "",
                messageType = MessageType.TEXT.toString(),
                uploadId = fakeId,
                messageBody = clean,
                fileData = fd,
                locationData = location
            )
            // Sends are spaced 200 ms apart and run one after another, so a message of n chunks
            // takes at least 200·(n−1) ms; for example, 9000 characters make 3 chunks and take at
            // least 400 ms.
            delay(200)
        }
    }


    private suspend fun loadGroupState(
        messengerApi: MessengerApi,
        messengerType: String,
        communityAddress: String
    ) {
        try {
            // The group key is the messenger type and the community address joined with no
            // separator in between.
            val response = messengerApi.getGroup("$messengerType$communityAddress", targetId)

            // Only a 200 response changes any state; every other code, a null response and any
            // thrown exception all leave the screen as it was.
            when (response?.code()) {
                200 -> {
                    permisions = response.body()!!.permissions
                    val members = response.body()!!.members
                    members.size.toString()
                    canseeMember = members.isNotEmpty()
                    there = true
                    val shouldConnect =
                        openType == "showChat" && !canSendMessage

                    // The join footer is set up only when the chat was opened with "showChat" and
                    // the user cannot send messages.
                    if (shouldConnect) {
                        there = isConnected()
                        if (isRecordingPaused()) {
                            openType = "normal"
                        } else {
                            // A ViewStub has a parent only until it is inflated, so the first call
                            // inflates the footer and later calls just show it again.
                            if (this.included_footer_Join.parent != null) {
                                // The click handler is attached on every pass, not only on the
                                // first inflation, so it uses whatever joinfooterclick was last
                                // assigned.
                                val inflated = this.included_footer_Join.inflate()
                                joinfooterclick =
                                    inflated.findViewById(ResourceIds.joinFooterClick)
                                val pin = inflated.findViewById<TextView>(ResourceIds.joinFooterText)
                                if (targetType == "CHANNEL") {
                                    pin.setText("پیوستن به کانال")
                                } else {
                                    pin.setText("پیوستن به هم رسان")
                                }
                            } else {
                                this.included_footer_Join.visibility = View.VISIBLE
                            }
                            included_footer_mute.visibility = View.GONE
                            AppUtils.setDebouncedClickListener(
                                joinfooterclick,
                                600L
                            ) {
                                loadConversation()
                            }
                        }
                    }
                    permisions.canEdit.toString()
                    // For a user who cannot send, a BROADCAST target hides all footers, while
                    // other targets hide the input footer and, in "normal" mode, show the mute
                    // footer instead of the join footer.
                    if (!canSendMessage) {
                        if (targetType == "BROADCAST") {
                            hideFooters()
                        } else {
                            included_footer.visibility = View.GONE
                            if (openType == "normal" && targetType != "BROADCAST") {
                                this.included_footer_Join.visibility = View.GONE
                                if (this.included_footer_mute.parent != null && targetType != "BROADCAST") {
                                    val inflated = this.included_footer_mute.inflate()
                                    mutefooterclick =
                                        inflated.findViewById(ResourceIds.muteFooterClick)
                                    footerStatusText =
                                        inflated.findViewById(ResourceIds.muteFooterText)
                                    AppUtils.setDebouncedClickListener(
                                        mutefooterclick,
                                        600L
                                    ) {
                                        fetchUserData()
                                    }
                                } else {
                                    if (targetType != "BROADCAST") {
                                        this.included_footer_mute.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    } else {
                        // A user who can send sees only the input footer.
                        this.included_footer_mute.visibility = View.GONE
                        included_footer.visibility = View.VISIBLE
                        this.included_footer_Join.visibility = View.GONE
                    }

                }

                202 -> {

                }

                400 -> {

                }

                401 -> {

                }

                500 -> {

                }
            }


        } catch (e: Exception) {
            e.toString()
        }


    }

    private suspend fun loadReports(
        messengerApi: MessengerApi,
        messengerType: String,
        messageCode: String,
        messageType: String
    ) {
        try {
            val response = messengerApi.getCurrentReportData("$messengerType$messageCode")

            when (response?.code()) {

                200 -> {
                    // Any message type other than "GROUP" falls back to the MESSAGE report list.
                    if (messageType == "GROUP") {
                        val group: List<PublicReport> =
                            response.body()!!.GROUP
                        reportGroup(group = group)
                    } else {
                        val chat: List<PublicReport> =
                            response.body()!!.MESSAGE
                        reportMessage(chat = chat)
                    }

                }

                202 -> {

                }

                400 -> {

                }

                401 -> {

                }

                500 -> {

                }
            }


        } catch (e: Exception) {
            e.toString()
        }


    }


}
