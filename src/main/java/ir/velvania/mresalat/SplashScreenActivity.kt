/*
 * Launch screen that vets the device, starts network monitoring, and decides where the app opens.
 * For a signed-in user it sorts the launching intent: share intents become cached file records in
 * shareDataList or strings in shareTextList, and deep links fill conversationId, messageId and
 * groupId. It then asks ChatViewModel for user roles and info. When user info, a conversation or a
 * specific message arrives, an observer calls navigateToMain after 700 ms. navigateToMain opens a
 * group invite or a fetched conversation in GroupChatActivity, or otherwise MainActivity with the
 * shared content as JSON extras. A signed-out user goes to MainActivity after 500 ms.
 */
package ir.velvania.mresalat

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Parcelable
import android.os.Process
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import api.service.ApiClient
import api.service.MessengerApi
import com.google.gson.Gson
import app.chat3.AppPrefKeys
import app.chat3.MessageType
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.dialogs.CheckableDialog
import ir.velvania.mresalat.bottomsheet.ConfirmBottomSheet
import ir.velvania.mresalat.ui.api.postgetmodel.IntentFileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.LocalSyncManager
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ChatItemHost
import ir.velvania.mresalat.ui.utils.DeviceSecurity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URI
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.chat.ChatRepository
import chat.viewmodel.ChatViewModel

@SuppressLint("CustomSplashScreen")
class SplashScreenActivity : InjectableBaseActivity() {
    private lateinit var versionNumber: TextView
    /**
     * Lateinit, so it must be assigned before onCreate's non-rooted branch calls getReplyTarget
     * and startMonitoring, or that access throws.
     */
    lateinit var networkConnectionManager: ChatItemHost

    /**
     * Records of shared files, each already copied into the cache directory by
     * buildIntentFileData. navigateToMain sends them to MainActivity as Gson JSON.
     */
    var shareDataList: MutableList<IntentFileData> = mutableListOf()
    /**
     * Shared plain-text items. navigateToMain sends them as JSON under "shareDataListText".
     */
    private var shareTextList: MutableList<String> = mutableListOf()
    /**
     * Set by each share handler to a MessageType name, such as the TEXT, FILE, IMAGE or VIDEO
     * value. It stays "NOT" when no share intent was handled and is always forwarded to
     * MainActivity.
     */
    var shareDataType: String = "NOT"
    /**
     * Filled from a deep link. A non-empty value makes navigateToMain fetch from the server
     * instead of opening MainActivity.
     */
    var conversationId: String = ""
    var messageId: String = ""
    /**
     * Filled only from an "invite-link" deep link. When it is non-empty, together with
     * conversationId, the group-invite path is chosen over the conversation path.
     */
    var groupId: String = ""
    /**
     * Refreshed by updateLoginState after each intent kind is handled. It mirrors hasAccessToken
     * at that moment.
     */
    var logined: Boolean = false
    /**
     * Guards the MainActivity launch in navigateToMain: 0 means not yet launched, 1 means launched
     * without shared content, 2 means launched with shared content. Only state 0 lets a launch
     * happen, so the several observers that call navigateToMain open MainActivity at most once.
     */
    private var shareState: Int = 0
    /**
     * When true, shared content is kept out of the MainActivity intent and the new task clears the
     * old one.
     */
    private var isNotificationLaunch: Boolean = false
    /**
     * Created by initLoginViewModel, which must run before observeLoginViewModel or
     * loadUserRolesAndInfo touches this field.
     */
    private lateinit var loginViewModel: ChatViewModel

    var deviceIsroot: Boolean = false

    /**
     * Copies in 8192-byte chunks until read returns 0 or -1 at end of stream. Neither stream is
     * closed here.
     */
    @Throws(IOException::class)
    private fun copyStream(source: InputStream, target: OutputStream) {
        val buf = ByteArray(8192)
        var length: Int? = null
        while ((source.read(buf).also { length = it }) > 0) {
            if (length != null) {
                target.write(buf, 0, length!!)
            }
        }
    }

