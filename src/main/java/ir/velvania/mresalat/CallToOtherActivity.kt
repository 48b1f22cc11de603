/*
 * Runs a one-to-one WebRTC voice or video call: it either places the call (how_call other than
 * "OTHER") or answers one whose details arrive as JSON in callData. onCreate reads the intent
 * extras, binds views and listeners, starts observing call reactions and requests permissions;
 * when both grants are in, initRtcIfReady starts the RtcClient session exactly once. The caller
 * creates an offer, and onLocalSessionCreated serializes it; after two seconds the offer and the
 * gathered ICE candidates are posted to the start-call API, and the callee's answer later comes
 * back as a "call_reaction" message. The callee sets the caller's offer as remote description and
 * creates an answer, then sends an ANSWERED reaction two seconds later. sessionDescriptionString,
 * icvandidatesArray, callId and typeCall are shared by all of these steps, and the call timer
 * starts when ICE connects.
 */
package ir.velvania.mresalat

import android.Manifest
import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import app.chat3.CallState
import app.chat3.TokenKeys
import ir.velvania.mresalat.ui.api.dataclass.CallsReactionsResponseModel
import ir.velvania.mresalat.ui.api.dataclass.CallsStartResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.CallsReactionPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.CallsStartPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.SocketCallRecieveModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.PermissionHelper
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import api.service.ApiClient
import api.service.MessengerApi
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import permission.PermissionManager
import reaction.CallReactionSender
import rtc.PeerConnectionObserver
import rtc.RtcClient
import rtc.RtcManager
import rtc.SdpObserver
import rtc.SessionDescriptionModel

/**
 * Holds the view references for three layouts (starting, voice, video) together with the call
 * state that the signalling callbacks, timers and buttons read and write on the main thread.
 */
@Suppress("DEPRECATION")
class CallToOtherActivity : BaseActivity() {
    var audioPermission: Boolean = false
    var cameraPermission: Boolean = false
    private lateinit var callScreenLayout: LinearLayoutCompat
    private lateinit var callStartingLayout: LinearLayoutCompat
    private lateinit var voiceCallLayout: LinearLayoutCompat
    private lateinit var videoCallLayout: FrameLayout
    private lateinit var rejectCallStartingButton: MaterialButton
    private lateinit var rejectCallVoiceButton: MaterialButton
    private lateinit var rejectCallVideoButton: MaterialButton
    private lateinit var volumeStartingButton: MaterialButton
    private lateinit var volumeVoiceButton: MaterialButton
    private lateinit var volumeVideoButton: MaterialButton
    private lateinit var cameraSwitchButton: MaterialButton
    private lateinit var micVoiceButton: MaterialButton
    private lateinit var micVideoButton: MaterialButton
    private lateinit var callStartingTime: TextView
    private lateinit var callTimeInVoice: TextView
    private lateinit var callTimeInVideo: TextView
    /**
     * Seconds shown on the call clock; startTimer increments it and stopTimer resets it to 0.
     */
    private var callSeconds: Int = 0
    /**
     * Kept so stopTimer can remove the pending self-reposting tick from mainHandler.
     */
    private var timerRunnable: Runnable? = null
    private lateinit var permissionManager: PermissionManager
    private lateinit var previewRenderer: SurfaceViewRenderer
    private lateinit var fullScreenRenderer: SurfaceViewRenderer
    private lateinit var topRightRenderer: SurfaceViewRenderer
    /**
     * Bound to the main looper, so timer ticks run on the UI thread and may set TextView text
     * directly.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private lateinit var userNameText: TextView

    var userId: String = ""
    var userName: String = ""
    var token: String = ""
    /**
     * "VIDEO_CALL" selects renderers and the video layout; any other value is handled as a voice
     * call. The intent extras overwrite it, and for incoming calls so does the payload's mode.
     */
    var typeCall: String = "VIDEO_CALL"
    /**
     * "OTHER" means this side answers an incoming call; any other value makes this side place the
     * call.
     */
    var how_call: String = "ME"
    /**
     * JSON of a SocketCallRecieveModel, parsed only when how_call is "OTHER".
     */
    var callData: String = ""
    /**
     * Empty until it is taken from the incoming payload or from a 200 start-call reply, so
     * reactions sent before then carry an empty id.
     */
    var callId: String = ""
    /**
     * JSON of the local SessionDescriptionModel, built in onLocalSessionCreated and sent in the
     * start request and every reaction.
     */
    var sessionDescriptionString: String = ""
    private var messageObserver: Observer<ChatPageLiveDataModel>? = null
    val gson = Gson()
    private lateinit var audioManagerLocal: AudioManager
    private var mediaPlayer: MediaPlayer? = null

    private lateinit var rtcClient: RtcClient

