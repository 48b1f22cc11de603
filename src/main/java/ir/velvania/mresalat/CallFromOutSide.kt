/*
 * Runs one audio or video call screen over WebRTC, both for a call this device places and for one
 * it receives. On create it reads the intent extras, and a non-empty callContentModelString marks
 * the call as incoming. Once the needed permissions are granted it builds an RtcClient and either
 * creates an offer or answers the offer it received. The local description and gathered ICE
 * candidates are sent to the server after a delay. Observed call_reaction messages drive ringing,
 * the remote answer and closing the screen, and the ICE connection state starts and stops a
 * one-second call timer.
 */
package ir.velvania.mresalat

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

import ir.velvania.mresalat.ui.api.dataclass.CallContentModel
import ir.velvania.mresalat.ui.api.dataclass.CallsReactionsResponseModel
import ir.velvania.mresalat.ui.api.dataclass.GetCallResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.CallsReactionPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.CallsStartPostModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.PermissionHelper

import api.service.ApiClient
import api.service.MessengerApi

import app.chat3.CallState
import app.chat3.TokenKeys

import calls.CallNotifier
import permission.PermissionManager
import reaction.CallReactionSender
import rtc.PeerConnectionObserver
import rtc.RtcClient
import rtc.RtcManager
import rtc.SdpObserver
import rtc.SessionDescriptionModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.IOException

import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer

/**
 * Activity that holds all call state in fields. Listeners, LiveData observers and delayed Handler
 * posts all read and write these fields on the main looper, apart from the WebRTC callbacks.
 */
class CallFromOutSide : BaseActivity() {

    /**
     * Audio manager that both speaker toggles change; it is obtained in onCreate before any view
     * is bound.
     */
    lateinit var audioManager2: AudioManager
    /**
     * Shared by the voice and video mic buttons, so muting in one layout also flips the state the
     * other layout's button toggles from.
     */
    private var micMuted = false
    /**
     * Shared by the voice and video speaker buttons, and by the starting-layout button through
     * onVolumeClick.
     */
    private var speakerOn = false

    /**
     * Remote ICE candidates parsed from JSON, either from the incoming call info in
     * startRtcConnection or from an ANSWERED reaction. onLocalDescription reads it for ANSWER, so
     * it must be set before createAnswer runs.
     */
    lateinit var candidatesArrayRecieve:Array<IceCandidate>

    /**
     * Last local description produced through sdpObserver.
     */
    lateinit var sessionDescription: SessionDescription

    var call_started=false

    /**
     * Guards startTimer so only one timer runnable is ever posted. Nothing shown clears it, so the
     * timer starts at most once per activity instance.
     */
    var timerSet=false

    private lateinit var localRenderer: SurfaceViewRenderer
    private lateinit var full_screen_renderer_inside: SurfaceViewRenderer
    private lateinit var top_right_renderer_inside: SurfaceViewRenderer


    /**
     * Main-looper handler used only by the call timer, so updateTimeText always runs on the UI
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    var userId = ""
    var userName = ""
    var token = ""
    /**
     * "VIDEO_CALL" selects video rendering, camera permission and the video layout; any other
     * value is treated as a voice call.
     */
    var typeCall="VIDEO_CALL"
    /**
     * "ME" for a call placed from here (offer path) and "OTHER" for a received call (answer path);
     * onCreate sets "OTHER" only together with socketCallRecieveModel.
     */
    var how_call="ME"
    var callData=""
    /**
     * Empty for an outgoing call until the startCall request returns 200. It is also empty
     * whenever notifyCallEnded or a reaction runs before that.
     */
    var callId=""

    var audioPermission=false
    var cameraPermission=false

    private lateinit var permissionManager: PermissionManager
    /**
     * JSON of the local description built in onLocalDescription; it stays empty until the first
     * SDP has been created.
     */
    var sessionDescriptionString=""
    val gson: Gson = Gson()

    private val rtcClientCallback by lazy {
        RtcManager.get(this)
    }

    val TAG = "MainActivity"

    /**
     * Local ICE candidates collected by onIceCandidate. They are serialized into the start request
     * or the ANSWERED reaction, and they are passed to notifyCallEnded.
     */
    var icvandidatesArray = mutableListOf<IceCandidate>()

    /**
     * Recipients of the start request; onCreate adds the caller's id on the incoming path.
     */
    var userIds = mutableListOf<String>()

    var cameraGranted = false
    var audioGranted = false
    /**
     * Set to true before startRtcConnection so that each activity builds at most one RtcClient.
     */
    var hasInitializedRtc = false

