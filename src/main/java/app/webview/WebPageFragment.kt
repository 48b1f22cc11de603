/*
 * Hosts one web page inside a parent ServicesFragment, configures a WebView for it, and bridges
 * the page's requests for location, camera and image picking to Android permission and
 * activity-result APIs. onCreateView stores the "url" argument in urlm, resets the per-load flags
 * and starts the load. The WebChromeClient and WebViewClient callbacks then drive the progress
 * bar, inject a script that hides page elements, and hand control back to the parent on certain
 * URLs or on back presses. For a survey link, the error flags and pageLoaded together make sure
 * one preference is written once, and only after a clean main-frame load.
 */
package app.webview

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.binding.WebPageBinding
import app.chat3.AppPrefKeys
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.ui.ServicesFragment
import ir.velvania.mresalat.ui.utils.AppPreferences

class WebPageFragment : Fragment() {

    /**
     * Non-null only between onCreateView and view teardown; the binding getter throws outside that
     * window.
     */
    private var _binding: WebPageBinding? = null
    private val binding get() = _binding!!
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var mContext: Context
    val MAX_PROGRESS = 100
    /**
     * Pending WebView file-chooser callback, set by onShowFileChooser and answered by getFile.
     */
    var filePath: ValueCallback<Array<Uri>>? = null
    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires. A
     * cancel passes null back to the page. An OK result is parsed into URIs and the callback is
     * then dropped. Any other result code leaves the callback unanswered.
     */
    val getFile = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_CANCELED) {
            filePath?.onReceiveValue(null)
        } else if (result.resultCode == Activity.RESULT_OK) {
            filePath?.let { filePath ->
                filePath.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        result.resultCode,
                        result.data
                    )
                )
                this@WebPageFragment.filePath = null
            }
        }
    }
    /**
     * Starting URL from the "url" argument. It decides back-press handling and whether survey
     * tracking applies.
     */
    var urlm = ""
    var lasturl: String = ""
    /**
     * Survey link the tracking logic compares against. Set once when the fragment is constructed.
     */
    private val surveyUrl = app.chat3.ApiConfig.surveyLink
    private val surveyShowNever = AppPrefKeys.survey_show_never
    /**
     * Set once per view creation; every survey-tracking check below is skipped when the starting
     * URL is not the survey link.
     */
    private var initialUrlMatches = false
    /**
     * Guards the preference write so that it runs at most once per load cycle.
     */
    private var pageLoaded = false
    private var mainFrameError = false
    private var httpError = false
    private var sslError = false
    private var trackingEnabled = false
    /**
     * Latch so that onLoadResource hands control back to the parent at most once per view
     * creation; onCreateView resets it.
     */
    var urlDetect=false
    /**
     * Location request saved while the runtime permission prompt is pending and answered in
     * onRequestPermissionsResult.
     */
    var mGeoLocationRequestOrigin: String? = null
    var mGeoLocationCallback: GeolocationPermissions.Callback? = null
    /**
     * Compares after trimming whitespace and trailing slashes, ignoring case; for example " A/B/ "
     * matches "a/b". Null or blank input never matches.
     */
    private fun isSurveyUrl(u: String?): Boolean {
        if (u.isNullOrBlank()) return false
        val target = surveyUrl.normalizeUrl()
        return u.normalizeUrl().equals(target, true)
    }

    private fun String.normalizeUrl(): String = trim().trimEnd('/')

    /**
     * Request code 1001 is used by the location flow below. Only the first grant result decides
     * the answer, which is fine location when both location permissions were requested. The origin
     * is not remembered, because retain is false.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1001 -> {
                if ((grantResults.isNotEmpty()) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    mGeoLocationCallback?.invoke(mGeoLocationRequestOrigin, true, false)
                } else {
                    mGeoLocationCallback?.invoke(mGeoLocationRequestOrigin, false, false)
                }
            }
        }
    }

    /**
     * Registers a back handler tied to this fragment's lifecycle so it is removed automatically.
     * It assumes the parent fragment is a ServicesFragment; the cast throws otherwise.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // For a starting URL on this host, back always returns to the parent's main
                // screen. Otherwise it first walks the WebView history.
                if(urlm.contains("widget.raychat.io")) {
                    (this@WebPageFragment.parentFragment as ServicesFragment).showMainFragment()
                }else {
                    if (webView!=null&&webView!!.canGoBack()) {
                        webView?.goBack()
                    }else {
                        (this@WebPageFragment.parentFragment as ServicesFragment).showMainFragment()
                    }
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }
    var webView: WebView?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false, because the fragment manager adds the returned root
        // to the container.
        _binding = WebPageBinding.inflate(inflater, container, false)
        val view = binding.root
        urlm = arguments?.getString("url").toString()
        urlm.substring(0, urlm.length - 2)
        progressBar = binding.progressBar


        // Kept in a nullable field so the back callback, which outlives this method, can reach the
        // view.
        webView = binding.webView

        binding.webView.settings.apply {
            setSupportZoom(true)
        }
        webView!!.settings.setDomStorageEnabled(true);

        webView!!.webViewClient = WebViewClient()

        webView!!.settings.allowContentAccess=true
        webView!!.settings.allowFileAccess=true
        webView!!.settings.javaScriptCanOpenWindowsAutomatically=true
        webView!!.settings.setJavaScriptEnabled(true)
        webView!!.settings.setMediaPlaybackRequiresUserGesture(false) // audio autoplay
        // Chrome client handling location, camera, file-picker and progress events from the page.
        webView!!.webChromeClient = object : WebChromeClient() {
           override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                // Without the fine-location permission, the saved callback is answered later in
                // onRequestPermissionsResult. With it, the user is asked per origin in a dialog.
                if ((ContextCompat.checkSelfPermission(
                        mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED)
                ) {
                    if ((activity != null)&&(ActivityCompat.shouldShowRequestPermissionRationale(
                            activity!!,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ))
                    ) {
                        // The rationale dialog has only an OK button, which stores the callback
                        // and then asks for the permission.
                        AlertDialog.Builder(requireContext())
                            .setNeutralButton(android.R.string.ok) { _, _ ->
                                mGeoLocationCallback = callback
                                mGeoLocationRequestOrigin = origin
                                if (activity != null)
                                    ActivityCompat.requestPermissions(
                                        activity!!,
                                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                        1001
                                    )
                            }.show()
                    } else {
                        mGeoLocationCallback = callback
                        mGeoLocationRequestOrigin = origin
                        // The fragment's requestPermissions delivers the result to this fragment's
                        // onRequestPermissionsResult under code 1001.
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                            ),
                            1001
                        )
                    }
                } else {
                    // Shows the origin as the message. OK grants the request, and Cancel or
                    // dismissing the dialog denies it, so the page always gets an answer.
                    AlertDialog.Builder(requireContext())
                        .setMessage(origin)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            callback?.invoke(origin, true, false)
                        }
                        .setNegativeButton(android.R.string.cancel) { _, _ ->
                            callback?.invoke(origin, false, false)
                        }
                        .setOnCancelListener { callback?.invoke(origin, false, false) }
                        .show()
                }
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean=super.onJsAlert(view, url, message, result)
            // Moved to the UI thread because this callback may arrive on another thread. Only
            // video capture is handled: each such entry is granted or denied from the result of
            // MainActivity.requestCameraPermission. Other resource types get neither a grant nor a
            // denial here.
            override fun onPermissionRequest(request: PermissionRequest) {
                requireActivity().runOnUiThread {
                    for (permission in request.resources) {
                        when (permission) {
                            PermissionRequest.RESOURCE_VIDEO_CAPTURE -> {
                                val granted =
                                    (this@WebPageFragment.activity as MainActivity).requestCameraPermission()
                                if (granted) {
                                    request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                                } else {
                                    request.deny()
                                }
                            }
                        }
                    }
                }
            }
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress arrives as 0 to 100, the same range as MAX_PROGRESS.
                progressBar.progress = newProgress
            }

            // Ignores fileChooserParams and always opens a picker for images. Returning true tells
            // WebView that filePath will be answered through getFile.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {

                filePath = filePathCallback
                val intent =
                    Intent(Intent.ACTION_GET_CONTENT)

                intent.type = "image/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)

                getFile.launch(intent)

                return true
            }


        }
        // Replaces the plain client set earlier; from here on, this client handles all navigation
        // events.
        webView!!.webViewClient = object : WebViewClient() {

            // Runs for every resource the page loads, not only for navigations. Because the
            // bare-host prefix matches anything the longer prefixes match, any URL starting with
            // that host, other than the survey link, hands control back to the parent once.
            override fun onLoadResource(webview: WebView, url: String) {
                if ((url.startsWith("https://bank.example/fa/",true)||url.startsWith("https://bank.example/fa",true)
                            ||url.startsWith("https://bank.example/",true)||url.startsWith("https://bank.example",true)
                            ||url.startsWith("https://www.bank.example/fa/",true)
                            ||url.startsWith("https://www.bank.example/fa",true)
                            ||url.startsWith("https://www.bank.example/",true)||url.startsWith("https://www.bank.example",true))&&!isSurveyUrl(url)&&!urlDetect) {
                    urlDetect=true
                    if(this@WebPageFragment.parentFragment is ServicesFragment) {
                        (this@WebPageFragment.parentFragment as ServicesFragment).showMainFragment()
                    }

                }
            }
            // Together with onPageFinished below: whichever fires first for a clean survey load
            // sets pageLoaded, so the preference is written only once.
            override fun onPageCommitVisible(view: WebView, url: String) {
                super.onPageCommitVisible(view, url)
                if (initialUrlMatches && !pageLoaded && isSurveyUrl(url)&& !mainFrameError && !httpError && !sslError) {
                    pageLoaded = true
                    AppPreferences.putBoolean(surveyShowNever, trackingEnabled)
                }
            }
            override fun onPageFinished(view: WebView, url: String) {
                if (initialUrlMatches && !pageLoaded && isSurveyUrl(url)&& !mainFrameError && !httpError && !sslError) {
                    pageLoaded = true
                    AppPreferences.putBoolean(surveyShowNever, trackingEnabled)
                }
                // Records the final URL of the most recent finished load.
                lasturl = url
                // hide the page elements with these CSS classes, again after short delays
                view?.loadUrl("javascript:(function() { " +
                        "    document.querySelectorAll('.muirtl-1ypmhxw').forEach(a=>a.style.display = 'none');" +
                        " document.querySelectorAll('.muirtl-cfmamy').forEach(a=>a.style.display = 'none'); " +
                        "})()")
                // The hide script runs again after 50 ms and 200 ms to catch elements the page
                // adds after it finishes loading. The no-argument Handler posts to the current
                // thread's looper, which here is the UI thread.
                Handler().postDelayed(
                    {
                        view.loadUrl(
                            "javascript:(function() { " +
                                    "    document.querySelectorAll('.muirtl-1ypmhxw').forEach(a=>a.style.display = 'none');" +
                                    " document.querySelectorAll('.muirtl-cfmamy').forEach(a=>a.style.display = 'none'); " +
                                    "})()")
                         }, 50)
                Handler().postDelayed(
                    {
                        view.loadUrl(
                            "javascript:(function() { " +
                                    "    document.querySelectorAll('.muirtl-1ypmhxw').forEach(a=>a.style.display = 'none');" +
                                    " document.querySelectorAll('.muirtl-cfmamy').forEach(a=>a.style.display = 'none'); " +
                                    "})()")
                        }, 200)
                // Hidden here and shown again in onPageStarted, so the bar is visible only while a
                // page is loading.
                progressBar.visibility = View.GONE
            }
            override fun onPageStarted(view: WebView?, u: String?, favicon: Bitmap?) {
                super.onPageStarted(view, u, favicon)
                progressBar.visibility = View.VISIBLE
                // Clears the error flags when a new load of the survey link starts, so a failure
                // from an earlier attempt does not block recording a later successful one.
                if (initialUrlMatches && isSurveyUrl(u)) {
                    mainFrameError=false
                    httpError=false
                    sslError=false
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures count; a failed subresource does not mark the survey
                // load as broken.
                if (initialUrlMatches && request.isForMainFrame && isSurveyUrl(request.url.toString())) {
                    mainFrameError = true
                }
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // Status 400 and above on the main-frame survey request marks the load as failed.
                if (initialUrlMatches && request.isForMainFrame && isSurveyUrl(request.url.toString()) && errorResponse.statusCode >= 400) {
                    httpError = true
                }
            }

            // Uses the WebView's current URL, because this callback carries no request. The
            // superclass call keeps the default handling, which cancels the load.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                val u = view.url
                if (initialUrlMatches && isSurveyUrl(u)) {
                    sslError = true
                }
                super.onReceivedSslError(view, handler, error)
            }
            override fun shouldOverrideUrlLoading(
                view: WebView,
                urlNewString: String
            ): Boolean {
                urlNewString.toString()
                // The match ignores case. For a logout redirect, the parent resets its state and
                // false lets the WebView load the URL itself. Every other URL is loaded in this
                // same view, and true stops the default handling.
                return if(urlNewString.contains("sso/logout?redirect_uri",true)){
                    (this@WebPageFragment.parentFragment as ServicesFragment).logOutAndReset()
                    false
                }else{
                    view.loadUrl(urlNewString)
                    true
                }
            }

        }
        // Resets the per-view state before loadUrl so the callbacks triggered by this load see
        // fresh values.
        urlDetect=false
        initialUrlMatches = isSurveyUrl(urlm)
        pageLoaded = false
        webView!!.loadUrl(urlm)
        return view
    }
}
