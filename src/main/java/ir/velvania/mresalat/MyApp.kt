package ir.velvania.mresalat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import callbacks.AppActivityCallbacks
import calls.CallNotifier
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import downloader.Downloader
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserPrefKeys
import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.AvatarThumbnailUser
import ir.velvania.mresalat.ui.localdatabase.BlockListSchema
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.ContactListInMresalatSchema
import ir.velvania.mresalat.ui.localdatabase.ConversationSegmentSchema
import ir.velvania.mresalat.ui.localdatabase.DateSchemaRealm
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.localdatabase.GroupMemberSchema
import ir.velvania.mresalat.ui.localdatabase.LastSeenAndMemberCountSchema
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.OutboxOpSchema
import ir.velvania.mresalat.ui.localdatabase.UserRolesSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.ChatItemHost
import ir.velvania.mresalat.ui.utils.ConnectionManager
import ir.velvania.mresalat.ui.utils.CrashLogger
import ir.velvania.mresalat.ui.utils.DelayedAction
import ir.velvania.mresalat.services.SocketService
import ir.velvania.mresalat.ui.utils.LoadTimeStompChatDataWorker
import ir.velvania.mresalat.ui.views.emoji.EmojiCategory
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MyApp : AppBaseApplication() {

    var isinBackground = false
    var count = 0
    lateinit var kDownloader: Downloader
    lateinit var stompSocketManagerProvider: dagger.Lazy<SocketService>
    lateinit var networkConnectionManager: ChatItemHost
    lateinit var applicationScope: CoroutineScope
    var isFirstLaunch = true
    var networkOldStatusConnected = true
    val cancelableHandler = DelayedAction()

    override fun onCreate() {
        super.onCreate()
        cachePath = cacheDir.absolutePath
        AppPreferences.init(this)
        ConnectionManager.setManagerProvider(stompSocketManagerProvider)
        ConnectionManager.connectIfLoggedIn()

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        ApiConfig.cachePath = cacheDir.absolutePath
        loadEmojiCategories()
        DefaultEmojiCompatConfig.create(this)?.also { config ->
            EmojiCompat.init(config)
        }


        CallNotifier.register(
            this
        )

        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result
                // A successful task with a null token stores nothing and sends nothing.
                token?.let {

                    AppPreferences.put(UserPrefKeys.fireBaseToken, it)
                    AppUtils.updateFireBaseToken(this, it)
                }
            }
        }

        registerActivityLifecycleCallbacks(AppActivityCallbacks)
        instance = this
        CrashLogger.getInstance().init(this)
        kDownloader = Downloader.create(applicationContext)

        // Realm requires schemaVersion to be raised whenever any class in this set changes shape.
        // Every persisted model must be listed here, or it cannot be opened.
        realmConfig = RealmConfiguration.Builder(
            setOf(
                ChatListSchema::class,
                ChatPageSchema::class,
                BlockListSchema::class,
                ContactListInMresalatSchema::class,
                UserRolesSchema::class,
                LastSeenAndMemberCountSchema::class,
                FullForwardListSchema::class,
                ChatPageSchema.AlbumAttachmentRealm::class,
                ChatPageSchema.AlbumAttachmentThumbnailRealm::class,
                ChatPageSchema.AlbumFileDataRealm::class,
                GroupMemberSchema::class,
                AvatarThumbnailUser::class,
                DateSchemaRealm::class,
                ConversationSegmentSchema::class,
                OutboxOpSchema::class
            )
        ).schemaVersion(242).build()
        // A single Realm is opened for the process and shared through the companion. onTerminate
        // closes it.
        realm = Realm.open(realmConfig)
        networkConnectionManager.startMonitoring()

        networkConnectionManager.getReplyTarget().onEach { isConnected ->
            var appInForeground: Boolean =
                ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            count++

            if (appInForeground && !isinBackground || count == 1) {
                if (isConnected) {
                    // Any pending clear is cancelled first, so an earlier timer cannot overwrite a
                    // newer state posted here.
                    cancelableHandler.cancel()
                    // NET_RECONNECTED is a transient signal. A "not" model is posted 1300 ms later
                    // to clear it, so observers see the banner state only briefly.
                    MessageSchemas.post(ChatPageLiveDataModel("", "", "NET_RECONNECTED", 0, "", "", "not",
                        FileData("","","","","")
                    ))
                    cancelableHandler.schedule(1300, DelayedPendingClearAction)
                    if (AppPreferences.preferences.getString("SSOLoginDATA.accessToken", "0") as String != "0") {
                    }
                } else {
                    // Cancelling the pending clear keeps NET_DISCONNECTED as the last posted state
                    // until the connection returns.
                    cancelableHandler.cancel()
                    MessageSchemas.post(ChatPageLiveDataModel("", "", "NET_DISCONNECTED", 0, "", "", "not", FileData("","","","","")))
                }
            }
        }.launchIn(applicationScope)

        // Process-wide start and stop, not per activity. onStop fires once the last activity
        // stops, and onStart fires when the first one starts again.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                val isNetConnected = isNetworkAvailable()
                isNetConnected.toString()
                if (isNetConnected) {
                    cancelableHandler.cancel()
                    MessageSchemas.post(ChatPageLiveDataModel("", "", "NET_RECONNECTED", 0, "", "", "not", FileData("","","","","")))
                    cancelableHandler.schedule(1300, DelayedStartClearAction)
                    if (AppPreferences.preferences.getString("SSOLoginDATA.accessToken", "0") as String != "0") {
                    }

                } else {
                    cancelableHandler.cancel()
                }
                isinBackground = false
                val accessToken = AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String
                ConnectionManager.connectIfLoggedIn()
                if (accessToken != "0") {
                    // The default "0" is not blank, so the worker is also enqueued when onStop
                    // never saved a timestamp. In that case it receives "0".
                    val lastTimeStomp = AppPreferences.preferences.getString(UserPrefKeys.timeStompForNewMessage, "0") as String
                    if (lastTimeStomp.isNotBlank()) {
                        // Load the chats that changed since the time stored when the app went to the background
                        val data = workDataOf("lastTimeStomp" to lastTimeStomp, "isFirstLaunch" to isFirstLaunch)
                        val workRequest = OneTimeWorkRequestBuilder<LoadTimeStompChatDataWorker>()
                            .setInputData(data)
                            .addTag("loadChatFromTimeStomp")
                            .build()
                        WorkManager.getInstance(applicationContext)
                            .enqueueUniqueWork("LoadTimeStompWork", ExistingWorkPolicy.REPLACE, workRequest)

                        // isFirstLaunch is set back to true 600 ms after the request is built. The
                        // value has already been copied into the work data.
                        Handler(Looper.getMainLooper()).postDelayed({
                            isFirstLaunch = true
                        }, 600)
                    }
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                val accessToken = AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String
                ConnectionManager.disconnect()
                // These flags are cleared and set on every stop. The network observer then ignores
                // later connectivity events until onStart clears isinBackground.
                isFirstLaunch = false
                isinBackground = true
                if (accessToken != "0") {
                    // Epoch milliseconds are stored as a string, for example "1700000000000". The
                    // next onStart reads them back as the lower bound for changed chats.
                    val currentTime = System.currentTimeMillis().toString()
                    AppPreferences.put(UserPrefKeys.timeStompForNewMessage, currentTime)
                }
            }
        })

        photoApp = this
        createMusicChannel()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // A cancelled scope cannot be restarted. The connectivity collector launched in it stops
        // for the rest of the process.
        applicationScope.cancel()
    }

    override fun onTerminate() {
        super.onTerminate()
        CallNotifier.unregister(this)
        ConnectionManager.disconnect()
        networkConnectionManager.onReplyCancelled()
        realm.close()
    }

    private fun createMusicChannel() {
        val channel = NotificationChannel(
            "musicplayer_channel",
            "Music Player1",
            NotificationManager.IMPORTANCE_LOW
        )
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)
    }

    private fun loadEmojiCategories() {
        // Parsed once per process. If an IOException occurs, the list stays null and the next call
        // tries again.
        if (emojiCategories == null) {
            try {
                val inputStream = assets.open("emoji_categories.json")
                // available() is taken as the whole asset size, and a single read() fills the
                // buffer.
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                val json = String(buffer, Charsets.UTF_8)


                // Tracks whether a 'Recent' category is present
                var recentCategoryExists = false


                emojiCategories =
                    Gson().fromJson(
                        json,
                        object : TypeToken<List<EmojiCategory>>() {}.type
                    )


                // Find 'Recent' and make its items mutable
                emojiCategories?.forEach {
                    // Only the Recent category is copied into a mutable list. The other categories
                    // keep the list Gson produced.
                    if (it.category == "Recent") {
                        it.items = it.items.toMutableList()
                        recentCategoryExists = true


                    }
                }

                // After a successful parse, a Recent category always exists, added at the end if
                // the asset lacked one.
                if (!recentCategoryExists) {
                    // If 'Recent' doesn't exist, add it manually
                    emojiCategories?.add(
                        EmojiCategory(
                            "Recent",
                            "استفاده شده ها",
                            "ic_recent",
                            ArrayList()
                        )
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Having no active network, or no capabilities for it, counts as unavailable.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // VALIDATED means the system confirmed internet access on the network, so a captive portal
        // or a link without upstream counts as unavailable.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    companion object {
        private val tag = MyApp::class.java.simpleName
        private lateinit var instance: MyApp
        private lateinit var cachePath: String
        /**
         * SupervisorJob keeps one failing child from cancelling its siblings. The scope lives as
         * long as the process.
         */
        private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        lateinit var realm: Realm
        lateinit var realmConfig: RealmConfiguration
        private var emojiCategories: MutableList<EmojiCategory>? = null
        private var photoApp: MyApp? = null

        fun getPhotoApp(): MyApp? {
            return photoApp
        }

        fun getAppScope(): CoroutineScope {
            return appScope
        }

        fun getCachePath(): String {
            return cachePath
        }

        fun getEmojiCategories(): MutableList<EmojiCategory>? {
            return emojiCategories
        }

        fun getInstance(): MyApp {
            return instance
        }
    }

    /**
     * Posts the same "not" reset as DelayedPendingClearAction. Each is scheduled from its own
     * path, onStart or the network observer.
     */
    private object DelayedStartClearAction : Function0<Unit> {
        override fun invoke() {
            MessageSchemas.post(ChatPageLiveDataModel("", "", "not", 0, "", "", "not",
                FileData("","","","","")
            ))
        }
    }

    private object DelayedPendingClearAction : Function0<Unit> {
        override fun invoke() {
            MessageSchemas.post(ChatPageLiveDataModel("", "", "not", 0, "", "", "not",
                FileData("","","","","")
            ))
        }
    }
}