    /**
     * Receives the created offer or answer and hands it to onLocalDescription, which branches on
     * its type. The non-null assertion means a null description would throw here.
     */
    private val sdpObserver: SdpObserver = object : SdpObserver() {
        override fun onCreateSuccess(sessionDescription: SessionDescription?) {
            super.onCreateSuccess(sessionDescription)
            mapOf(
                "sdp" to sessionDescription?.description,
                "type" to sessionDescription?.type
            )
            onLocalDescription(sessionDescription!!)
        }

    }



    /**
     * Must run only after bindViews, because it attaches the renderers, and only after the
     * permissions are granted through maybeInitRtc. It builds the client and then starts either
     * the offer or the answer flow, depending on how_call.
     */
    private fun startRtcConnection() {
        rtcClient = RtcClient(
            application,
            object : PeerConnectionObserver() {
                // Each locally gathered candidate is kept in icvandidatesArray for later
                // serialization.
                override fun onIceCandidate(p0: IceCandidate?) {
                    super.onIceCandidate(p0)
                    icvandidatesArray.add(p0!!)
                    this@CallFromOutSide.rtcClient.addIceCandidate(p0)
                }

                // When the remote stream arrives, a video call draws its first video track in the
                // full-screen renderer. A voice call enables its first audio track instead.
                override fun onAddStream(p0: MediaStream?) {
                    super.onAddStream(p0)
                    if (typeCall == "VIDEO_CALL") {
                        p0?.videoTracks?.get(0)?.addSink(full_screen_renderer_inside)
                    } else {
                        val audioTrack = p0?.audioTracks?.get(0)
                        audioTrack.toString()
                        p0?.audioTracks?.get(0).toString()
                        p0?.audioTracks?.get(0)?.setEnabled(true)
                        p0?.audioTracks?.firstOrNull()?.apply {
                            setEnabled(true)
                            val bufferSize = android.media.AudioTrack.getMinBufferSize(
                                44100,
                                AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT
                            )
                            android.media.AudioTrack(
                                AudioManager.STREAM_VOICE_CALL,
                                44100,
                                AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT,
                                bufferSize,
                                android.media.AudioTrack.MODE_STREAM
                            ).play()
                        }
                    }
                }

                override fun onAddTrack(p0: RtpReceiver?, p1: Array<out MediaStream>?) {
                    StringBuilder().also {
                        it.append("onAddTrack: ")
                            .append(p0)
                            .append(" \n ")
                            .append(p1)
                    }
                }

                override fun onDataChannel(p0: DataChannel?) {
                    StringBuilder().also {
                        it.append("onDataChannel: ")
                            .append(p0)
                    }
                }

                override fun onStandardizedIceConnectionChange(newState: PeerConnection.IceConnectionState?) {
                    StringBuilder().also {
                        it.append("onStandardizedIceConnectionChange: ")
                            .append(newState)
                    }
                }

                override fun onIceConnectionReceivingChange(p0: Boolean) {
                    StringBuilder().also {
                        it.append("onIceConnectionReceivingChange: ")
                            .append(p0)
                    }
                }

                override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) {}

                // CONNECTED or COMPLETED starts the timer, and startTimer ignores repeats.
                // DISCONNECTED, CLOSED or FAILED stop it and reset the count.
                override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState?) {
                    iceConnectionState.toString()
                    if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED || iceConnectionState == PeerConnection.IceConnectionState.COMPLETED) {
                        startTimer()
                    }
                    if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED ||
                        iceConnectionState == PeerConnection.IceConnectionState.CLOSED ||
                        iceConnectionState == PeerConnection.IceConnectionState.FAILED
                    ) {
                        stopTimer()


                    }

                }

                override fun onTrack(transceiver: RtpTransceiver?) {
                    StringBuilder().also {
                        it.append("onTrack: ")
                            .append(transceiver)
                    }
                }
            },typeCall
        )


        // Video calls register both renderers and use the small top-right one for the local
        // preview. Voice calls only enable the microphone and start audio.
        if (typeCall  == "VIDEO_CALL") {
            rtcClient.addRenderer(full_screen_renderer_inside)
            rtcClient.addRenderer(top_right_renderer_inside)
            rtcClient.setLocalRenderer(top_right_renderer_inside)
        } else {
            rtcClient.setMicEnabled(true)
            rtcClient.startAudio()
        }

        // This branch is reached only on the incoming path, where onCreate initialised
        // socketCallRecieveModel. On the outgoing path the lateinit property would throw if it
        // were read.
        if (how_call == "OTHER") {
            callData.toString()
            socketCallRecieveModel.toString()

            callId = socketCallRecieveModel.callId
            typeCall = socketCallRecieveModel.mode

            // The offer and candidates arrive as JSON strings inside the fetched call info. The
            // offer is rebuilt as an OFFER SessionDescription before createAnswer, because the
            // answer needs a remote description.
            val sessionDescription = gson.fromJson(socketCallRecieveModel.offer, SessionDescriptionModel::class.java)
            candidatesArrayRecieve = gson.fromJson(socketCallRecieveModel.candidate,Array<IceCandidate>::class.java)

            val remoteOffer =SessionDescription(SessionDescription.Type.OFFER,sessionDescription.description)

            rtcClient.setRemoteDescription(remoteOffer)
            rtcClient.createAnswer(sdpObserver,callId)
        } else {
            // Outgoing call: the offer is created here, and onLocalDescription later sends it to
            // the server.
            rtcClient.createOffer(sdpObserver, userId)
        }

    }
    private lateinit var user_name: TextView
    private lateinit var voiceCallLayout: LinearLayoutCompat
    private lateinit var call_during_talk_voice: LinearLayoutCompat
    private lateinit var call_during_talk_video: FrameLayout
    private lateinit var call_starting: LinearLayoutCompat

    private lateinit var reject_call_in_starting: MaterialButton
    private lateinit var reject_call_in_voice: MaterialButton
    private lateinit var reject_call_in_video: MaterialButton

    private lateinit var swich_volume_in_starting: MaterialButton
    private lateinit var swich_volume_in_voice: MaterialButton
    private lateinit var swich_volume_in_video: MaterialButton
    private lateinit var switch_camera_video: MaterialButton
    private lateinit var swich_mic_in_voice: MaterialButton
    private lateinit var swich_mic_in_video: MaterialButton

    private lateinit var callTimeInStartingText: TextView
    private lateinit var callTimeInVoice: TextView
    private lateinit var callTimeInVideo: TextView


    private var elapsedSeconds = 0
    private var timerRunnable: Runnable? = null


    /**
     * Lookups are scoped to each sub-layout, so the same id can be reused in two of them. For
     * example, inCallVoiceName is both user_name in the starting layout and
     * user_nameVoiceCallDuring in the voice layout. It must run after setContentView and after
     * userName is set, because the name labels are filled here.
     */
    fun bindViews() {
        call_starting = findViewById(R.id.callStartingLayout)

        call_during_talk_video = findViewById(R.id.callDuringTalkVideoLayout)

        call_during_talk_voice = findViewById(R.id.callDuringTalkVoiceLayout)
        voiceCallLayout = findViewById(R.id.mainIncomeCallLayout)
        localRenderer = findViewById(R.id.local_view)
        full_screen_renderer_inside = call_during_talk_video.findViewById(R.id.full_screen_renderer)
        top_right_renderer_inside = call_during_talk_video.findViewById(R.id.top_right_renderer)


        reject_call_in_starting = call_starting.findViewById(R.id.btnReject)
        reject_call_in_voice = call_during_talk_voice.findViewById(R.id.btnRejectInVoice)
        reject_call_in_video = call_during_talk_video.findViewById(R.id.btnRejectIncomeCall)
        user_nameVoiceCallDuring = call_during_talk_voice.findViewById(R.id.inCallVoiceName)

        user_nameVoiceCallDuring.text=userName

        user_nameVideoCallDuring = call_during_talk_video.findViewById(R.id.tvUserName)
        user_nameVideoCallDuring.text=userName


        swich_volume_in_starting = call_starting.findViewById(R.id.senakerVolumeButton)
        swich_volume_in_voice =
            call_during_talk_voice.findViewById(R.id.btnSpeakerVolumeInVoice)
        swich_volume_in_video =
            call_during_talk_video.findViewById(R.id.btnSpeakerVolumIncomeCallToggle)
        switch_camera_video = call_during_talk_video.findViewById(R.id.btnSwitchCamera)
        swich_mic_in_voice = call_during_talk_voice.findViewById(R.id.btnMicVolumeInVoice)
        swich_mic_in_video = call_during_talk_video.findViewById(R.id.btnMicIncomeCall)


        user_name = call_starting.findViewById<TextView>(R.id.inCallVoiceName)
        user_name.text = userName

        callTimeInStartingText = call_starting.findViewById(R.id.inCallStartingTimer)

        callTimeInVoice = call_during_talk_voice.findViewById(R.id.inCallVoiceTimer)


        callTimeInVideo = call_during_talk_video.findViewById(R.id.inCallVideoTimer)

    }

    lateinit var user_nameVoiceCallDuring: TextView
    lateinit var user_nameVideoCallDuring: TextView



    /**
     * The order matters: the extras set userName, typeCall and how_call, bindViews then uses them,
     * and listeners need bound views. Observing messages starts before the permission requests,
     * which eventually build the RtcClient.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()



        setContentView(R.layout.activity_call_from_out_side)
        permissionManager = PermissionManager(this)


        // Get all data passed
        val b = intent.extras


        // Every call starts in communication mode; the incoming branch below then switches the
        // local manager to in-call mode with the speaker off.
        audioManager2 = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager2.mode = AudioManager.MODE_IN_COMMUNICATION

        val finalCallId = intent.getStringExtra("EXTRA_CALL_ID")
        val finalCallerName = intent.getStringExtra("EXTRA_FINAL_CALLER_NAME")

        val callContentModelString = intent.getStringExtra("callContentModelString")
        val fetchedCallInfoString = intent.getStringExtra("fetchedCallInfoString")




        // A non-empty callContentModelString means this screen answers a received call. Both JSON
        // extras are parsed, and fetchedCallInfoString becomes socketCallRecieveModel.
        if(callContentModelString != null && !callContentModelString.isEmpty()) {
            val gson = Gson()

            val callContentModel =
                gson.fromJson(callContentModelString, CallContentModel::class.java)
            socketCallRecieveModel =
                gson.fromJson(fetchedCallInfoString, GetCallResponseModel::class.java)

            callContentModel.toString()

            socketCallRecieveModel.toString()


            // A missing userInfo gives an empty userId. A missing caller-name extra becomes the
            // text "null", because null.toString() returns that string in Kotlin.
            userId = (callContentModel.userInfo?.userId) ?: ""
            userName = finalCallerName.toString()
            typeCall = callContentModel.mode.toString()
            how_call = "OTHER"

            userIds.add(userId)

            val audioManager = this.getSystemService(Context.AUDIO_SERVICE)
            audioManagerLocal = audioManager as AudioManager
            audioManagerLocal.mode = AudioManager.MODE_IN_CALL
            audioManagerLocal.isSpeakerphoneOn = false


        }



        // Registers this activity with CallNotifier before the views are bound.
        CallNotifier.startListening(this);


        // The access token is read once here and reused as the Bearer token in sendCallStart and
        // in every reaction sent.
        token = AppPreferences.get(TokenKeys.accessToken)

        bindViews()
        setClickListeners()

        observeCallMessages()


        requestPermissions()

    }

    /**
     * Set only on the incoming path in onCreate.
     */
    private lateinit var audioManagerLocal: AudioManager



    private lateinit var callObserver: Observer<ChatPageLiveDataModel>


    /**
     * Non-null only while a ringtone is loaded; playRingtone and stopRingtone keep it released and
     * reset.
     */
    private var ringtonePlayer: MediaPlayer? = null

    private lateinit var rtcClient: RtcClient

    private lateinit var socketCallRecieveModel: GetCallResponseModel


    private fun observeCallMessages() {
        callObserver =
            Observer<ChatPageLiveDataModel> { message ->
                handleCallReaction(message)
            }

        // The observer is tied to this activity's lifecycle, so reactions stop arriving once it is
        // destroyed.
        MessageSchemas.messages().observe(this, callObserver)
    }


    /**
     * Only messages of type "call_reaction" are handled. For these, tempId carries the reaction
     * as JSON, not an id.
     */
    private fun handleCallReaction(message: ChatPageLiveDataModel) {
        if (message.type == "call_reaction") {
            val gson = Gson()
            val callReactionBrief =
                gson.fromJson(
                    (message.tempId ),
                    CallsReactionsResponseModel::class.java
                )
            // The server status is compared against CallState names. Statuses not listed, and
            // CONNECTING or CANDIDATE, cause no action.
            when (callReactionBrief.callReactionBrief?.status) {
                CallState.CONNECTING.toString() ->{

                }
                CallState.RINGING.toString() -> {
                    how_call.toString()
                    // Only the caller's side plays the ringing tone; a received call ("OTHER")
                    // stays silent here.
                    if (how_call !="OTHER") {
                        try {
                            // Release any existing player before creating a new one
                            playRingtone(R.raw.ding)
                        } catch (e: Exception) {
                            e.toString()
                        }

                    }

                }
                // The reply to our offer. The rtcClient must already exist, or the lateinit access
                // throws. The session JSON is set as an ANSWER remote description, and the
                // candidates are handed to showCallStarted on the main looper.
                CallState.ANSWERED.toString() -> {

                    stopRingtone()

                    val sessionDescription =
                        gson.fromJson(
                            (callReactionBrief.session ),
                            SessionDescriptionModel::class.java
                        )


                    candidatesArrayRecieve =
                        gson.fromJson(
                            ((callReactionBrief.candidate) ),
                            Array<IceCandidate>::class.java
                        )

                    rtcClient.setRemoteDescription(
                        SessionDescription(
                            SessionDescription.Type.ANSWER,
                            sessionDescription.description
                        )
                    )


                    val candidates =
                        gson.fromJson(((callReactionBrief.candidate) ), Array<IceCandidate>::class.java)

                    Handler(Looper.getMainLooper()).post {
                        showCallStarted(candidates)
                    }

                }
                // NOT_ANSWERED, BUSY, ENDED and CANCELED only close the screen; onDestroy then
                // stops the timer and ringtone and calls notifyCallEnded.
                CallState.NOT_ANSWERED.toString() -> {



                    finish()
                }
                CallState.BUSY.toString() -> {

                    finish()
                }
                // REJECTED also calls notifyCallEnded before finishing, and onDestroy calls it
                // again when rtcClient exists.
                CallState.REJECTED.toString() -> {
                    stopRingtone()
                    this@CallFromOutSide.rtcClient.notifyCallEnded(callId,icvandidatesArray)
                    finish()
                }
                CallState.ENDED.toString() -> {

                    finish()
                }
                CallState.CANCELED.toString() -> {


                    finish()
                }

                CallState.CANDIDATE.toString() -> {

                }



            }


        }
    }

    /**
     * Any previous player is released first, so only one ringtone plays at a time. The completion
     * listener frees the player after one playback. MediaPlayer.create returns null on failure,
     * and the catch swallows the resulting exception, so the call proceeds silently.
     */
    fun playRingtone(ringtoneXmlId: Int) {
        try {
            if (ringtonePlayer != null) {
                stopRingtone()
            }
            val player = MediaPlayer.create(this,ringtoneXmlId)
            player.setOnCompletionListener { mp ->
                stopRingtone()
            }
            player.start()
            ringtonePlayer = player
        } catch (e: Exception) {
            "Error while starting media player: ${e.message}"
        }

    }
    /**
     * Stops only a playing player but always releases it and clears the field. With no player it
     * just sets the field to null again.
     */
    fun stopRingtone() {
        try {
            ringtonePlayer?.apply {
                if (isPlaying) stop()
                release()
            }
            ringtonePlayer = null
        } catch (e: Exception) {
            "Error while stopping media player: ${e.message}"
        }
    }


    /**
     * Camera and microphone are requested separately, and each result calls maybeInitRtc. The RTC
     * client therefore starts from whichever callback completes the set of needed grants.
     */
    fun requestPermissions() {
        var audioRetry = 1
        var cameraRetry = 1
        permissionManager.request(arrayOf(android.Manifest.permission.CAMERA)) { granted ->
            cameraGranted = granted
            if (!granted) {
                // Show settings dialog once
                if (cameraRetry == 1) {
                    cameraRetry = 0
                    PermissionHelper().requestPermission(android.Manifest.permission.CAMERA, "دوربین", this@CallFromOutSide, permissionManager)
                }
            }
            maybeInitRtc()
        }
        permissionManager.request(arrayOf(android.Manifest.permission.RECORD_AUDIO)) { granted ->
            audioGranted = granted
            if (!granted) {
                if (audioRetry == 1) {
                    audioRetry = 0
                    PermissionHelper().requestPermission(android.Manifest.permission.RECORD_AUDIO, "میکروفن", this@CallFromOutSide, permissionManager)
                }
            }
            maybeInitRtc()
        }
    }

    /**
     * Example: a voice call with the microphone granted and the camera denied passes, because
     * typeCall is not "VIDEO_CALL". A video call with the camera denied never builds the client.
     */
    fun maybeInitRtc() {
        // Requires camera permission only for video calls. hasInitializedRtc is set before
        // starting so a second grant callback cannot build a second client.
        if ((cameraGranted || typeCall != "VIDEO_CALL") && audioGranted && !hasInitializedRtc) {
            hasInitializedRtc = true
            startRtcConnection()
        }
    }

    /**
     * Requires bindViews to have run first, since every button is a lateinit view.
     */
    fun setClickListeners() {
        full_screen_renderer_inside.setOnClickListener { onPreviewClick(it) }
        top_right_renderer_inside.setOnClickListener { onRemotePreviewClick(it) }
        reject_call_in_starting.setOnClickListener { onRejectClick(it) }
        reject_call_in_voice.setOnClickListener { onEndVoiceClick(it) }
        reject_call_in_video.setOnClickListener { onEndVideoClick(it) }

        swich_volume_in_starting.setOnClickListener { onVolumeClick(it) }
        swich_mic_in_voice.setOnClickListener { onVoiceMicClick(this, it) }
        swich_volume_in_voice.setOnClickListener { toggleVoiceSpeaker(this, it) }
        swich_volume_in_video.setOnClickListener { toggleVideoSpeaker(this, it) }

        switch_camera_video.setOnClickListener { onSwitchCameraClick(this, it) }

        swich_mic_in_video.setOnClickListener { onVideoMicClick(this, it) }
    }


    /**
     * The preview renderers get listeners that currently do nothing.
     */
    private fun onPreviewClick(v: View) {}

    private fun onRemotePreviewClick(v: View) { }

    /**
     * Cancel while still calling: when the client exists it notifies the end and sends CANCELED.
     * The screen closes in every case.
     */
    private fun onRejectClick(v: View) {
        if (::rtcClient.isInitialized) {
            this@CallFromOutSide.rtcClient.notifyCallEnded(callId,icvandidatesArray)
            sendCallReaction(CallState.CANCELED.toString())

        }
        finish()
    }

    /**
     * Hang-up from the voice layout: same as the video hang-up, sending ENDED when the client
     * exists and finishing either way.
     */
    private fun onEndVoiceClick(v: View) {

        if (::rtcClient.isInitialized) {
            this@CallFromOutSide.rtcClient.notifyCallEnded(callId,icvandidatesArray)
            sendCallReaction(CallState.ENDED.toString())
        }

        finish()
    }

    private fun onEndVideoClick(v: View) {
        if (::rtcClient.isInitialized) {
            this@CallFromOutSide.rtcClient.notifyCallEnded(callId,icvandidatesArray)
            sendCallReaction(CallState.ENDED.toString())

        }

        finish()
    }

    /**
     * Toggles through the voice-layout speaker logic, then copies that button's new icon. This
     * keeps the starting and voice buttons showing the same state.
     */
    private fun onVolumeClick(v: View) {
        toggleVoiceSpeaker(this, v)
        swich_volume_in_starting.icon = swich_volume_in_voice.icon
    }

    /**
     * The handlers here take the activity as v; from inside the class they can reach its private
     * fields.
     */
    companion object {

        /**
         * Switching does nothing until permissions have produced the RtcClient.
         */
        private fun onSwitchCameraClick(v: CallFromOutSide, view: View) {
            if (v::rtcClient.isInitialized) {
                v.rtcClient.switchCamera()
            }
        }

        /**
         * The mute state flips even without a client, and only the video button's icon changes.
         * The track is enabled or disabled only once the client exists.
         */
        private fun onVideoMicClick(v: CallFromOutSide, view: View) {
            if(!v.micMuted) {
                v.micMuted = true
                v.swich_mic_in_video.setIcon(ContextCompat.getDrawable(v, R.drawable.microphone))
                if (v::rtcClient.isInitialized) {
                    v.rtcClient.setMicEnabled(false)
                }

            } else {
                v.micMuted = false
                v.swich_mic_in_video.setIcon(ContextCompat.getDrawable(v, R.drawable.microphone_slash))
                if (v::rtcClient.isInitialized) {
                    v.rtcClient.setMicEnabled(true)
                }
            }
        }

        /**
         * Same toggle as the video mic, sharing micMuted but updating only the voice-layout
         * button.
         */
        private fun onVoiceMicClick(v: CallFromOutSide, view: View) {
            if(!v.micMuted) {
                v.micMuted = true
                v.swich_mic_in_voice.setIcon(ContextCompat.getDrawable(v, R.drawable.microphone))
                if (v::rtcClient.isInitialized) {
                    v.rtcClient.setMicEnabled(false)
                }

            } else {
                v.micMuted = false
                v.swich_mic_in_voice.setIcon(ContextCompat.getDrawable(v, R.drawable.microphone_slash))
                if (v::rtcClient.isInitialized) {
                    v.rtcClient.setMicEnabled(true)
                }
            }
        }

        /**
         * The mode is forced back to communication before routing. After routing, the voice-call
         * stream volume is set to its device maximum, with flags 0 so no volume UI is shown.
         */
        private fun toggleVoiceSpeaker(v: CallFromOutSide, view: View) {
            v.audioManager2.mode = AudioManager.MODE_IN_COMMUNICATION
            if (v.speakerOn) {
                // رد شدن روی گوشی داخلی
                v.speakerOn = false
                v.audioManager2.isSpeakerphoneOn = false
                v.swich_volume_in_voice.setIcon(ContextCompat.getDrawable(v, R.drawable.volume_slash))
            } else {
                // رد شدن روی اسپیکر
                v.speakerOn = true
                v.audioManager2.isSpeakerphoneOn = true
                v.swich_volume_in_voice.setIcon(ContextCompat.getDrawable(v, R.drawable.volume))
            }
            // ⬇️ صدای سیستم رو روی حداکثر قرار بده (Stream پیش‌فرض تماس)
            val am = v.audioManager2
            val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
            am.setStreamVolume(
                AudioManager.STREAM_VOICE_CALL,
                maxVolume,
                0
            )
        }

        /**
         * Same routing and maximum-volume logic as the voice toggle, but it updates the
         * video-layout icon; both toggles share speakerOn.
         */
        private fun toggleVideoSpeaker(v: CallFromOutSide, view: View) {
            v.audioManager2.mode = AudioManager.MODE_IN_COMMUNICATION

            if (v.speakerOn) {
                // رد شدن روی گوشی داخلی
                v.speakerOn = false
                v.audioManager2.isSpeakerphoneOn = false
                v.swich_volume_in_video.setIcon(ContextCompat.getDrawable(v, R.drawable.volume_slash))
            } else {
                // رد شدن روی اسپیکر
                v.speakerOn = true
                v.audioManager2.isSpeakerphoneOn = true
                v.swich_volume_in_video.setIcon(ContextCompat.getDrawable(v, R.drawable.volume))
            }
            // ⬇️ صدای سیستم رو روی حداکثر قرار بده (Stream پیش‌فرض تماس)
            val am = v.audioManager2
            val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
            am.setStreamVolume(
                AudioManager.STREAM_VOICE_CALL,
                maxVolume,
                0
            )
        }
    }

    /**
     * Runs on every exit path. It notifies the end when a client was built, stops the timer and
     * releases the ringtone, before the base teardown.
     */
    override fun onDestroy() {
        if (::rtcClient.isInitialized) {
            this@CallFromOutSide.rtcClient.notifyCallEnded(callId,icvandidatesArray)

        }
        stopTimer()
        stopRingtone()

        super.onDestroy()
    }

    /**
     * Grant results reach this screen through the PermissionManager callbacks in
     * requestPermissions, not through this override.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Exactly one of the three call layouts stays visible after each of these two methods.
     */
    fun showVideoCallUi() {
        call_starting.visibility = View.GONE
        call_during_talk_video.visibility = View.VISIBLE
        call_during_talk_voice.visibility = View.GONE

    }

    fun showVoiceCallUi() {
        call_starting.visibility = View.GONE
        call_during_talk_video.visibility = View.GONE
        call_during_talk_voice.visibility = View.VISIBLE

    }
    /**
     * The runnable increments the count and then reschedules itself every 1000 ms on mainHandler.
     * The first tick runs immediately, so the display shows 00:01 at once.
     */
    fun startTimer() {
        if(!timerSet) {
            timerSet=true
            timerRunnable = object : Runnable {
                override fun run() {
                    elapsedSeconds++
                    updateTimeText(elapsedSeconds)
                    mainHandler.postDelayed(this, 1000)
                }
            }

            timerRunnable?.let {
                mainHandler.post(it)
            }
        }

    }
    /**
     * Removes the pending tick and zeroes the count; the runnable and timerSet are kept.
     */
    fun stopTimer() {
        val runnable = timerRunnable
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable)
        }
        elapsedSeconds = 0
    }
    /**
     * Example: 125 seconds gives 125/60 = 2 and 125%60 = 5, shown as "02:05". The label is chosen
     * by typeCall, so the starting-layout timer is never written.
     */
    fun updateTimeText(seconds: Int) {
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        val timeText = String.format("%02d:%02d", minutes, remainingSeconds)

        val currentLayout = if (typeCall=="VIDEO_CALL") {
            callTimeInVideo
        } else {
            callTimeInVoice
        }
        currentLayout.text = timeText
    }
    /**
     * Sends the outgoing-call start request with the access token. A 200 response stores the
     * returned callId, which later reactions and notifyCallEnded use; the other codes listed cause
     * no action.
     */
    fun sendCallStart(callsStartPostModel: CallsStartPostModel) {
        try {
            val retrofit = ApiClient.getInstance()
            val apiService = retrofit.create(MessengerApi::class.java)

            // The launched block runs later, so the outer catch covers only building the client.
            // Network IOExceptions are caught inside the coroutine.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = apiService.startCall(
                        "Bearer $token",
                        callsStartPostModel
                    )
                    if (response != null) {
                        when (response.code()) {
                            200 -> {
                                response.body().toString()
                                callId = (response.body()?.callId)!!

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
                    // Handle network errors
                }
            }

        } catch (e: Exception) {
            e.toString()

        }
    }




    /**
     * Stopping the timer first means any end or cancel resets the displayed count. The reaction
     * carries the local SDP, callId and status, with a fixed literal in the slot where
     * sendAnsweredReaction puts the candidate JSON.
     */
    fun sendCallReaction(type: String) {
        stopTimer()

        val callsReactionPostModel = CallsReactionPostModel(
            sessionDescriptionString.replace(
                "recvonly",
                "sendrecv"
            ),
            "nothings",
            callId,
            type
        )
        CallReactionSender().send(callsReactionPostModel, this, token)


    }


    /**
     * Every local SDP passes through here. An OFFER leads to the delayed start request, and an
     * ANSWER leads to the answered reaction plus adding the candidates that came with the offer.
     * UI work is posted to the main looper so it runs on the UI thread whatever thread calls this.
     */
    fun onLocalDescription(sessionDescription: SessionDescription) {

        this.sessionDescription = sessionDescription
        sessionDescriptionString  =
            (
                    gson.toJson(SessionDescriptionModel(sessionDescription.type,sessionDescription.description)))

        if (sessionDescription.type == SessionDescription.Type.OFFER) {

            Handler(Looper.getMainLooper()).post {

                postStartCall()



            }


        } else if (sessionDescription.type == SessionDescription.Type.ANSWER) {

            Handler(Looper.getMainLooper()).post {
                showCallAnswered()


            }

            // These candidates were parsed in startRtcConnection before createAnswer, so on the
            // answer path the lateinit field is set by now.
            for (mCandidate in candidatesArrayRecieve) {
                mCandidate.serverUrl.toString()
                mCandidate.sdp.toString()
                mCandidate.sdpMid.toString()
                mCandidate.sdpMLineIndex.toString()

                rtcClient.addIceCandidate(mCandidate)

            }

        }
    }

    /**
     * Runs inside a main-looper post, so the no-argument Handler binds to the main looper. Only
     * candidates gathered when the 2-second delay ends are serialized into the request.
     */
    private fun postStartCall() {
        Handler().postDelayed({
            sendStartCallRequest()
        }, 2000)
    }

    /**
     * The start request carries the call mode, the local candidates as JSON, the local SDP with
     * recvonly turned into sendrecv, an empty string and the recipient ids.
     */
    private fun sendStartCallRequest() {
        val callsStartPostModel = CallsStartPostModel(typeCall,
            gson.toJson(icvandidatesArray),
            sessionDescriptionString.replace("recvonly","sendrecv"),
            "",
            userIds)
        CallReactionSender()
        sendCallStart(callsStartPostModel)
    }

    /**
     * After 2 seconds the ANSWERED reaction is sent. The layout switches at once; for video the
     * starting layout is shown and then hidden again by showVideoCallUi, leaving only the video
     * layout visible.
     */
    private fun showCallAnswered() {
        Handler().postDelayed({
            sendAnsweredReaction()
        }, 2000)

        if (typeCall == "VIDEO_CALL") {
            call_starting.visibility = View.VISIBLE
            call_during_talk_video.visibility = View.GONE
            call_during_talk_voice.visibility = View.GONE
            showVideoCallUi()
        } else {
            showVoiceCallUi()
        }
    }

    /**
     * Answer-side reply carrying the local SDP and the candidates gathered so far, keyed by the
     * callId taken from the incoming call info.
     */
    private fun sendAnsweredReaction() {
        CallReactionSender().send(
            CallsReactionPostModel(
                sessionDescriptionString.replace("recvonly","sendrecv"),
                gson.toJson(icvandidatesArray), callId,
                "ANSWERED"
            ),
            this,
            token
        )
    }

    /**
     * Caller side after ANSWERED: the remote candidates are added one second later, while the
     * in-call layout is shown immediately.
     */
    private fun showCallStarted(candidates: Array<IceCandidate>) {

        Handler().postDelayed({
            addRemoteCandidates(candidates)
        }, 1000)

        if (typeCall == "VIDEO_CALL") {
            call_starting.visibility = View.VISIBLE
            call_during_talk_video.visibility = View.GONE
            call_during_talk_voice.visibility = View.GONE
            showVideoCallUi()
        } else {
            showVoiceCallUi()
        }






    }

    /**
     * Each candidate parsed from the reaction's JSON is passed to rtcClient unchanged.
     */
    private fun addRemoteCandidates(candidates: Array<IceCandidate>) {

        for (candidate in candidates) {
            val candidate1 = IceCandidate(
                candidate.sdpMid.toString(),
                candidate.sdpMLineIndex,
                candidate.sdp.toString()
            )
            candidate.serverUrl.toString()
            candidate.sdp.toString()
            candidate.sdpMid.toString()
            candidate.sdpMLineIndex.toString()
            rtcClient.addIceCandidate(candidate)
        }
    }
}