    /**
     * The RtcManager instance is created the first time the lazy value is read.
     */
    private val lazyRtcManager = lazy {
        RtcManager.getInstance(this)
    }

    val TAG = "MainActivity"

    lateinit var audioManager2: AudioManager
    /**
     * micMuted and speakerOn are shared by the voice and video controls, so a toggle on one screen
     * carries over to the other.
     */
    private var micMuted = false
    private var speakerOn = false


    /**
     * Remote ICE candidates parsed from the signalling JSON. The ANSWER branch of
     * onLocalSessionCreated reads it, so it must be assigned before createAnswer runs.
     */
    lateinit var candidatesArrayRecieve : Array<IceCandidate>
    lateinit var sessionDescription: SessionDescription

    /**
     * Local candidates gathered in onIceCandidate; the delayed start and answer requests serialize
     * whatever has been collected by then.
     */
    var icvandidatesArray: MutableList<IceCandidate> = ArrayList()
    /**
     * Recipients of the start-call request; onCreate adds the userId extra.
     */
    var userIds: MutableList<String> = ArrayList()

    var call_started:Boolean=false

    /**
     * Set by the first startTimer call and never cleared, so later CONNECTED events, even after
     * stopTimer, do not start a second ticking runnable.
     */
    var timerSet = false

    lateinit var user_nameVoiceCallDuring: TextView
    lateinit var user_nameVideoCallDuring: TextView

    var cameraGranted = false
    var audioGranted = false
    var hasInitializedRtc = false

