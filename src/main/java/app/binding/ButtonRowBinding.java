/*
 * Wraps a row layout whose root is a LinearLayoutCompat: bind casts the root, then requires a
 * button child and a label child, and returns a holder exposing them.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonRowBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    public final LinearLayoutCompat container;

    public final Button button;

    public final TextView label;

    @Override

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    private ButtonRowBinding(LinearLayoutCompat rootView,
                             LinearLayoutCompat container, Button button,
                             TextView label) {
        this.rootView = rootView;
        this.container = container;
        this.button = button;
        this.label = label;
    }

    public static ButtonRowBinding bind(View rootView) {
        // The cast comes before any lookup, so a root of the wrong type throws ClassCastException
        // even if both children exist.
        LinearLayoutCompat container = (LinearLayoutCompat) rootView;
        int id = ResourceIds.resIdRowButton;
        Button button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = ResourceIds.resIdRowLabel;
            TextView label = ViewBindings.findChildViewById(rootView,id);
            if (label != null) {
                // The same root instance fills both rootView and container, so getRoot() and
                // container are one view.
                return new ButtonRowBinding(container, container, button, label);
            }
        }
        // id names whichever of the two lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
