/*
 * Binds the main layout: a LinearLayoutCompat root with two included sub-layouts, a fragment
 * container, a bottom navigation bar and a WebView. inflate creates the tree and passes its root
 * to bind. bind casts the root first, wraps each included view in its binding class as soon as it
 * is found, and throws with the name of the first missing id. The root view is stored twice, as
 * rootView and as content.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainBinding implements ViewBinding {

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final LinearLayoutCompat content;

  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final LoginWebViewBinding header;

  @NonNull
  public final WebViewBinding footer;

  @NonNull
  public final WebView webView;

  private MainBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull LinearLayoutCompat content,
      @NonNull FragmentContainerView fragmentContainer, @NonNull LoginWebViewBinding header,
      @NonNull WebViewBinding footer, @NonNull WebView webView) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.content = content;
    this.fragmentContainer = fragmentContainer;
    this.header = header;
    this.footer = footer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root, which bind needs; attaching
    // happens below and requires a non-null parent.
    View root = inflater.inflate(LayoutRes2.main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Cast before any lookup, so a root of another type fails with ClassCastException even when
    // every child exists.
    LinearLayoutCompat content = (LinearLayoutCompat) rootView;

    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // Checked in this order: header, footer, fragment container, bottom nav, WebView. If header
      // and webView are both missing, the message names the header id.
      id = ResourceIds.mainHeader;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      LoginWebViewBinding base1 = LoginWebViewBinding.bind(header);

      id = ResourceIds.mainFooter;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      WebViewBinding base2 = WebViewBinding.bind(footer);

      id = ResourceIds.mainFragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = ResourceIds.mainBottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = ResourceIds.mainWebView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // content fills both the root and the content slot, so getRoot() and content are the same
      // view.
      return new MainBinding(content, bottomNav, content,
          fragmentContainer, base1, base2, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