    /**
     * Makes a uniquely named cache file, then fills it from the content resolver and returns it.
     * If openInputStream returns null or the copy throws, the exception is only printed and the
     * file is still returned, possibly empty. buildIntentFileData then reports a size of 0.
     */
    @Throws(IOException::class)
    private fun copyUriToCache(context: Context, contentUri: Uri): File {
        val time = System.currentTimeMillis()
        // The cache file name is the current millisecond time plus an extension taken from the
        // provider's MIME type, for example "1700000000000.jpg". When no extension is known, the
        // name is the bare number. When that name is already taken, a counter is appended to the
        // time, for example "1700000000000_1.jpg".
        val extension = resolveFileExtension(context, contentUri)?.let { ".$it" } ?: ""
        val targetName = "$time$extension"
        var target = File(context.cacheDir, targetName)
        // createNewFile returns false if the file already exists, in which case the next
        // numbered name is tried, so each copy gets its own file.
        var counter = 0
        while (!target.createNewFile()) {
            counter++
            target = File(context.cacheDir, "${time}_$counter$extension")
        }

        // The output stream is flushed but not closed in this block.
        try {
            val targetStream: OutputStream = FileOutputStream(target)
            context.contentResolver.openInputStream(contentUri)?.let { copyStream(it, targetStream) }
            targetStream.apply {
                flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return target
    }

    /**
     * Decides whether a shared URI may be copied. Content URIs pass unless their authority
     * resolves to this app's own provider. An authority that resolves to no provider gives null,
     * which differs from packageName, so it passes too. File URIs pass unless their canonical path
     * is the app's data directory or lies inside it. Android resource URIs always pass. Every
     * other scheme is rejected, including a missing one.
     */
    private fun isReadableShareUri(uri: Uri): Boolean {
        return when (uri.scheme?.lowercase()) {
            ContentResolver.SCHEME_CONTENT -> {
                val authority = uri.authority ?: return false
                packageManager.resolveContentProvider(authority, 0)?.packageName != packageName
            }
            ContentResolver.SCHEME_FILE -> {
                val path = uri.path ?: return false
                runCatching {
                    // Canonicalisation resolves ".." and symbolic links first, so a path such as
                    // "<dataDir>/../<dataDir name>/files/x" is still caught by the prefix check.
                    // Any exception here yields false.
                    val target = File(path).canonicalFile.path
                    val dataDir = File(applicationInfo.dataDir).canonicalFile.path
                    target != dataDir && !target.startsWith(dataDir + File.separator)
                }.getOrDefault(false)
            }
            ContentResolver.SCHEME_ANDROID_RESOURCE -> true
            else -> false
        }
    }

    /**
     * Returns null when the resolver reports no MIME type or the type has no known extension.
     */
    private fun resolveFileExtension(context: Context, uri: Uri): String? {
        val contentType = context.contentResolver.getType(uri)
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
    }

    /**
     * EXTRA_TEXT is read here as a list of Parcelables rather than a String. Each element's
     * toString() is stored as one shared text.
     */
    private fun handleSendMultipleText(intent: Intent) {
        val assetUris = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(
                Intent.EXTRA_TEXT,
                Parcelable::class.java
            )
        } else {
            intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_TEXT)
        }
        // A multiple-text share without an EXTRA_TEXT list adds no text.
        for (item in assetUris.orEmpty()) {
            shareTextList.add(item.toString())
        }

        shareDataType = MessageType.TEXT.toString()
        updateLoginState()
    }

