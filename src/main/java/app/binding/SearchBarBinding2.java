/*
 * Binds a search bar that was inflated elsewhere. bind finds the input field and then the clear
 * button under the given root and keeps them with the root. The first lookup that returns null
 * breaks out of the labelled block, and the thrown NullPointerException names that view's
 * resource.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

/**
 * The search bar included in the home layout: a text field and a clear button; it has no inflate method.
 */
public final class SearchBarBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final AppCompatImageButton clearButton;

  private SearchBarBinding2(@NonNull LinearLayoutCompat rootView, @NonNull EditText searchInput, @NonNull AppCompatImageButton clearButton) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.clearButton = clearButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding2 bind(@NonNull View rootView) {
    // Updated before each lookup so the message after a break names the missing view; for example
    // searchBarClear when only the input was found.
    int id;
    missingId: {
      id = ResourceIds.searchBarInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ResourceIds.searchBarClear;
      AppCompatImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayoutCompat.
      return new SearchBarBinding2((LinearLayoutCompat) rootView, searchInput, clearButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
