/*
 * Binds an icon row: bind casts the root to LinearLayoutCompat, then requires an image button and
 * a label, and stores the root as both rootView and container.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconRowBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    public final LinearLayoutCompat container;

    public final AppCompatImageButton iconButton;

    public final TextView label;

    @Override

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    private IconRowBinding(LinearLayoutCompat rootView,
                           LinearLayoutCompat container,
                           AppCompatImageButton iconButton, TextView label) {
        this.rootView = rootView;
        this.container = container;
        this.iconButton = iconButton;
        this.label = label;
    }

    public static IconRowBinding bind(View rootView) {
        LinearLayoutCompat container = (LinearLayoutCompat) rootView;
        // Each lookup sets id first so that, on a null, the exception below names that id; for
        // example, a missing label reports resIdLabel.
        int id = ResourceIds.resIdIconButton;
        AppCompatImageButton iconButton = ViewBindings.findChildViewById(rootView, id);
        if (iconButton != null) {
            id = ResourceIds.resIdLabel;
            TextView label = ViewBindings.findChildViewById(rootView,id);
            if (label != null) {
                return new IconRowBinding(container, container, iconButton, label);
            }
        }
        // getResourceName resolves the numeric id to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
