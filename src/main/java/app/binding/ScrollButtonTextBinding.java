/*
 * Binds the scrollButtonText layout: a NestedScrollView root with a confirm button and a message
 * text. inflate creates the views and optionally attaches them. bind then fetches both children,
 * checking the button before the text, and throws a NullPointerException that names the first
 * missing ID.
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

public final class ScrollButtonTextBinding implements ViewBinding {

    private final NestedScrollView rootView;

    public final Button confirmButton;

    public final TextView messageText;

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public static ScrollButtonTextBinding bind(View rootView) {
        // Assigned before every lookup, so after a break it still identifies the view that was not
        // found.
        int id;
        missingId:
        {
            id = ResourceIds.confirmButton;
            Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            id = ResourceIds.messageText;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // Both children were found; the root is cast to NestedScrollView, which throws
            // ClassCastException for any other root type.
            return new ScrollButtonTextBinding((NestedScrollView) rootView, confirmButton, messageText);
        }
        // getResourceName turns the failed numeric ID into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ScrollButtonTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout parameters; adding to it is done separately below, after
        // inflation.
        View root = inflater.inflate(LayoutRes2.scrollButtonText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private ScrollButtonTextBinding(NestedScrollView rootView, Button confirmButton,
            TextView messageText) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
    }
}
