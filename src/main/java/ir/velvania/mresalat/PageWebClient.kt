/*
 * WebView client for the activity's page. After each page finishes it hides elements of two CSS
 * classes, both straight away and again 50 and 200 ms later, and records the finished URL in a
 * holder shared with the caller. When the site's home URL loads, it navigates the activity to
 * HomeMain2, guarded by a shared Boolean flag so this happens only once.
 */
package ir.velvania.mresalat

import android.net.http.SslError
import android.os.Handler
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlin.jvm.internal.Ref

class PageWebClient(
    private val uploadFileHolder: Ref.ObjectRef<String>,
    private val booleanHolder: Ref.BooleanRef,
    private val activity: MainActivity
) : WebViewClient() {

    private fun hideAdsShortDelay(view: WebView) {
        view.loadUrl(
            "javascript:(function() {     " +
                    "document.querySelectorAll('.muirtl-1ypmhxw').forEach(a=>a.style.display = 'none'); " +
                    "document.querySelectorAll('.muirtl-cfmamy').forEach(a=>a.style.display = 'none'); " +
                    "})()"
        )
    }
    private fun hideAdsLongDelay(view: WebView) {
        view.loadUrl(
            "javascript:(function() {     " +
                    "document.querySelectorAll('.muirtl-1ypmhxw').forEach(a=>a.style.display = 'none'); " +
                    "document.querySelectorAll('.muirtl-cfmamy').forEach(a=>a.style.display = 'none'); " +
                    "})()"
        )
    }

    override fun onReceivedSslError(
        view: WebView?, handler: SslErrorHandler?, error: SslError?
    ) {
        // Neither proceeds nor cancels the request
    }

    override fun onLoadResource(view: WebView, url: String) {

        // Case-insensitive match against eight forms of the home URL: with or without www, each
        // with or without a trailing slash and /fa path.
        if ( url.equals("https://portal.example/fa/", true) || url.equals("https://portal.example/fa", true) || url.equals("https://portal.example/", true) || url.equals("https://portal.example", true) ||
            url.equals("https://www.portal.example/fa/", true) || url.equals("https://www.portal.example/fa", true) || url.equals("https://www.portal.example/", true) || url.equals("https://www.portal.example", true)
        ) {

            // Navigate to the home screen only once
            if (!booleanHolder.element) {
                // Set before navigating so later resources from the same page skip this branch;
                // only code holding the shared flag can reset it.
                booleanHolder.element = true
                activity.navController.navigate(R.id.HomeMain2)
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        // The caller reads the last finished URL through this shared holder.
        uploadFileHolder.element = url
        view.loadUrl(
            "javascript:(function() {     " +
                    "document.querySelectorAll('.muirtl-1ypmhxw').forEach(a=>a.style.display = 'none'); " +
                    "document.querySelectorAll('.muirtl-cfmamy').forEach(a=>a.style.display = 'none'); " +
                    "})()"
        )
        // The later passes also hide matching elements that appear after the page reports
        // finished.
        Handler().postDelayed({ hideAdsShortDelay(view) }, 50)
        Handler().postDelayed({ hideAdsLongDelay(view) }, 200)
    }


}
