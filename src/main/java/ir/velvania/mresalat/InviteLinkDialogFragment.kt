/*
 * Shows a full-screen dialog for a group's invite link, built from string arguments read when its
 * view is created, and lets the user share, copy or revoke that link. Share and copy hand the text
 * currently shown in countText to the host activity when it is a GroupInformationActivity, so they
 * act on whatever the last successful revoke put there. Revoking calls the messenger API on the IO
 * dispatcher with a bearer token from preferences. Back on the main thread, a 200 response updates
 * the shown link and notifies the registered listener. The binding exists only between
 * onCreateView and onDestroyView.
 */
package ir.velvania.mresalat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment

import app.binding.DialogButtonsBinding2
import app.chat3.ApiConfig
import app.chat3.TokenKeys

import api.service.ApiClient
import api.service.MessengerApi

import ir.velvania.mresalat.ui.api.dataclass.GroupInfo
import ir.velvania.mresalat.ui.api.postgetmodel.RevokeLinkBodyModel
import ir.velvania.mresalat.ui.utils.AppPreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

import java.io.IOException

class InviteLinkDialogFragment : DialogFragment() {

    // اطلاعات گروه
    private var groupId: String = ""
    private var title: String = ""
    private var description: String = ""
    private var inviteLink: String = ""
    private var groupPrivacy: String = ""
    private var groupTag: String = ""
    private var binding: DialogButtonsBinding2? = null
    /**
     * Non-null accessor for the binding; it works only between onCreateView and onDestroyView and
     * throws outside that span.
     */
    private val getBinding get() = binding!!

    // Listener برای اطلاع‌رسانی
    interface OnInviteLinkUpdatedListener {
        /**
         * Receives the invite link exactly as the revoke endpoint returns it, without the
         * ApiConfig.INVITE_LINK prefix the dialog displays.
         */
        fun onInviteLinkUpdated(newLink: String)
    }

    private var inviteLinkListener: OnInviteLinkUpdatedListener? = null
    /**
     * Registered as enabled, it consumes the back press while this fragment is attached, so back
     * does nothing and the cancel button is the way to close the dialog.
     */
    private class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // به دکمه‌ی بازگشت پاسخ نده
        }
    }


    private fun onShareClick(view: View) {
        shareLink()
    }

    private fun onCopyClick(view: View) {
        copyLink()
    }

    private fun onRevokeClick(view: View) {
        revokeLink()
    }

    private fun shareLink() {
        val activity = activity as? GroupInformationActivity
        // Reads the displayed text rather than the inviteLink field, so after a revoke the new
        // prefixed link is shared; with no link, the placeholder message is what gets passed.
        activity?.shareLink(getBinding.countText.text.toString())
    }

    private fun copyLink() {
        val activity = activity as? GroupInformationActivity
        activity?.copyToClipboard(getBinding.countText.text.toString())
    }

    private fun revokeLink() {

        val revorkmodel = RevokeLinkBodyModel(groupId, "")

        val api = ApiClient.instance.create(MessengerApi::class.java)

        // Runs on the main dispatcher so response handling and view updates happen on the UI
        // thread; only the network call itself moves to IO.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // When no token is stored, the default "0" is sent as the token.
                val authToken = AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String
                val bearerToken = "Bearer $authToken"
                val response =
                    withContext(Dispatchers.IO) {
                        api.revokeGroupLink(bearerToken, revorkmodel)
                    }

                // پردازش پاسخ
                onLinkResponse(response, response.body()!!.inviteLink)

            } catch (e: IOException) {
                val errorMessage = "IOException occurred: ${e.message}"

            } catch (e: Exception) {
                val errorMessage = "Unexpected error: ${e.message}"

            }
        }
    }

    /**
     * Only a 200 status changes anything; every other code lands in an empty or message-only
     * branch, leaving the shown link, listener and fields as they were. Example: a 200 response
     * carrying link "abc" makes the dialog show INVITE_LINK + "abc" while the listener gets "abc".
     */
    private fun onLinkResponse(response: Response<GroupInfo>, inviteLink: String) {
        when (response.code()) {
            200 -> {
                val newLink = ApiConfig.INVITE_LINK + inviteLink
                inviteLinkListener?.onInviteLinkUpdated(inviteLink)
                context?.let { Toast.makeText(it, "پیوند به‌روز شد", Toast.LENGTH_SHORT).show() }
                // Uses binding? so nothing is written if the view was destroyed before the
                // response arrived; the inviteLink field keeps its old value.
                binding?.countText?.text = newLink
            }

            202 -> {
            }

            400 -> {

            }

            401, 403, 404, 405 -> {

            }

            500 -> {

            }

            else -> {
                val errorMessage = "Unexpected response code: ${response.code()}"

            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Stretches the dialog window to fill the screen in both directions; done in onStart
            // because the dialog's window exists by then.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun setupStatusBar() {
        val window = requireActivity().window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Colours the host activity's status bar, not the dialog's own window.
        window.statusBarColor = resources.getColor(ColorRes.color7)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupStatusBar()
    }

    override fun getTheme(): Int = PluralsRes.plural3

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tied to this fragment as lifecycle owner, so the callback is removed when the fragment
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressCallback())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, PluralsRes.plural3)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_Light)
        binding = DialogButtonsBinding2.inflate(inflater, container, false)
        // دریافت داده‌ها از Arguments
        groupId = arguments?.getString("groupId").toString()
        title = arguments?.getString("title").toString()
        description = arguments?.getString("description").toString()
        inviteLink = arguments?.getString("inviteLink").toString()
        groupPrivacy = arguments?.getString("groupPrivacy").toString()
        groupTag = arguments?.getString("groupTag").toString()

        getBinding.apply {
            cancelButton.setOnClickListener(::onCloseClick)
            extraButton.setOnClickListener(::onShareClick)
            confirmButton.setOnClickListener(::onCopyClick)
            primaryButton.setOnClickListener(::onRevokeClick)

            messageText.text = "همه اعضای نوا امکان پیوستن به گروه شما را از طریق پیوند خواهند داشت"

            // A link counts as present when the argument string is non-empty; this choice sets
            // both the displayed text and the revoke button's icon.
            val hasInviteLink = inviteLink.toString().isNotEmpty()
            countText.text = if (hasInviteLink) ApiConfig.INVITE_LINK + inviteLink else "پیوند دعوت وجود ندارد"
            primaryButton.setIconResource(if (hasInviteLink) R.drawable.ic_link_available else R.drawable.ic_link_unavailable)
        }

        return getBinding.root
    }

    fun setOnInviteLinkUpdatedListener(listener: OnInviteLinkUpdatedListener) {
        this.inviteLinkListener = listener
    }

    /**
     * Dropping the binding releases the view hierarchy; getBinding must not be used after this
     * point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