    /**
     * Flips speakerOn between earpiece and speakerphone and updates only the voice screen's icon.
     * Each tap also raises the voice-call stream to its maximum, whichever way it switches.
     */
    private fun toggleVoiceSpeaker(it: View?) {
        audioManager2.mode = AudioManager.MODE_IN_COMMUNICATION
        if (speakerOn) {
            // Switch to earpiece
            speakerOn = false
            audioManager2.isSpeakerphoneOn = speakerOn
            volumeVoiceButton.icon = ContextCompat.getDrawable(this, R.drawable.ic_speaker_off)
        } else {
            // Switch to speakerphone
            speakerOn = true
            audioManager2.isSpeakerphoneOn = speakerOn
            volumeVoiceButton.icon = ContextCompat.getDrawable(this, R.drawable.ic_speaker_on)
        }

        // Adjust volume
        val maxVolume = audioManager2.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
        // Flags 0 sets the volume without showing the system volume UI.
        audioManager2.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0)
    }


    /**
     * Same toggle as toggleVoiceSpeaker but updates the video screen's icon; both share speakerOn.
     */
    private fun toggleVideoSpeaker(it: View?) {
        audioManager2.mode = AudioManager.MODE_IN_COMMUNICATION
        if (speakerOn) {
            // Switch to earpiece
            speakerOn = false
            audioManager2.isSpeakerphoneOn = speakerOn
            volumeVideoButton.icon = ContextCompat.getDrawable(this, R.drawable.ic_speaker_off)
        } else {
            // Switch to speakerphone
            speakerOn = true
            audioManager2.isSpeakerphoneOn = speakerOn
            volumeVideoButton.icon = ContextCompat.getDrawable(this, R.drawable.ic_speaker_on)
        }
        val maxVolume = audioManager2.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
        audioManager2.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0)
    }

    /**
     * Does nothing until startRtcSession has created rtcClient, which waits for permissions.
     */
    private fun switchCamera(it: View?) {
        if (::rtcClient.isInitialized) {
            rtcClient.switchCamera()
        }
    }

    /**
     * Called once from initRtcIfReady. It builds the RtcClient with a connection observer, sets up
     * video renderers or audio, then starts signalling: it answers when how_call is "OTHER" and
     * offers otherwise. The resulting SDP reaches onLocalSessionCreated through sdpCallback.
     */
    private fun startRtcSession() {
        rtcClient = RtcClient(
            application,
            object : PeerConnectionObserver() {

                // The ICE state drives the call clock: CONNECTED or COMPLETED starts it, and
                // DISCONNECTED, CLOSED or FAILED stops and resets it.
                override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) {
                    newState.toString()

                    // Start the timer when connected
                    if (newState == PeerConnection.IceConnectionState.CONNECTED ||
                        newState == PeerConnection.IceConnectionState.COMPLETED
                    ) {
                        // startTimer is guarded by timerSet, so the CONNECTED-then-COMPLETED
                        // sequence starts only one tick loop.
                        startTimer()
                    }

                    if (
                        newState == PeerConnection.IceConnectionState.DISCONNECTED  ||
                        newState  == PeerConnection.IceConnectionState.CLOSED  ||
                        newState == PeerConnection.IceConnectionState.FAILED
                    ) {
                        stopTimer()
                    }

                }

                override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) {
                }

                override fun onDataChannel(p0: DataChannel?) {
                    TAG
                    "onDataChannel: $p0"
                }

                override fun onStandardizedIceConnectionChange(newState: PeerConnection.IceConnectionState?) {
                    TAG
                    "onStandardizedIceConnectionChange: $newState"
                }

                override fun onIceConnectionReceivingChange(receiving: Boolean) {
                    TAG
                    "onIceConnectionReceivingChange: $receiving"
                }

                // For video calls the remote stream's first video track is drawn into the
                // full-screen renderer. Otherwise the first remote audio track is enabled, and a
                // platform AudioTrack on the voice-call stream is created with the minimum buffer
                // for mono 16-bit PCM and started.
                override fun onAddStream(p0: MediaStream?) {
                    super.onAddStream(p0)

                    if( typeCall == "VIDEO_CALL"){
                        p0?.videoTracks?.let { videoTracks ->
                            val mainVideoTrack = videoTracks[0]
                            mainVideoTrack?.addSink(fullScreenRenderer)
                        }
                    }else{
                        p0?.audioTracks?.get(0).toString()
                        p0?.audioTracks?.get(0).toString()

                        p0?.audioTracks?.get(0)?.setEnabled(true)

                        p0?.audioTracks?.firstOrNull()?.let {
                            it.setEnabled(true)

                            val minBufferSize = android.media.AudioTrack.getMinBufferSize(
                                44100,
                                AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT
                            )
                            val audioTrack = android.media.AudioTrack(
                                AudioManager.STREAM_VOICE_CALL,
                                44100,
                                AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT,
                                minBufferSize,
                                android.media.AudioTrack.MODE_STREAM
                            )
                            audioTrack.play()
                        }
                    }

                }

                // Each locally gathered candidate is recorded for the signalling requests and
                // passed to rtcClient.addIceCandidate; the !! throws if the callback delivers
                // null.
                override fun onIceCandidate(p: IceCandidate?) {
                    super.onIceCandidate(p)
                    icvandidatesArray.add(p!!)
                    rtcClient.addIceCandidate(p)
                }

                override fun onAddTrack(p0: RtpReceiver?, p1: Array<out MediaStream>?) {
                    "onAddTrack: $p0 \n $p1"
                }

                override fun onTrack(transceiver: RtpTransceiver?) {
                    "onTrack: $transceiver"
                }

            },typeCall,
        )

        // For video, both renderers receive tracks and the top-right one also shows the local
        // preview. For voice, the microphone is enabled and audio is started.
        if (typeCall=="VIDEO_CALL"){
            rtcClient.attachRenderer(fullScreenRenderer)
            rtcClient.attachRenderer(topRightRenderer)
            rtcClient.attachPreviewRenderer(topRightRenderer)
        }else{
            rtcClient.setMicEnabled(true)
            rtcClient.startAudio()
        }


        // The renderer setup above used the typeCall from the extras; from here on typeCall
        // follows the incoming payload's mode.
        if (how_call == "OTHER") {
            val incomingCall = gson.fromJson(callData, SocketCallRecieveModel::class.java)
            callData.toString()
            incomingCall.toString()


            callId = incomingCall.callId
            typeCall = incomingCall.mode

            // The offer and the candidate list are JSON strings nested inside the payload, so each
            // is parsed a second time.
            val offerOther = gson.fromJson(incomingCall.offer, SessionDescriptionModel::class.java)
            val candidateOther = gson.fromJson(incomingCall.candidate, Array<IceCandidate>::class.java)

            // Keep the caller's candidates until the local answer is created
            candidatesArrayRecieve = candidateOther

            val sys = SessionDescription.Type.OFFER
            val remoteDescription = SessionDescription(sys, offerOther.description)
            // The remote offer must be set before createAnswer can produce a matching answer.
            rtcClient.setRemoteDescription(remoteDescription)

            // The answer is delivered to sdpCallback, and the ANSWER branch of
            // onLocalSessionCreated then adds candidatesArrayRecieve.
            rtcClient.createAnswer(
                sdpCallback,
                callId.toString(),
            )

        } else {
            // The offer is delivered to sdpCallback, and the OFFER branch then schedules the
            // start-call request.
            rtcClient.createOffer(
                sdpCallback,
                userId.toString(),
            )
        }

    }



    /**
     * Registers a lifecycle-bound observer on the shared message LiveData. It reacts only to
     * "call_reaction" items, parses their content and switches on the reaction status to ring,
     * connect or close the screen.
     */
    private fun observeMessages() {
        messageObserver = (Observer<ChatPageLiveDataModel> { s ->
            if (s.type == "call_reaction") {
                // Blank or null payloads are ignored. For call reactions, tempId carries the
                // reaction's content as JSON; messageId holds the whole socket frame.
                if (s.messageId?.takeUnless { it.isBlank() } != null) {
                    try {
                        val gson = Gson()
                        // A malformed tempId throws inside this try and is only printed, leaving
                        // the call state unchanged.
                        val callReaction = gson.fromJson(s.tempId, CallsReactionsResponseModel::class.java)
                        s.messageId.toString()

                        // Statuses are matched as the CallState names produced by toString().
                        when (callReaction.callReactionBrief?.status) {

                            CallState.CONNECTING.toString() -> {

                            }

                            // Ringback plays only on the calling side; the answering side ignores
                            // RINGING.
                            CallState.RINGING.toString() -> {
                                if (how_call.toString() != "OTHER") {
                                    try {
                                        playRingtone(R.raw.waditone)
                                    } catch (e: Exception) {
                                        e.toString()
                                    }
                                } else {}
                            }

                            // The callee's answer completes the caller's negotiation: the ringback
                            // stops, the SDP is set as the remote ANSWER, and the callee's
                            // candidates are added one second after the call UI appears.
                            CallState.ANSWERED.toString() -> {
                                stopRingtone()

                                val offerOther =
                                    gson.fromJson(callReaction.session, SessionDescriptionModel::class.java)
                                val candidateOther =
                                    gson.fromJson(callReaction.candidate, Array<IceCandidate>::class.java)

                                // Keep the callee's candidates
                                candidatesArrayRecieve = candidateOther

                                val sys = SessionDescription.Type.ANSWER
                                val remoteDescription = SessionDescription(sys, offerOther.description)

                                rtcClient.setRemoteDescription(remoteDescription)
                                val candidateOther1 =
                                    gson.fromJson(callReaction.candidate, Array<IceCandidate>::class.java)
                                // LiveData already delivers on the main thread; posting defers the
                                // UI switch until this callback has returned.
                                val handler = Handler(Looper.getMainLooper())
                                handler.post {
                                    showCallUiAndAddCandidates(
                                        candidateOther1
                                    )
                                }
                            }

                            // NOT_ANSWERED, BUSY, ENDED and CANCELED only finish the screen, and
                            // onDestroy then ends the RTC session.
                            CallState.NOT_ANSWERED.toString() -> {
                                finish()
                            }

                            CallState.BUSY.toString() -> {
                                finish()
                            }

                            // REJECTED stops the ringback and ends the RTC session before
                            // finishing.
                            CallState.REJECTED.toString() -> {

                                stopRingtone()
                                if (::rtcClient.isInitialized) {
                                    rtcClient.endCall(
                                        callId.toString(),
                                        icvandidatesArray
                                    )
                                }
                                finish()
                            }

                            CallState.ENDED.toString() -> {
                                finish()
                            }

                            CallState.CANCELED.toString() -> {
                                finish()
                            }

                            // CONNECTING and CANDIDATE reactions are received but change nothing.
                            CallState.CANDIDATE.toString() -> {

                            }

                            else -> {
                                // Any other status, including a missing callReactionBrief or
                                // status (null), tears the call down in the same way as REJECTED.
                                stopRingtone()
                                if (::rtcClient.isInitialized) {
                                    rtcClient.endCall(
                                        callId.toString(),
                                        icvandidatesArray
                                    )
                                }
                                finish()
                            }

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }).also {
            // Observing with the activity as owner stops delivery when the activity is destroyed.
            MessageSchemas.messageLiveData().observe(this, it)
        }
    }



    /**
     * A single observer serves both createOffer and createAnswer; each successful description is
     * forwarded to onLocalSessionCreated, and the !! throws on a null description.
     */
    private val sdpCallback = object : SdpObserver() {

        override fun onCreateSuccess(description: SessionDescription?) {
            super.onCreateSuccess(description)

            mapOf(
                "sdp" to description?.description,
                "type" to description?.type
            )
            this@CallToOtherActivity.onLocalSessionCreated(description!!)
        }

    }

    /**
     * Caller side after ANSWERED: shows the in-call layout at once and adds the callee's
     * candidates 1000 ms later on the current thread's looper.
     */
    private fun showCallUiAndAddCandidates(candidateOther: Array<IceCandidate>) {
        val mHandler = Handler()
        mHandler.postDelayed({
            addRemoteCandidates(
                candidateOther
            )
        }, 1000)
        // For video the starting layout is shown and then immediately replaced by showVideoCallUi,
        // so in the end only the video layout is visible.
        if (typeCall == "VIDEO_CALL") {
            callStartingLayout.visibility = View.VISIBLE
            videoCallLayout.visibility = View.GONE
            voiceCallLayout.visibility = View.GONE

            showVideoCallUi()
        } else {
            showVoiceCallUi()
        }
    }

    /**
     * Adds the given candidates to rtcClient one by one, in array order.
     */
    private fun addRemoteCandidates(candidates: Array<IceCandidate>) {
        candidates.forEach { its ->
            val newIce = IceCandidate(
                its.sdpMid.toString(),
                its.sdpMLineIndex,
                its.sdp.toString(),
            )
            "serverUrl" + its.serverUrl.toString()
            "sdp" + its.sdp.toString()
            "sdpMid" + its.sdpMid.toString()
            "sdpMLineIndex" + its.sdpMLineIndex.toString()
            rtcClient.addIceCandidate(its)
        }
    }

    /**
     * The 2000 ms delay lets ICE gathering fill icvandidatesArray before sendCallStartRequest
     * serializes it.
     */
    private fun scheduleStartCall() {
        val mHandler = Handler()
        mHandler.postDelayed({ sendCallStartRequest() }, 2000)
    }

    /**
     * Builds the start request from the call mode, the candidates JSON, the SDP JSON and userIds.
     * Every "recvonly" in the SDP text is rewritten to "sendrecv", so for example an "a=recvonly"
     * line is sent as "a=sendrecv".
     */
    private fun sendCallStartRequest() {
        val canditatesjson = gson.toJson(icvandidatesArray).toString()
        val data = CallsStartPostModel(
            typeCall.toString(),
            canditatesjson,
            sessionDescriptionString.toString().replace("recvonly", "sendrecv"),
            "", userIds
        )
        CallReactionSender()
        // A 200 reply sets callId, which later reactions and endCall depend on.
        postCallStart(data)
    }


    /**
     * Callee side after the answer is created: switches to the in-call layout now and sends the
     * ANSWERED reaction after 2000 ms, so that candidates gathered meanwhile are included.
     */
    private fun showCallUiAfterAnswer() {
        val mHandler = Handler()
        mHandler.postDelayed({ sendAnsweredReaction() }, 2000)
        if (typeCall == "VIDEO_CALL") {
            callStartingLayout.visibility = View.VISIBLE
            videoCallLayout.visibility = View.GONE
            voiceCallLayout.visibility = View.GONE
            showVideoCallUi()
        } else {
            showVoiceCallUi()
        }
    }

    /**
     * Sends this side's answer SDP, with the same recvonly-to-sendrecv rewrite, the candidates
     * collected so far and the callId taken from the incoming payload.
     */
    private fun sendAnsweredReaction() {
        val canditatesjson = gson.toJson(icvandidatesArray).toString()
        val data = CallsReactionPostModel(
            sessionDescriptionString.replace("recvonly", "sendrecv"),
            canditatesjson,
            callId.toString(),
            "ANSWERED"
        )
        CallReactionSender().sendReaction(
            data,
            this,
            this.token.toString()
        )
    }

    /**
     * Stores the local SDP and its JSON form, then continues the flow for this side: an OFFER
     * schedules the start request, and an ANSWER shows the call UI and applies the caller's
     * candidates. UI work is posted to the main looper so it runs on the UI thread whichever
     * thread delivers the SDP callback.
     */
    fun onLocalSessionCreated(
        description: SessionDescription
    ) {
        sessionDescription = description
        val model = SessionDescriptionModel(description.type, description.description)
        sessionDescriptionString = gson.toJson(model).toString()
        when (description.type) {
            SessionDescription.Type.OFFER -> {
                Handler(Looper.getMainLooper()).post { scheduleStartCall() }
            }

            SessionDescription.Type.ANSWER -> {
                Handler(Looper.getMainLooper()).post { showCallUiAfterAnswer() }
                // candidatesArrayRecieve was assigned in startRtcSession before createAnswer, so
                // it is set by the time this branch runs.
                candidatesArrayRecieve.forEach { its ->

                    "serverUrl" + its.serverUrl.toString()
                    "sdp" + its.sdp.toString()
                    "sdpMid" + its.sdpMid.toString()
                    "sdpMLineIndex" + its.sdpMLineIndex.toString()

                    rtcClient.addIceCandidate(its)
                }
            }

            else -> {}
        }

    }


    /**
     * Flips the shared micMuted flag, updates only the video mic icon and applies the change to
     * rtcClient once it exists.
     */
    private fun toggleMicVideo(it: View?) {
        if (!micMuted) {
            micMuted = true
            micVideoButton.icon = ContextCompat.getDrawable(this, R.drawable.ic_mic_off)
            if (::rtcClient.isInitialized) {
                rtcClient.setMicEnabled(!micMuted)
            }
        } else {

            micMuted = false
            micVideoButton.icon = ContextCompat.getDrawable(this, R.drawable.ic_mic_on)
            if (::rtcClient.isInitialized) {
                rtcClient.setMicEnabled(!micMuted)
            }
        }
    }


    /**
     * Before the RTC session exists this only closes the screen and sends no reaction. Otherwise
     * it ends the session and reports CANCELED; endCall itself finishes the task.
     */
    private fun rejectCallStarting(it: View?) {
        if (::rtcClient.isInitialized) {
            rtcClient.endCall(
                callId.toString(),
                icvandidatesArray
            )
            endCall(CallState.CANCELED.toString())
        }
        finish()
    }

    /**
     * Same as rejectCallStarting but reports ENDED, used from the in-call voice screen.
     */
    private fun rejectCallVoice(it: View?) {
        if (::rtcClient.isInitialized) {
            rtcClient.endCall(
                callId.toString(),
                icvandidatesArray
            )
            endCall(CallState.ENDED.toString())
        }
        finish()
    }

    private fun rejectCallVideo(it: View?) {
        if (::rtcClient.isInitialized) {
            rtcClient.endCall(
                callId.toString(),
                icvandidatesArray
            )
            endCall(CallState.ENDED.toString())
        }
        finish()
    }

    /**
     * Reuses the voice speaker toggle and mirrors its resulting icon onto the starting screen's
     * button.
     */
    private fun onVolumeStartingClick(it: View?) {
        toggleVoiceSpeaker(it)
        volumeStartingButton.icon = volumeVoiceButton.icon
    }

    /**
     * Voice-screen counterpart of toggleMicVideo; it shares micMuted but updates only
     * micVoiceButton's icon.
     */
    private fun toggleMicVoice(it: View?) {
        if (!micMuted) {
            micMuted = true
            micVoiceButton.icon = ContextCompat.getDrawable(this, R.drawable.ic_mic_off)
            if (::rtcClient.isInitialized) {
                rtcClient.setMicEnabled(!micMuted)
            }
        } else {

            micMuted = false
            micVoiceButton.icon = ContextCompat.getDrawable(this, R.drawable.ic_mic_on)
            if (::rtcClient.isInitialized) {
                rtcClient.setMicEnabled(!micMuted)
            }
        }

    }




    /**
     * Looks up each control inside its own layout, because the starting, voice and video layouts
     * reuse some ids such as user_name. userName must already be read from the extras, because the
     * name labels are filled here.
     */
    @SuppressLint("SetTextI18n")
    fun bindViews() {
        callStartingLayout = findViewById(R.id.call_starting) // Layout for call start state
        videoCallLayout = findViewById(R.id.call_during_talk_video) // Layout for video call state
        voiceCallLayout = findViewById(R.id.call_during_talk_voice) // Layout for voice call state

        callScreenLayout = findViewById(R.id.call_screen) // call screen layout

        previewRenderer = findViewById(R.id.preview_renderer) // Preview renderer
        fullScreenRenderer = videoCallLayout.findViewById(R.id.full_screen_renderer_inside) // Full-screen renderer for incoming video
        topRightRenderer = videoCallLayout.findViewById(R.id.top_right_renderer_inside) // Top-right renderer

        rejectCallStartingButton  = callStartingLayout.findViewById(R.id.reject_call_in_starting) // Reject button for start state
        rejectCallVoiceButton = voiceCallLayout.findViewById(R.id.reject_call_in_voice) // Reject button for voice state
        rejectCallVideoButton  = videoCallLayout.findViewById(R.id.reject_call_in_video) // Reject button for video state

        user_nameVoiceCallDuring = voiceCallLayout.findViewById(R.id.user_name)
        user_nameVoiceCallDuring.text = userName.toString()

        user_nameVideoCallDuring = videoCallLayout.findViewById(R.id.user_name_in_video)
        user_nameVideoCallDuring.text = userName.toString()

        volumeStartingButton = callStartingLayout.findViewById(R.id.swich_volume_in_starting) // Volume button for starting state
        volumeVoiceButton = voiceCallLayout.findViewById(R.id.swich_volume_in_voice) // Volume button for voice state
        volumeVideoButton = videoCallLayout.findViewById(R.id.swich_volume_in_video) // Volume button for video state

        cameraSwitchButton = videoCallLayout.findViewById(R.id.switch_camera_video)

        micVoiceButton = voiceCallLayout.findViewById(R.id.swich_mic_in_voice)
        micVideoButton = videoCallLayout.findViewById(R.id.swich_mic_in_video)

        userNameText  = callStartingLayout.findViewById(R.id.user_name)

        userNameText.text = userName

        callStartingTime = callStartingLayout.findViewById(R.id.call_time_in_starting) // TextView for call time in start state
        callTimeInVoice = voiceCallLayout.findViewById(R.id.call_time_in_voice) // TextView for call time in voice state
        callTimeInVideo = videoCallLayout.findViewById(R.id.call_time_in_video) // TextView for call time in video state
    }

    /**
     * Cancels the pending tick and zeroes the count; the last displayed time stays, and timerSet
     * stays true.
     */
    fun stopTimer() {
        timerRunnable?.let { mainHandler.removeCallbacks(it) }

        callSeconds = 0
    }

    /**
     * The first tick is posted immediately, so the label shows 00:01 right away and then advances
     * once per second.
     */
    fun startTimer() {
        if (timerSet) return
        timerSet = true
        timerRunnable = object : Runnable {
            override fun run() {
                callSeconds++
                updateCallTime(callSeconds)

                // run next second
                mainHandler.postDelayed(this, 1000)
            }
        }
        mainHandler.post(timerRunnable!!)
    }

    /**
     * Sends the start-call request with the bearer token in a coroutine on the main dispatcher.
     * Only a 200 reply changes state, by storing the returned callId; other status codes are
     * ignored, and an IOException is caught and discarded.
     */
    fun postCallStart(callsStartPostModel: CallsStartPostModel) {
        try {
            val baseUrl = ApiClient.instance
            val apiInterface = baseUrl.create(MessengerApi::class.java)

            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = apiInterface.startCall("Bearer $token", callsStartPostModel)
                    if (response != null) {
                        when (response.code()) {
                            200 -> {
                                response.body().toString()

                                this@CallToOtherActivity.callId =
                                    (response.body() as CallsStartResponseModel?)?.callId!!

                            }
                            202 -> {

                            }
                            500 -> {

                            }
                            400 -> {

                            }
                            401 -> {

                            }
                        }
                    }
                } catch (e: IOException) {
                    e.toString()
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * Replaces any current player, plays the given raw resource once and releases it on completion
     * through stopRingtone; exceptions are caught and discarded.
     */
    fun playRingtone(sound:Int) {
        try {
            if (mediaPlayer != null) {
                stopRingtone()
            }

            mediaPlayer = MediaPlayer.create(this, sound).apply {
                setOnCompletionListener { onRingtoneComplete(it) }
                start()
            }
        } catch (e: Exception) {
            "Error while starting media player: ${e.message}"
        }
    }


    // Separate callback function for completion event
    private fun onRingtoneComplete(mediaPlayer: MediaPlayer) {
        stopRingtone()
    }

    /**
     * Stops the player if it is playing, releases it and clears the reference; with no player
     * nothing happens.
     */
    fun stopRingtone() {
        try {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
            }
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Exception) {
            "Error while stopping media player: ${e.message}"
        }
    }

    /**
     * Both permission callbacks call this, so whichever grant arrives last with all requirements
     * met starts the session.
     */
    fun initRtcIfReady() {
        // The RTC session starts only once the needed permissions are granted (the camera only for
        // video calls), and hasInitializedRtc makes sure it starts only once, however many
        // callbacks arrive.
        if ((!cameraGranted && typeCall == "VIDEO_CALL") || !audioGranted || hasInitializedRtc) return

        hasInitializedRtc = true
        startRtcSession() // starts the WebRTC session
    }

    /**
     * Formats zero-padded minutes and seconds: 125 gives 2 and 5, shown as "02:05". Minutes are
     * not folded into hours, so 3600 shows "60:00". Only the label for the current call type is
     * updated.
     */
    fun updateCallTime(seconds: Int) {
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        val callTime = String.format("%02d:%02d", minutes, remainingSeconds)
        if (typeCall == "VIDEO_CALL") {
            callTimeInVideo.text = callTime
        } else {
            callTimeInVoice.text = callTime
        }
    }

    /**
     * Requests the camera and the microphone separately, and each result is stored before
     * initRtcIfReady is checked. The camera is requested even for voice calls, but its result
     * gates only video calls. On a denial PermissionHelper is asked once for each request, tracked
     * by the local flags captured in the callbacks.
     */
    fun requestCallPermissions() {
        var audioAllowed = 1
        var cameraAllowed = 1
        permissionManager.requestPermissions(
            arrayOf(
                Manifest.permission.CAMERA,
            )
        ) { grantedCamera: Boolean ->
            cameraGranted = grantedCamera
            if (!grantedCamera){
                if (cameraAllowed==1){
                    cameraAllowed=0
                    PermissionHelper().requestPermission(Manifest.permission.CAMERA, "\u062f\u0648\u0631\u0628\u06cc\u0646",this,permissionManager)
                }
            }

            initRtcIfReady()
        }
        permissionManager.requestPermissions(
            arrayOf(
                Manifest.permission.RECORD_AUDIO
            )
        ) { grantedRecordAudio: Boolean ->
            audioGranted = grantedRecordAudio
            if (!grantedRecordAudio){
                if (audioAllowed==1){
                    audioAllowed=0
                    PermissionHelper().requestPermission(Manifest.permission.RECORD_AUDIO, "\u0645\u06cc\u06a9\u0631\u0648\u0641\u0646",this,permissionManager)
                }
            }
            initRtcIfReady()
        }

    }

    /**
     * Stops the clock, reports the given status with the current SDP (recvonly rewritten to
     * sendrecv), the literal "nothings" as candidates and callId, then finishes the activity and
     * removes its task.
     */
    fun endCall(status: String) {
        stopTimer()
        val data = CallsReactionPostModel(
            sessionDescriptionString.replace("recvonly", "sendrecv"),
            "nothings",
            callId.toString(),
            status
        )

        CallReactionSender().sendReaction(
            data,
            this,
            token,
        )

        super.finishAndRemoveTask()
    }

    /**
     * Shows only the video layout.
     */
    fun showVideoCallUi() {
        callStartingLayout.visibility = View.GONE
        videoCallLayout.visibility = View.VISIBLE
        voiceCallLayout.visibility = View.GONE
    }

    /**
     * Shows only the voice layout.
     */
    fun showVoiceCallUi() {
        callStartingLayout.visibility = View.GONE
        videoCallLayout.visibility = View.GONE
        voiceCallLayout.visibility = View.VISIBLE
    }



    /**
     * The order matters: extras fill userName before bindViews uses it, views are bound before
     * listeners are set, and permissionManager exists before requestCallPermissions. Without
     * extras the defaults "VIDEO_CALL" and "ME" apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_to_other)
        permissionManager = PermissionManager(this)


        val i = intent
        val extras = i.extras
        // Initialize the AudioManager
        audioManager2 = getSystemService(AUDIO_SERVICE) as AudioManager

        // Set audio mode to communication
        audioManager2.mode = AudioManager.MODE_IN_COMMUNICATION



        if (extras != null) {

            // A missing key yields the text "null" rather than an empty string, because toString()
            // is applied to a nullable String.
            userId = extras.getString("userId").toString()
            userName = extras.getString("userName").toString()
            typeCall = extras.getString("typeCall").toString()
            how_call = extras.getString("how_call").toString()
            callData = extras.getString("callData").toString()

            userIds.add(userId)

            // When extras are present, this switches the same audio service to MODE_IN_CALL with
            // the earpiece, replacing the mode set above; the speaker toggles set
            // MODE_IN_COMMUNICATION again.
            audioManagerLocal = getSystemService(AUDIO_SERVICE) as AudioManager
            audioManagerLocal.mode = AudioManager.MODE_IN_CALL
            audioManagerLocal.isSpeakerphoneOn = false



        }

        // Read again on every create; the token is sent as the bearer credential for the start
        // request and reactions.
        this.token = AppPreferences.get(TokenKeys.accessToken)
        bindViews()
        setClickListeners()
        observeMessages()
        requestCallPermissions()
    }


    /**
     * Runs after every finish path, so rtcClient.endCall is reached here as well, also for calls
     * already ended by a button or a reaction.
     */
    override fun onDestroy() {
        if (::rtcClient.isInitialized) {
            rtcClient.endCall(
                callId.toString(),
                icvandidatesArray
            )
        }
        stopTimer()
        stopRingtone()
        super.finishAndRemoveTask()
        super.onDestroy()
    }

    /**
     * Requires bindViews to have run, because every button here is a lateinit view reference.
     */
    fun setClickListeners() {
        fullScreenRenderer.setOnClickListener{

        }
        topRightRenderer.setOnClickListener{

        }

        rejectCallStartingButton.setOnClickListener {rejectCallStarting(it) }   // Reject button for starting state
        rejectCallVoiceButton.setOnClickListener { rejectCallVoice(it) }       // Reject button for voice state
        rejectCallVideoButton.setOnClickListener { rejectCallVideo(it) }       // Reject button for video state

        volumeStartingButton.setOnClickListener { onVolumeStartingClick(it) } // Volume button for starting state
        micVoiceButton.setOnClickListener { toggleMicVoice(it) }
        volumeVoiceButton.setOnClickListener { toggleVoiceSpeaker(it) } // Volume button for voice state
        volumeVideoButton.setOnClickListener { toggleVideoSpeaker(it) } // Volume button for video state

        cameraSwitchButton.setOnClickListener { switchCamera(it)  }
        micVideoButton.setOnClickListener {toggleMicVideo(it)}
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object{


    }
}
