/*
 * Shows the account settings screen: it reads the saved real name and mobile number from
 * AppPreferences, then fills the header title, the name and number labels and an avatar made of a
 * colour and one initial. Each settings row is then wired to a click handler. Back closes the
 * activity, the auto-download row starts AutoDownloadActivity, and the storage row calls
 * openStorageChat, which starts PersonalStorageChatActivity with a full set of conversation
 * extras. The night-mode row is hidden but keeps its handler, which starts DarkNightModeActivity.
 * The lateinit view fields are assigned in onCreate and must not be read before it runs.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.google.android.material.imageview.ShapeableImageView

import app.chat2.ChatRepository
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.NameColorPalette

class SettingMenuActivity : BaseActivity() {

    lateinit var included_commonheader : LinearLayoutCompat
    lateinit var backButton: Button
    lateinit var header_title: TextView
    lateinit var included_setting_list: LinearLayoutCompat
    lateinit var setting_auto_download: LinearLayoutCompat
    lateinit var setting_storage: LinearLayoutCompat
    lateinit var setting_night: LinearLayoutCompat
    lateinit var avatar_image: ShapeableImageView
    lateinit var avatar_text: TextView
    lateinit var user_name: TextView
    lateinit var user_Number: TextView

    lateinit var mainlayout: LinearLayoutCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_menu_activity)

        // These placeholder strings are used only when nothing is saved under the key. The name
        // value, saved or default, also drives the avatar colour and initial below.
        val md_current_name = AppPreferences.get(UserInfoKeys.user_realName, "نام و نام خانوادگی")
        val md_current_number = AppPreferences.get(UserInfoKeys.user_mobile_number, "کاربر")

        included_commonheader = findViewById(R.id.included_commonheader)
        included_setting_list = findViewById(R.id.included_setting_list)
        // These rows and the header views are looked up inside their included containers, so each
        // container has to be bound before its children.
        setting_auto_download = included_setting_list.findViewById(R.id.setting_auto_download)
        setting_storage = included_setting_list.findViewById(R.id.setting_storage)
        setting_night = included_setting_list.findViewById(R.id.setting_night)
        backButton = included_commonheader.findViewById(R.id.backButton)
        header_title = included_commonheader.findViewById(R.id.header_title)
        user_name = findViewById(R.id.user_name)
        user_Number = findViewById(R.id.user_Number)
        avatar_text = findViewById(R.id.avatar_text)
        avatar_image = findViewById(R.id.avatar_image)

        header_title.text = "تنظیمات حساب کاربری"

        user_name.text = md_current_name
        user_Number.text = md_current_number
        val color = NameColorPalette().pickColor(md_current_name)
        avatar_image.setBackgroundColor(color)
        // trim drops leading spaces so the initial is the first visible character; first() needs
        // at least one non-space character in the name.
        val firstChar = md_current_name.trim().first()
        avatar_text.text = "$firstChar"

        mainlayout = findViewById(R.id.main_layout_id)
        mainlayout.isClickable = false

        // The handlers are bound as method references; none of them reads the clicked view.
        backButton.setOnClickListener(this::onBackButtonClick)
        setting_auto_download.setOnClickListener(this::onAutoDownloadClick)
        setting_storage.setOnClickListener(this::onStorageClick)

        // The row is hidden, yet it still gets a listener, so it works again if its visibility is
        // restored.
        setting_night.visibility = View.GONE
        setting_night.setOnClickListener(this::onNightModeClick)
    }

    private fun onBackButtonClick(view: View) {
        finish()
    }

    private fun onAutoDownloadClick(view: View) {
        // Handle auto download setting click
        openAutoDownloadSettings()
    }

    private fun onStorageClick(view: View) {
        // Handle storage setting click
        openStorageChat()
    }

    private fun onNightModeClick(view: View) {
        // Handle night mode setting click
        openDarkNightModeSettings()
    }

    /**
     * Public, so it can also be called outside the row's click handler.
     */
    fun openAutoDownloadSettings() {
        // Launch the auto download settings activity
        val autoDownloadIntent = Intent(this, AutoDownloadActivity::class.java)
        startActivity(autoDownloadIntent)
    }

    fun openDarkNightModeSettings() {
        // Launch the night mode settings activity
        val  darkNightModeIntent = Intent(this, DarkNightModeActivity::class.java)
        startActivity( darkNightModeIntent)
    }

    // Opens the user's own storage chat, from the saved conversation if there is one
    fun openStorageChat() {
        // The saved user id, or "0" when none is stored, is the key for the lookup; a null result
        // selects the fallback branch below.
        val kod = AppPreferences.get(UserInfoKeys.user_id, "0")
        val d1 =ChatRepository.findUserIdById(kod.toString())
        if (d1 != null){

            // Found branch: every field of the stored record is copied into the extras. In both
            // branches the three share extras are empty and canSendMessage is true.
            val i = Intent(this, PersonalStorageChatActivity::class.java)
            i.putExtra("sharelistText","")
            i.putExtra("shareDataList","")
            i.putExtra("shareDataType","")
            i.putExtra("canSendMessage",true)
            i.putExtra("conversationId",d1.conversationId)
            i.putExtra("avatarThumbnailUrl",d1.avatarThumbnailUrl)
            i.putExtra("avatarThumbnailUrlId",d1.avatarThumbnailId)
            i.putExtra("userId",d1.targetId)
            i.putExtra("targetId",d1.targetId)
            i.putExtra("title",d1.title)
            i.putExtra("isMuted",d1.muted)
            i.putExtra("targetType",d1.targetType)
            i.putExtra("createdYear",d1.createdYear)
            i.putExtra("createdMonth",d1.createdMonth)
            i.putExtra("createdDay",d1.createdDay)
            i.putExtra("createdHour",d1.createdHour)
            i.putExtra("createdMinuts",d1.createdMinuts)
            i.putExtra("createdSecond",d1.createdSecond)

            i.putExtra("updatedYear",d1.updatedYear)
            i.putExtra("updatedMonth",d1.updatedMonth)
            i.putExtra("updatedDay",d1.updatedDay)
            i.putExtra("updatedHour",d1.updatedHour)
            i.putExtra("updatedMinuts",d1.updatedMinuts)
            i.putExtra("updatedSecond",d1.updatedSecond)

            i.putExtra("seenTimeYear",d1.seenTimeYear)
            i.putExtra("seenTimeMonth",d1.seenTimeMonth)
            i.putExtra("seenTimeDay",d1.seenTimeDay)
            i.putExtra("seenTimeHour",d1.seenTimeHour)
            i.putExtra("seenTimeMinuts",d1.seenTimeMinuts)
            i.putExtra("seenTimeSecond",d1.seenTimeSecond)

            // A null unread count is sent as 0, so this extra is always an Int.
            i.putExtra("unreadCount",d1.unreadCount ?: 0)
            i.putExtra("lastMessageId",d1.lastMessageId)
            startActivity(i)
        }
        else{
            // Fallback branch: the user's own id stands in for the conversation, user and target
            // ids, and the saved name is the title. For example, with saved id "42" and no stored
            // record, conversationId, userId and targetId are all "42" and targetType is
            // "PERSONAL".
            val md_current_name = AppPreferences.get(UserInfoKeys.user_realName, "نام و نام خانوادگی")
            val i = Intent(this, PersonalStorageChatActivity::class.java)
            i.putExtra("sharelistText","")
            i.putExtra("shareDataList","")
            i.putExtra("shareDataType","")
            i.putExtra("canSendMessage",true)
            i.putExtra("conversationId",kod)
            i.putExtra("avatarThumbnailUrl","")
            i.putExtra("avatarThumbnailUrlId","")
            i.putExtra("userId",kod)
            i.putExtra("targetId",kod)
            i.putExtra("title",md_current_name)
            i.putExtra("isMuted",false)
            i.putExtra("targetType","PERSONAL")
            // With no record to copy, every created, updated and seen time part is sent as an
            // empty string.
            i.putExtra("createdYear","")
            i.putExtra("createdMonth","")
            i.putExtra("createdDay","")
            i.putExtra("createdHour","")
            i.putExtra("createdMinuts","")
            i.putExtra("createdSecond","")

            i.putExtra("updatedYear","")
            i.putExtra("updatedMonth","")
            i.putExtra("updatedDay","")
            i.putExtra("updatedHour","")
            i.putExtra("updatedMinuts","")
            i.putExtra("updatedSecond","")

            i.putExtra("seenTimeYear","")
            i.putExtra("seenTimeMonth","")
            i.putExtra("seenTimeDay","")
            i.putExtra("seenTimeHour","")
            i.putExtra("seenTimeMinuts","")
            i.putExtra("seenTimeSecond","")

            // No record means no messages are known, so the unread count is 0 and lastMessageId is
            // empty.
            i.putExtra("unreadCount",0)
            i.putExtra("lastMessageId","")
            startActivity(i)
        }
    }
}
