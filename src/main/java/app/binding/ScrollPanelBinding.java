/*
 * Binds a scrollable panel: bind requires a button and a label under the root and casts the root
 * to NestedScrollView, which getRoot() returns with that type. inflate creates the layout and
 * routes its root through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.LayoutRes2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollPanelBinding implements ViewBinding {
    private final NestedScrollView rootView;

    public final Button button;

    public final TextView label;

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    private ScrollPanelBinding(NestedScrollView rootView, Button button, TextView label) {
        this.rootView = rootView;
        this.button = button;
        this.label = label;
    }

    public static ScrollPanelBinding bind(View rootView) {
        int id = ResourceIds.resIdPanelButton;
        Button button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = ResourceIds.resIdPanelLabel;
            TextView label = ViewBindings.findChildViewById(rootView,id );
            if (label != null) {
                // The cast happens only after both lookups succeed; a different root type throws
                // ClassCastException here.
                return new ScrollPanelBinding((NestedScrollView) rootView, button, label);
            }
        }
        // id is resIdPanelButton or resIdPanelLabel, whichever lookup came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ScrollPanelBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so root is the layout's own top view; attaching, if asked, is done
        // separately and needs a non-null parent.
        View root = inflater.inflate(LayoutRes2.layoutScrollPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ScrollPanelBinding.bind(root);
    }
}
