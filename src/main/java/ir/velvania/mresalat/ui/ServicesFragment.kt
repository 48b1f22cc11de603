/*
 * Hosts the services area: a header card that shows either a login prompt or the signed-in user's
 * name and avatar, above a container whose child fragment switches between a services menu and a
 * reused web page view. onCreateView builds the header from the login state, offers the survey
 * invitation, loads the menu and then subscribes to shared message streams. Later messages flip
 * the cached connectivity flag, redraw the header after login or logout, reload the menu, or open
 * the QR page. Link opening and the click handlers all funnel through openLink and
 * replaceFragment, so every navigation is a child fragment transaction.
 */
package ir.velvania.mresalat.ui

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.binding.FrameContainerBinding
import app.binding.ProfileCardBinding
import app.chat3.ApiConfig
import app.chat3.AppPrefKeys
import app.chat3.UserInfoKeys
import app.dialogs.SurveyDialogFragment
import app.viewmodel.ServicesViewModel
import app.webview.ServicesMenuFragment
import app.webview.WebPageFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import ir.velvania.mresalat.DrawableIds
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.NameColorPalette

class ServicesFragment : Fragment() {
    lateinit var gotoSearch: MaterialButton
    lateinit var loginClickLayout: LinearLayoutCompat
    lateinit var gotoProfileSection: LinearLayoutCompat
    lateinit var gotoProfileLayer: LinearLayoutCompat
    lateinit var loginLayer: LinearLayoutCompat
    lateinit var username: TextView
    lateinit var avatarImage: ShapeableImageView
    lateinit var avatarText: TextView
    lateinit var headerLoginTitle: TextView
    /**
     * Mirrors the login state drawn in the header; handleLoginClick reads it, and showLoggedInUser
     * and showLoggedOut keep it in step with the views.
     */
    var login = false
    /**
     * True means connected. It starts true, so taps before any network message are treated as
     * online; only NET_DISCONNECTED and NET_RECONNECTED change it.
     */
    var netCannocted = true
    private var messageListener: Observer<ChatPageLiveDataModel>? = null
    private val viewModel: ServicesViewModel by viewModels()
    private var binding: FrameContainerBinding? = null
    /**
     * Kept across view recreation so onCreateView and showMainFragment put back the same menu
     * instance instead of a new one.
     */
    var supperAppMainFragment: ServicesMenuFragment? = null
    /**
     * One web page fragment is reused for every link; only its arguments change between loads.
     */
    var supperAppWebViewFragment: WebPageFragment? = null
    lateinit var included_suupper_app_header: ProfileCardBinding
    lateinit var notifClick: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrameContainerBinding.inflate(inflater, container, false)
        val view = binding!!.root
        included_suupper_app_header = binding!!.supperAppHeader
        headerLoginTitle = included_suupper_app_header.title
        gotoProfileSection = view.findViewById(ResourceIds.gotoProfileSection)
        gotoProfileLayer = view.findViewById(ResourceIds.gotoProfileLayer)
        notifClick = view.findViewById(ResourceIds.notifClick)
        gotoSearch = view.findViewById(ResourceIds.gotoSearch)
        loginLayer = view.findViewById(ResourceIds.loginLayer)
        loginClickLayout = view.findViewById(ResourceIds.loginClickLayout)

        // The click handlers read netCannocted when tapped, not when attached, so later network
        // messages still take effect.
        gotoProfileLayer.setOnClickListener { handleProfileClick(this,it) }

        // the survey invitation is shown once, unless the user opted out
        val showSurvey = AppPreferences.get(AppPrefKeys.survey_show_one_time, true)
        val showSurveyForeverPref = AppPreferences.get(AppPrefKeys.survey_show_never, true)
        // The invitation appears only while both flags are still true; a missing key counts as
        // true.
        if (showSurvey && showSurveyForeverPref) {
            val dialog = SurveyDialogFragment(
                onEnterSurvey = {
                    openLink(ApiConfig.surveyLink)
                }
            )
            dialog.show(childFragmentManager, "SurveyInviteDialog")

            // Cleared right after show, so any later onCreateView skips the invitation even if the
            // dialog was dismissed without an answer.
            AppPreferences.putBoolean(AppPrefKeys.survey_show_one_time, false)

        }
        // A survey dialog restored with this fragment comes back without its callback.
        (childFragmentManager.findFragmentByTag("SurveyInviteDialog") as? SurveyDialogFragment)?.onEnterSurvey = { openLink(ApiConfig.surveyLink) }

