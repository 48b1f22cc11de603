/*
 * Binds a web page screen under a LinearLayoutCompat root: a back button, a WebView and a progress
 * bar. inflate builds the tree from LayoutRes2.webViewLayout and passes the root to bind. bind
 * looks up the three children in that order and throws naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

public final class WebViewBinding2 implements ViewBinding {
    private final LinearLayoutCompat root;

    public final AppCompatImageButton backButton;

    public final WebView webView;

    public final ProgressBar progressBar;

    private WebViewBinding2(LinearLayoutCompat root,
                            AppCompatImageButton backButton,
                            WebView webView,
                            ProgressBar progressBar) {
        this.root = root;
        this.backButton = backButton;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * Each lookup runs only after the earlier ones found their view, and id is reassigned before
     * each one, so on failure it holds the missing id. For example, with webBackButton present but
     * webView absent, the message names webView.
     */
    public static WebViewBinding2 bind(View rootView) {
        int id;
        id = ResourceIds.webBackButton;
        AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
        if (backButton != null) {
            id = ResourceIds.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView != null) {
                id = ResourceIds.webProgressBar;
                ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                if (progressBar != null) {
                    // The root cast throws ClassCastException if rootView is not a
                    // LinearLayoutCompat.
                    return new WebViewBinding2((LinearLayoutCompat) rootView, backButton, webView, progressBar);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static WebViewBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        // Inflated detached so the layout root, not the parent, is returned. Attaching with a null
        // parent throws NullPointerException.
        View root = inflater.inflate(LayoutRes2.webViewLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
