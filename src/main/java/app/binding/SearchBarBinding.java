/*
 * Binds a search bar whose LinearLayoutCompat root holds back, action and clear image buttons, a
 * title, an image, a Material text input, a plain LinearLayout and a nested LinearLayoutCompat
 * container. bind resolves these eight children in order and throws naming the first absent id.
 * The class has no inflate method, so the root must come from the caller.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ir.velvania.mresalat.ResourceIds;

public final class SearchBarBinding implements ViewBinding {
    private final LinearLayoutCompat root;

    public final AppCompatImageButton backButton;

    public final TextView titleText;

    /**
     * A plain LinearLayout, unlike the LinearLayoutCompat type used for root and container.
     */
    public final LinearLayout layout;

    public final AppCompatImageView imageView;

    public final AppCompatImageButton actionButton;

    public final TextInputEditText searchInput;

    public final AppCompatImageButton clearButton;

    /**
     * Found by searchContainer as a child of root, so unlike InputBinding's container it is a
     * separate view from root.
     */
    public final LinearLayoutCompat container;

    private SearchBarBinding(LinearLayoutCompat root,
                             AppCompatImageButton backButton,
                             TextView titleText,
                             LinearLayout layout,
                             AppCompatImageView imageView,
                             AppCompatImageButton actionButton,
                             TextInputEditText searchInput,
                             AppCompatImageButton clearButton,
                             LinearLayoutCompat container) {
        this.root = root;
        this.backButton = backButton;
        this.titleText = titleText;
        this.layout = layout;
        this.imageView = imageView;
        this.actionButton = actionButton;
        this.searchInput = searchInput;
        this.clearButton = clearButton;
        this.container = container;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * Each nested check runs only after the previous view was found, so at most eight lookups
     * happen and a failure skips all later ones. id is reassigned before each lookup so the
     * failing one is kept for the message.
     */
    public static SearchBarBinding bind(View rootView) {
        int id;
        id = ResourceIds.searchBackButton;
        AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
        if (backButton != null) {
            id = ResourceIds.searchTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ResourceIds.searchLayout;
                LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
                if (layout != null) {
                    id = ResourceIds.searchImage;
                    AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
                    if (imageView != null) {
                        id = ResourceIds.searchActionButton;
                        AppCompatImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
                        if (actionButton != null) {
                            id = ResourceIds.searchInput;
                            TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
                            if (searchInput != null) {
                                id = ResourceIds.searchClearButton;
                                AppCompatImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
                                if (clearButton != null) {
                                    id = ResourceIds.searchContainer;
                                    LinearLayoutCompat container = ViewBindings.findChildViewById(rootView, id);
                                    if (container != null) {
                                        // Every child has resolved by now, but the cast still
                                        // requires rootView itself to be a LinearLayoutCompat.
                                        return new SearchBarBinding((LinearLayoutCompat) rootView, backButton, titleText, layout, imageView, actionButton, searchInput, clearButton, container);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the back button, the title and searchLayout resolve but searchImage does
        // not, id is searchImage here. The action button, input, clear button and container are
        // never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