    /**
     * Same flow as handleSendImage but typed as FILE. Any exception, including one from
     * buildIntentFileData, is swallowed, so the failing item is dropped and updateLoginState may
     * not run.
     */
    private fun handleSendSingleFile(intent: Intent) {
        try {
            val assetUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(
                    Intent.EXTRA_STREAM,
                    Parcelable::class.java
                )
            } else {
                intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)
            }
            // A missing or non-Uri extra becomes the string "null". That parses to a URI with no
            // scheme, so isReadableShareUri rejects it and nothing is added.
            val uri = Uri.parse((assetUri as? Uri).toString())
            shareDataType = MessageType.FILE.toString()
            if (isReadableShareUri(uri)) {
                val intentFileData: IntentFileData = buildIntentFileData(uri)
                shareDataList.add(intentFileData)
            }
            updateLoginState()
        } catch (e: Exception) {
        }
    }

    /**
     * Single-image share: set the type first, because buildIntentFileData reads shareDataType into
     * the record, then copy the URI only if it passes isReadableShareUri.
     */
    private fun handleSendImage(intent: Intent) {
        val assetUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                Intent.EXTRA_STREAM,
                Parcelable::class.java
            )
        } else {
            intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)
        }
        val uri = Uri.parse((assetUri as? Uri).toString())
        shareDataType = MessageType.IMAGE.toString()
        if (isReadableShareUri(uri)) {
            val intentFileData: IntentFileData = buildIntentFileData(uri)
            shareDataList.add(intentFileData)
        }
        updateLoginState()
    }

    /**
     * A missing EXTRA_STREAM list becomes empty, so the loop adds nothing. The type is still set
     * to FILE.
     */
    private fun handleSendMultipleFiles(intent: Intent) {
        val assetUris = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(
                Intent.EXTRA_STREAM,
                Parcelable::class.java
            )
        } else {
            intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
        } ?: arrayListOf()
        shareDataType = MessageType.FILE.toString()
        for (item in assetUris) {
            val uri = Uri.parse(item.toString())
            // Each item is checked on its own, so one rejected URI skips only that item.
            if (!isReadableShareUri(uri)) continue
            val intentFileData: IntentFileData = buildIntentFileData(uri)
            shareDataList.add(intentFileData)
        }
        updateLoginState()
    }

    private fun handleSendMultipleImages(intent: Intent) {
        val assetUris = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(
                Intent.EXTRA_STREAM,
                Parcelable::class.java
            )
        } else {
            intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
        } ?: arrayListOf()
        shareDataType = MessageType.IMAGE.toString()
        for (item in assetUris) {
            val uri = Uri.parse(item.toString())
            if (!isReadableShareUri(uri)) continue
            val intentFileData: IntentFileData = buildIntentFileData(uri)
            shareDataList.add(intentFileData)
        }
        updateLoginState()
    }

    private fun handleSendMultipleVideos(intent: Intent) {
        val assetUris = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(
                Intent.EXTRA_STREAM,
                Parcelable::class.java
            )
        } else {
            intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
        } ?: arrayListOf()
        shareDataType = MessageType.VIDEO.toString()
        for (item in assetUris) {
            val uri = Uri.parse(item.toString())
            if (!isReadableShareUri(uri)) continue
            val intentFileData: IntentFileData = buildIntentFileData(uri)
            shareDataList.add(intentFileData)
        }
        updateLoginState()
    }

    /**
     * A missing EXTRA_TEXT adds nothing, but the share type is still set to TEXT.
     */
    private fun handleSendText(intent: Intent) {
        intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
            shareTextList.add(it)
        }
        shareDataType = MessageType.TEXT.toString()
        updateLoginState()
    }

    /**
     * Single-video share, same flow as handleSendImage with the VIDEO type.
     */
    private fun handleSendVideo(intent: Intent) {
        val assetUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                Intent.EXTRA_STREAM,
                Parcelable::class.java
            )
        } else {
            intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)
        }
        val uri = Uri.parse((assetUri as? Uri).toString())
        shareDataType = MessageType.VIDEO.toString()
        if (isReadableShareUri(uri)) {
            val intentFileData: IntentFileData = buildIntentFileData(uri)
            shareDataList.add(intentFileData)
        }
        updateLoginState()
    }

    /**
     * Wires LiveData observers to this activity's lifecycle. Error codes for user info,
     * conversation and specific message go to handleErrorCode. Any data emission schedules
     * navigateToMain after 700 ms, so several emissions can each schedule a call. shareState is
     * what stops a second MainActivity launch.
     */
    private fun observeLoginViewModel() {
        loginViewModel.errorCodeRolesForAdminOrSupervisor.observe(this) { code ->
            // Errors of this request are ignored
        }
        loginViewModel.errorCodeUserInfo.observe(this) { code ->
            handleErrorCode(code)
        }
        loginViewModel.errorCodeGetConversation.observe(this) { code ->
            handleErrorCode(code)
        }
        loginViewModel.errorCodeSpecificMessageUnAuthorize.observe(this) { code ->
            handleErrorCode(code)
        }
        loginViewModel.dataGetConversation.observe(this) { data ->
            Handler().postDelayed({
                navigateToMain()
            }, 700)
        }
        loginViewModel.dataGetUserInfo.observe(this) { data ->
            Handler().postDelayed({
                navigateToMain()
            }, 700)
        }
        loginViewModel.dataGetSpecificMessageUnAuthorize.observe(this) { data ->
            Handler().postDelayed({
                navigateToMain()
            }, 700)
        }
    }

    /**
     * "0" is the default when no token is stored. A stored value of "0" counts as no token as
     * well.
     */
    fun hasAccessToken(): Boolean {
        val accessTokenAE = AppPreferences.getPreferences().getString(TokenKeys.accessToken, "0") as String
        return !accessTokenAE.equals("0", ignoreCase = true)
    }

    // Kills the app process
    fun acceptButtonClick(result: Boolean) {
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    /**
     * Codes 500, 400, 409, 501 and 502 show a one-button dialog whose callback navigates on. Any
     * other code, including null, navigates at once. An error therefore never stops the user from
     * leaving the splash screen.
     */
    fun handleErrorCode(code: Int?) {
        if (code == 500 || code == 400 || code == 409 || code == 501 || code == 502) {
            // One button: the accept button is hidden and the cancel button, titled
            // singleButtonTitle, runs the callback.
            CheckableDialog().show(
                this, true, false, true,
                "خطای سرور!",
                "در برقراری ارتباط با سرور مشکلی رخ داده است.",
                DrawableIds.alertIcon,
                "", "", "متوجه شدم", true
            ) { navigateToMain() }
        } else {
            navigateToMain()
        }
    }

    /**
     * Builds the record for one shared URI. Name and extension come from the URI and its MIME
     * type, while the size and path come from the cache copy.
     */
    fun buildIntentFileData(uri: Uri): IntentFileData {
        val mimeTypeMap = MimeTypeMap.getSingleton()
        val contentResolver = this.contentResolver

        // The MIME type is queried twice; both results feed the record, one through the extension
        // lookup and one as the MIME type itself.
        val selectedFileMimeType = contentResolver.getType(uri)
        val extension = mimeTypeMap.getExtensionFromMimeType(selectedFileMimeType)
        val mimeType = contentResolver.getType(uri)

        val javaUri = URI(uri.toString())
        val myFile = File(javaUri.path)

        val assetName = myFile.name
        myFile.length()
        // This reads the share type already set at this point, so each handler must set
        // shareDataType before its first call here. All share handlers do this.
        val assetFileType = shareDataType
        val assetMimeType = mimeType
        // Copies the content into the cache now, so the record's path stays readable after the
        // sharing app's grant ends.
        val assetUrl = copyUriToCache(this, uri)
        val assetUrlUri = assetUrl.toString()
        val assetSize = assetUrl.length().toString()

        // Argument order: size as a decimal string, share type, name, extension (null when
        // unknown), MIME type, absolute cache path.
        return IntentFileData(assetSize, assetFileType, assetName, extension, assetMimeType, assetUrlUri)
    }

    /**
     * Fetches the invite's group with the stored bearer token and opens it in GroupChatActivity
     * with openType "inviteLink". It runs on the main dispatcher, so the Toast and startActivity
     * calls happen on the UI thread.
     */
    fun fetchGroupInvite() {
        val token = AppPreferences.getPreferences().getString(TokenKeys.accessToken, "0") as String
        var currentContextSplashScreen = this
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService = ApiClient.getInstance().create(MessengerApi::class.java)
                // A 200 response with a null body does nothing, leaving the splash screen open.
                val response = apiService.getGroup("Bearer $token", groupId = groupId)
                if (response.code() == 200) {
                    val jsonInString = response.body()
                    if (jsonInString != null) {
                        var members = jsonInString.members.toList()
                        // The count of members followed by a fixed suffix, for example 12 members
                        // gives "12" plus that suffix.
                        var memberCountStr = "${members.size}" + "عضو"
                        val userId = AppPreferences.getPreferences().getString(UserInfoKeys.user_id, "0") as String

                        // The user counts as a member when any member's userId equals the stored
                        // user_id. That result sets both canSendMessage and isMember.
                        var isMember = members.any { it.userId == userId }
                        val intent = Intent(currentContextSplashScreen, GroupChatActivity::class.java)
                        intent.putExtra("sharelistText", "")
                        intent.putExtra("shareDataList", "")
                        intent.putExtra("shareDataType", "")
                        intent.putExtra("conversationId", conversationId)
                        intent.putExtra("avatarThumbnailUrl", jsonInString.groupInfo.avatarThumbnail?.url)
                        intent.putExtra("avatarThumbnailUrlId", jsonInString.groupInfo.avatarThumbnail?.id)
                        intent.putExtra("userId", userId)
                        intent.putExtra("targetId", groupId)
                        intent.putExtra("title", jsonInString.groupInfo.title)
                        intent.putExtra("isMuted", false)
                        intent.putExtra("targetType", jsonInString.groupInfo.groupTag)
                        intent.putExtra("createdYear", jsonInString.groupInfo.createdAt?.year)
                        intent.putExtra("createdMonth", jsonInString.groupInfo.createdAt?.month)
                        intent.putExtra("createdDay", jsonInString.groupInfo.createdAt?.day)
                        intent.putExtra("createdHour", jsonInString.groupInfo.createdAt?.hour)
                        intent.putExtra("createdMinuts", jsonInString.groupInfo.createdAt?.minute)
                        intent.putExtra("createdSecond", jsonInString.groupInfo.createdAt?.second)
                        intent.putExtra("canSendMessage", isMember)
                        intent.putExtra("updatedYear", jsonInString.groupInfo.updatedAt?.year)
                        intent.putExtra("updatedMonth", jsonInString.groupInfo.updatedAt?.month)
                        intent.putExtra("updatedDay", jsonInString.groupInfo.updatedAt?.day)
                        intent.putExtra("updatedHour", jsonInString.groupInfo.updatedAt?.hour)
                        intent.putExtra("updatedMinuts", jsonInString.groupInfo.updatedAt?.minute)
                        intent.putExtra("updatedSecond", jsonInString.groupInfo.updatedAt?.second)
                        intent.putExtra("memberCountText", memberCountStr)
                        intent.putExtra("memberCountText", memberCountStr)
                        intent.putExtra("messageId", messageId)
                        intent.putExtra("openType", "inviteLink")
                        intent.putExtra("isMember", isMember)
                        intent.putExtra("fakeSupportConversation", false)
                        intent.putExtra("sepehrTag", "")
                        intent.putExtra("role", "")
                        startActivity(intent)
                        currentContextSplashScreen.finish()

                    }
                } else {
                    Toast.makeText(this@SplashScreenActivity, "خطا در دریافت اطلاعات", Toast.LENGTH_LONG).show()
                    // Clearing both ids before navigateToMain matters: with conversationId empty,
                    // navigateToMain takes the MainActivity branch and does not retry this fetch
                    // in a loop.
                    groupId = ""
                    conversationId = ""
                    this@SplashScreenActivity.navigateToMain()
                }
            } catch (e: Exception) {
                Toast.makeText(this@SplashScreenActivity, "خطا در دریافت اطلاعات", Toast.LENGTH_LONG).show()
                groupId = ""
                conversationId = ""
                this@SplashScreenActivity.navigateToMain()
            }
        }
    }

    /**
     * Routes by the deep-link state. A conversationId plus groupId goes to fetchGroupInvite, a
     * conversationId alone goes to fetchConversationFromServer, and neither opens MainActivity.
     * For example, a link giving conversationId "abc" and groupId "g1" takes the invite path.
     */
    fun navigateToMain() {
        if (this.conversationId.length > 0) {
            if (this.groupId.length > 0) {
                fetchGroupInvite()
            } else {
                fetchConversationFromServer()
            }
        } else {
            // Only the first call in state 0 launches MainActivity. Later calls with an empty
            // conversationId do nothing.
            if (shareState == 0) {
                shareState = 1
                val intent = Intent(this, MainActivity::class.java)

                // Shared content is attached only when not launched from a notification. Attaching
                // any moves shareState to 2.
                if (shareDataList.size > 0 && isNotificationLaunch == false) {
                    shareState = 2
                    val jsonString: String = Gson().toJson(shareDataList)
                    intent.putExtra("shareDataList", jsonString)
                }
                if (shareTextList.size > 0 && isNotificationLaunch == false) {
                    shareState = 2
                    val jsonString: String = Gson().toJson(shareTextList)
                    intent.putExtra("shareDataListText", jsonString)
                }
                // With shared content, the new task flags clear the existing task, so MainActivity
                // starts fresh with the shared items.
                if (shareState == 2) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                if (isNotificationLaunch == true) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }

                // "conversation" is always "2" and the share type is always sent, even when it is
                // still "NOT".
                intent.putExtra("conversation", "2")
                intent.putExtra("shareDataType", shareDataType)

                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Loads page 0 of up to 100 messages of the conversation around messageId, then opens it in
     * GroupChatActivity with openType "showChat". A non-200 status or any exception is only
     * swallowed, so the splash screen stays open.
     */
    fun fetchConversationFromServer() {
        val token = AppPreferences.getPreferences().getString(TokenKeys.accessToken, "0") as String
        var currentContextSplashScreen = this
        try {
            val apiService = ApiClient.getInstance().create(MessengerApi::class.java)
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = apiService.getGuestMessages("Bearer $token", conversationId = conversationId, pageNo = 0, pageSize = 100, messageId = messageId)
                    if (response != null) {
                        if (response.code() == 200) {
                            // The body is asserted non-null on 200. A null body throws and is
                            // caught by the surrounding catch.
                            val jsonInString = response.body()!!
                            var memberCountInt = jsonInString.memberCount
                            val conversation = jsonInString.conversation
                            val comingMember = jsonInString.member
                            var memberCountStr = "$memberCountInt" + "عضو"

                            val contentMessage = response.body()?.messages?.content
                            val viewModel = ChatPageViewModel()
                            val viewModel2 = ChatPageViewModel2()
                            val syncMan = LocalSyncManager()
                            if (contentMessage != null) {
                                // The returned messages are handed to
                                // LocalSyncManager.deleteContents together with freshly made view
                                // models and the flag true.
                                syncMan.deleteContents(contentMessage, viewModel, viewModel2, true)
                            }

                            val intent = Intent(currentContextSplashScreen, GroupChatActivity::class.java)
                            intent.putExtra("sharelistText", "")
                            intent.putExtra("shareDataList", "")
                            intent.putExtra("shareDataType", "")
                            intent.putExtra("conversationId", conversationId)
                            intent.putExtra("avatarThumbnailUrl", conversation.avatarThumbnail?.url)
                            intent.putExtra("avatarThumbnailUrlId", conversation.avatarThumbnail?.id)
                            // userId and targetId both come from the conversation's targetId.
                            intent.putExtra("userId", conversation.targetId)
                            intent.putExtra("targetId", conversation.targetId)
                            intent.putExtra("title", conversation.title)
                            intent.putExtra("isMuted", conversation.isMuted)
                            intent.putExtra("targetType", conversation.targetType)
                            intent.putExtra("createdYear", conversation.createdAt?.year)
                            intent.putExtra("createdMonth", conversation.createdAt?.month)
                            intent.putExtra("createdDay", conversation.createdAt?.day)
                            intent.putExtra("createdHour", conversation.createdAt?.hour)
                            intent.putExtra("createdMinuts", conversation.createdAt?.minute)
                            intent.putExtra("createdSecond", conversation.createdAt?.second)
                            intent.putExtra("canSendMessage", conversation.canSendMessage)
                            intent.putExtra("updatedYear", conversation.updatedAt?.year)
                            intent.putExtra("updatedMonth", conversation.updatedAt?.month)
                            intent.putExtra("updatedDay", conversation.updatedAt?.day)
                            intent.putExtra("updatedHour", conversation.updatedAt?.hour)
                            intent.putExtra("updatedMinuts", conversation.updatedAt?.minute)
                            intent.putExtra("updatedSecond", conversation.updatedAt?.second)
                            intent.putExtra("memberCountText", memberCountStr)
                            intent.putExtra("memberCountText", memberCountStr)
                            intent.putExtra("messageId", messageId)
                            intent.putExtra("openType", "showChat")
                            intent.putExtra("isMember", comingMember)
                            intent.putExtra("fakeSupportConversation", false)
                            intent.putExtra("sepehrTag", "")
                            intent.putExtra("role", "")
                            startActivity(intent)
                            currentContextSplashScreen.finish()
                        }
                    }
                } catch (e: Exception) {
                    e.toString()
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * Called after each kind of launch intent is handled, so logined reflects the token at that
     * moment.
     */
    fun updateLoginState() {
        logined = hasAccessToken()
    }

    /**
     * The factory captures the token as read now, with a "Bearer " prefix. ViewModelProvider calls
     * the factory only when this activity has no ChatViewModel yet, so an existing instance keeps
     * its old token. Observers are attached right after creation.
     */
    fun initLoginViewModel() {
        val token = AppPreferences.getPreferences().getString(TokenKeys.accessToken, "0") as String
        val messengerApi = ApiClient.getInstance().create(MessengerApi::class.java)!!
        val ctx = applicationContext
        val user1 = ChatRepository(messengerApi, ctx)
        val loginFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ChatViewModel(
                    user1, "Bearer $token"
                ) as T
            }
        }
        loginViewModel =
            ViewModelProvider(this, loginFactory).get(ChatViewModel::class.java)
        observeLoginViewModel()
    }

    /**
     * Results arrive through the LiveData observed in observeLoginViewModel. Their data or error
     * callbacks drive navigation for signed-in users.
     */
    fun loadUserRolesAndInfo() {
        loginViewModel.getUserRolesForAdminNotAdmin()
        loginViewModel.getUserInfo()
    }

    /**
     * Used for signed-out users: after 500 ms navigateToMain runs. With no deep link parsed,
     * conversationId is empty, so it opens MainActivity.
     */
    fun scheduleNavigateToMain() {
        Handler().postDelayed({ navigateToMain() }, 500)
    }

    /**
     * Order matters here. The device checks come first and end or block the flow.
     * initLoginViewModel must run before loadUserRolesAndInfo. Share handlers and deep-link
     * parsing fill fields that navigateToMain reads later, when the observers fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(LayoutRes.activitySplashScreen)

        // Written on every launch, before the device checks.
        AppPreferences.putPreference(AppPrefKeys.survey_show_one_time, true)

        deviceIsroot = DeviceSecurity.isRooted()

        // When DeviceSecurity.isTampered() returns true, the process ends at once through
        // acceptButtonClick.
        if (DeviceSecurity.isTampered()) {
            acceptButtonClick(false)
        } else if (deviceIsroot) {
            // A rooted device gets a sheet whose callback is acceptButtonClick. If that callback
            // runs, the process ends whatever result it is given.
            ConfirmBottomSheet().show(
                this, true, false, true,
                "خطای امنیتی!",
                "دستگاه شما روت می باشد لطفا برای ادامه دستگاه خود را از حالت روت خارج کنید",
                DrawableIds.alertIcon,
                "", "", "متوجه شدم", true,
                ::acceptButtonClick
            )
        } else {
            versionNumber = findViewById(ViewIds.versionNumber)
            // Reset to false on every launch of a device that passes the checks.
            AppPreferences.putPreference(AppPrefKeys.sepehr_athenticate, false)
            versionNumber.text = "2.7.7"
            // Network Connection Manager init
            networkConnectionManager.getReplyTarget()
                .onEach { }
                .launchIn(lifecycleScope)
            // The flow above is collected in lifecycleScope with an empty handler, so collection
            // ends when this activity is destroyed.
            this.networkConnectionManager.startMonitoring()
            // A local copy of the token check, separate from the logined field.
            var logined = this@SplashScreenActivity.hasAccessToken()
            this@SplashScreenActivity.initLoginViewModel()
            if (logined) {
                this@SplashScreenActivity.loadUserRolesAndInfo()
                // Share intent handling
                if (intent?.action == Intent.ACTION_SEND) {
                    if ("text/plain" == intent.type) {
                        handleSendText(intent)
                    } else if (intent.type?.startsWith("image/") == true) {
                        handleSendImage(intent)
                    } else if (intent.type?.startsWith("video/") == true) {
                        handleSendVideo(intent)
                    } else {
                        handleSendSingleFile(intent)
                    }
                } else if (intent?.action == Intent.ACTION_SEND_MULTIPLE) {
                    if ("text/plain" == intent.type) {
                        handleSendMultipleText(intent)
                    } else if (intent.type?.startsWith("image/") == true) {
                        handleSendMultipleImages(intent)
                    } else if (intent.type?.startsWith("video/") == true) {
                        handleSendMultipleVideos(intent)
                    } else {
                        handleSendMultipleFiles(intent)
                    }
                } else {
                    // Deep links are read only when the intent carries extras as well as data.
                    // Replacing "conversationId:" with "conversationId=" makes it a normal query
                    // parameter. For example, "...show-chat?conversationId:abc&messageId=5" gives
                    // conversationId "abc" and messageId "5". A missing parameter returns null,
                    // which toString() turns into the text "null".
                    if (intent.extras != null) {
                        if (intent?.data != null) {
                            val uri = intent?.data
                            if (uri.toString().contains("show-chat")) {
                                val uriString =
                                    uri.toString().replace("conversationId:", "conversationId=")
                                val uri: Uri = Uri.parse(uriString.toString())
                                conversationId = uri.getQueryParameter("conversationId").toString()
                                messageId = uri.getQueryParameter("messageId").toString()
                                updateLoginState()
                            } else if (uri.toString().contains("invite-link")) {
                                val uriString =
                                    uri.toString().replace("conversationId:", "conversationId=")
                                val uri: Uri = Uri.parse(uriString.toString())
                                conversationId = uri.getQueryParameter("conversationId").toString()
                                groupId = uri.getQueryParameter("groupId").toString()
                                updateLoginState()
                            }
                        }
                    }
                }
                // For non-share intents this block runs after the one above and parses the same
                // link again. Every branch ends in updateLoginState.
                if (intent?.action != Intent.ACTION_SEND && intent?.action != Intent.ACTION_SEND_MULTIPLE) {
                    if (intent.extras != null) {
                        if (intent?.data != null) {
                            val uri = intent?.data
                            if (uri.toString().contains("show-chat")) {
                                uri.toString()
                                val uriString =
                                    uri.toString().replace("conversationId:", "conversationId=")
                                val uri: Uri = Uri.parse(uriString.toString())
                                conversationId = uri.getQueryParameter("conversationId").toString()
                                messageId = uri.getQueryParameter("messageId").toString()
                                updateLoginState()
                            } else if (uri.toString().contains("invite-link")) {
                                val uriString =
                                    uri.toString().replace("conversationId:", "conversationId=")
                                val uri: Uri = Uri.parse(uriString.toString())
                                conversationId = uri.getQueryParameter("conversationId").toString()
                                groupId = uri.getQueryParameter("groupId").toString()
                                updateLoginState()
                            }
                        } else {
                            updateLoginState()
                        }
                    } else {
                        updateLoginState()
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Reached only for share intents on Android 11 or later.
                    Environment.isExternalStorageManager()
                }
            } else {
                // Signed-out users skip share and deep-link handling entirely.
                scheduleNavigateToMain()
                updateLoginState()
            }
        }
    }
}