        gotoSearch.setOnClickListener { handleSearchClick(this,it) }
        notifClick.setOnClickListener { handleNotifClick(this,it) }
        username = gotoProfileSection.findViewById(ResourceIds.username)
        avatarImage = gotoProfileSection.findViewById(ResourceIds.avatarImage)
        avatarText = gotoProfileSection.findViewById(ResourceIds.avatarText)
        // The cast with !! throws if the hosting activity is not a MainActivity.
        login = (activity as MainActivity?)!!.isLoggedIn()
        if (login) {
            // "0" is used when no name is stored, so the header then shows "0" and a one-letter
            // avatar of "0"; a stored empty name would make first() throw.
            val realName = AppPreferences.get(UserInfoKeys.user_realName, "0")
            notifClick.visibility = View.VISIBLE
            username.text = realName
            // The avatar background is derived from the name, so the same name keeps the same
            // colour here and in showLoggedInUser.
            val color: Int = NameColorPalette().pickColor(realName)
            avatarImage.setBackgroundColor(color)
            avatarText.text = realName.first().toString()
            loginLayer.visibility = View.GONE
            gotoProfileSection.visibility = View.VISIBLE
            gotoProfileLayer.visibility = View.VISIBLE
        } else {
            notifClick.visibility = View.GONE
            gotoProfileSection.visibility = View.GONE
            loginLayer.visibility = View.VISIBLE
            gotoProfileLayer.visibility = View.GONE
            headerLoginTitle.text = "ورود"
        }
        loginClickLayout.setOnClickListener { handleLoginClick(this,it) }
        if (supperAppMainFragment == null) {
            supperAppMainFragment = ServicesMenuFragment()
        }
        // This runs on every view creation, so the menu replaces whatever page the container held
        // before.
        replaceFragment(ResourceIds.fragmentContainer, supperAppMainFragment!!)
        observeMessages()
        return binding!!.root
    }

    /**
     * Inside this extension childFragmentManager belongs to the receiver, which is this fragment
     * in every call here; commit() is asynchronous, so the swap lands on a later main-thread pass.
     */
    fun Fragment.replaceFragment(containerId: Int, content: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(containerId, content)
        transaction.commit()
    }
    /**
     * Returns the container to the cached menu, creating it only if it was never made.
     */
    fun showMainFragment() {
        if (supperAppMainFragment == null) {
            supperAppMainFragment = ServicesMenuFragment()
        }
        replaceFragment(ResourceIds.fragmentContainer, supperAppMainFragment!!)
    }


    fun openMainMenu() {
        (activity as MainActivity).showMessageTab()
    }

    /**
     * The token is unregistered before the activity logs out, while the context is still
     * available.
     */
    fun logOutAndReset() {
        val context =  (requireContext())
        AppUtils.unregisterFireBaseToken(context)
        (activity as MainActivity).logOut()
    }


    // باز کردن لینک در وب ویو
     fun openLink(url: String) {
        // The QR link is not loaded directly; the activity handles permission first, and the
        // QRCode_ACCEPT message later loads this same link.
        if (url==ApiConfig.mHesamQrCodeLink) {
            (activity as MainActivity).requestQrScanPermission()
        } else {
            val bundle = Bundle().apply {
                putString("url", url)
            }
            if (supperAppWebViewFragment == null) {
                supperAppWebViewFragment = WebPageFragment()
            }
            // Each call overwrites the arguments, so the reused fragment reads only the newest
            // url.
            supperAppWebViewFragment!!.arguments = bundle
            replaceFragment(ResourceIds.fragmentContainer, supperAppWebViewFragment!!)
        }
    }

    /**
     * Opens the profile page, or shows the no-internet popup when netCannocted is false.
     */
    private fun handleProfileClick(fragment: ServicesFragment, v: View) {
        // کلیک روی نمایش پروفایل کاربری یا لاگین
        if (netCannocted) {
            openLink(ApiConfig.profileLink)
        } else {
            AppUtils.showPopupMessage(
                requireActivity(), DrawableIds.noInternetIcon, "عدم اتصال به اینترنت",
                "لطفا اتصال دستگاه خود را به اینترنت برسی کنید و مجددا سعی کنید"
            )
        }
    }

    /**
     * Same connectivity gate as the profile click, but for the search page.
     */
    private fun handleSearchClick(fragment: ServicesFragment, v: View) {
        if (netCannocted) {
            openLink(ApiConfig.searchLink)
        } else {
            AppUtils.showPopupMessage(
                requireActivity(), DrawableIds.noInternetIcon, "عدم اتصال به اینترنت",
                "لطفا اتصال دستگاه خود را به اینترنت برسی کنید و مجددا سعی کنید"
            )
        }
    }

    /**
     * Not gated on connectivity, unlike the other header buttons.
     */
    private fun handleNotifClick(fragment: ServicesFragment, v: View) {
        //کلیک روی زنگ اطلاع رسانی
        (activity as MainActivity).openNotifications()
    }

    /**
     * Does nothing once logged in; otherwise the activity's login web view opens only when
     * connected.
     */
    private fun handleLoginClick(fragment: ServicesFragment, v: View) {
        if (!login) {
            if (netCannocted) {
                (activity as MainActivity).showLoginWebView()
            } else {
                AppUtils.showPopupMessage(
                    requireActivity(), DrawableIds.noInternetIcon, "عدم اتصال به اینترنت",
                    "لطفا اتصال دستگاه خود را به اینترنت برسی کنید و مجددا سعی کنید"
                )
            }
        }
    }

    /**
     * One observer serves both message streams, and any type not listed is ignored. It is tied to
     * viewLifecycleOwner, so it detaches when the view is destroyed and is attached again on the
     * next onCreateView.
     */
    private fun observeMessages() {
        messageListener = Observer { message ->
            when (message.type) {
                "NET_DISCONNECTED" -> netCannocted = false
                "NET_RECONNECTED" -> netCannocted = true
                "login_done" -> Handler().postDelayed(
                    { showLoggedInUser(this) },
                    300
                )

                "logOut_done" -> Handler().postDelayed(
                    { showLoggedOut(this) },
                    300
                )

                "get_role_done" -> Handler().postDelayed(
                    { showNewMainFragment(this) },
                    300
                )

                "QRCode_ACCEPT" -> {
                    val bundle = Bundle().apply {
                        putString("url", ApiConfig.mHesamQrCodeLink)
                    }
                    if (supperAppWebViewFragment == null) {
                        supperAppWebViewFragment = WebPageFragment()
                    }
                    supperAppWebViewFragment!!.arguments = bundle
                    replaceFragment(ResourceIds.fragmentContainer, supperAppWebViewFragment!!)
                }
            }
        }
        // Both streams feed the same when block, so a message type has the same effect whichever
        // stream delivers it.
        MessageSchemas.fileSchema.observe(viewLifecycleOwner, messageListener!!)
        MessageSchemas.stickerSchema.observe(viewLifecycleOwner, messageListener!!)
    }

    /**
     * Repeats the logged-in branch of onCreateView for a login that happens while the view is
     * shown, including the "0" default for a missing name.
     */
    private fun showLoggedInUser(fragment: ServicesFragment) {
        login = true
        val realName = AppPreferences.get(UserInfoKeys.user_realName, "0")
        username.text = realName
        notifClick.visibility = View.VISIBLE
        val color: Int = NameColorPalette().pickColor(realName)
        avatarImage.setBackgroundColor(color)
        avatarText.text = realName.first().toString()
        loginLayer.visibility = View.GONE
        gotoProfileLayer.visibility = View.VISIBLE
        gotoProfileSection.visibility = View.VISIBLE
    }

    /**
     * Builds a new menu fragment; supperAppMainFragment is left unchanged, so showMainFragment
     * still brings back the earlier instance.
     */
    private fun showNewMainFragment(fragment: ServicesFragment) {
        replaceFragment(ResourceIds.fragmentContainer, ServicesMenuFragment())
    }

    /**
     * Repeats the logged-out branch of onCreateView and resets login, so the login tap works
     * again.
     */
    private fun showLoggedOut(fragment: ServicesFragment) {
        login = false
        notifClick.visibility = View.GONE
        gotoProfileSection.visibility = View.GONE
        loginLayer.visibility = View.VISIBLE
        gotoProfileLayer.visibility = View.GONE
        headerLoginTitle.text = "ورود"
    }

    companion object
}
