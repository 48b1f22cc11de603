/*
 * Gives typed access to a ConstraintLayout root holding one SecureOAuthWebViewForLogin. Binding
 * goes only through bind, which finds that view and throws a NullPointerException naming
 * ViewIds.loginWebView if it is absent.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ui.views.SecureOAuthWebViewForLogin;
import ir.velvania.mresalat.ViewIds;

public final class LoginWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SecureOAuthWebViewForLogin loginWebView;

  private LoginWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull SecureOAuthWebViewForLogin loginWebView) {
    this.rootView = rootView;
    this.loginWebView = loginWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginWebViewBinding bind(@NonNull View rootView) {
    int id = ViewIds.loginWebView;
    SecureOAuthWebViewForLogin loginWebView = ViewBindings.findChildViewById(rootView, id);
    if (loginWebView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root passed in must be a ConstraintLayout; any other type fails this cast even when the
    // web view was found.
    return new LoginWebViewBinding((ConstraintLayout) rootView, loginWebView);
  }
}
