/*
 * Binds an input row: a LinearLayoutCompat root holding an image button and a Material text field.
 * bind finds the button, then the text field, and throws naming the first id that is missing.
 * Nothing here inflates, so the caller supplies an inflated root.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ir.velvania.mresalat.ResourceIds;

public final class InputBinding implements ViewBinding {
    private final LinearLayoutCompat root;

    public final AppCompatImageButton actionButton;

    public final TextInputEditText textInput;

    /**
     * Refers to the same view as root; both are set from the cast rootView in bind.
     */
    public final LinearLayoutCompat container;

    private InputBinding(LinearLayoutCompat root,
                         AppCompatImageButton actionButton,
                         TextInputEditText textInput,
                         LinearLayoutCompat container) {
        this.root = root;
        this.actionButton = actionButton;
        this.textInput = textInput;
        this.container = container;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }

    public static InputBinding bind(View rootView) {
        int id;
        id = ResourceIds.inputActionButton;
        AppCompatImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = ResourceIds.inputTextField;
            TextInputEditText textInput = ViewBindings.findChildViewById(rootView, id);
            if (textInput != null) {
                // The root doubles as the container, so it is cast once and passed for both
                // constructor slots. A root that is not a LinearLayoutCompat throws
                // ClassCastException at this cast.
                LinearLayoutCompat container = (LinearLayoutCompat) rootView;
                return new InputBinding(container, actionButton, textInput, container);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
