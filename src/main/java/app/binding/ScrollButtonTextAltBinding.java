/*
 * Binds the scrollButtonTextAlt layout, a NestedScrollView root holding a button and a message
 * text. inflate builds the view tree, optionally adds it to a parent and hands it to bind. bind
 * finds the two children in order, button first, and throws with the resource name of the first
 * one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollButtonTextAltBinding implements ViewBinding {

    private final NestedScrollView rootView;

    public final Button confirmButton;

    public final TextView messageText;

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public static ScrollButtonTextAltBinding bind(View rootView) {
        // Updated before each lookup so the error path names the ID that failed.
        int id;
        missingId:
        {
            id = ResourceIds.confirmButton;
            // Searches below the root only; a root that is not a ViewGroup yields null, and the
            // button's ID is reported.
            Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            id = ResourceIds.messageText;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // The cast requires the layout root to be a NestedScrollView.
            return new ScrollButtonTextAltBinding((NestedScrollView) rootView, confirmButton, messageText);
        }
        // Reached only via a break out of the labeled block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ScrollButtonTextAltBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root; a true attachToParent with
        // a null parent throws at addView.
        View root = inflater.inflate(LayoutRes2.scrollButtonTextAlt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private ScrollButtonTextAltBinding(NestedScrollView rootView, Button confirmButton,
            TextView messageText) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
    }
}
