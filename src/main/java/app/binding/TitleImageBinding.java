/*
 * Binds an already inflated title-and-icon layout. There is no inflate method, so callers must
 * supply the root view themselves. bind finds the title, subtitle, container and icon in that
 * order and throws a NullPointerException naming the first missing ID. An instance exists only
 * when all four were found and the root was a LinearLayout.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.velvania.mresalat.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitleImageBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final TextView titleText;

    public final TextView subtitleText;

    public final LinearLayoutCompat containerLayout;

    public final AppCompatImageView iconImage;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TitleImageBinding bind(View rootView) {
        // Tracks the ID under lookup so the error path can report it.
        int id;
        // A failed lookup jumps out of this block to the throw; success returns from inside it.
        missingId:
        {
            id = ResourceIds.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = ResourceIds.subtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = ResourceIds.containerLayout;
            LinearLayoutCompat containerLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }
            id = ResourceIds.iconImage;
            // Each view is found by searching the whole subtree below the root, so its nesting
            // inside the layout does not affect the lookup.
            AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // The root cast throws ClassCastException unless the layout's top view is a
            // LinearLayout.
            return new TitleImageBinding((LinearLayout) rootView, titleText, subtitleText, containerLayout, iconImage);
        }
        // Reached only through a break; the message carries the resource name of the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private TitleImageBinding(LinearLayout rootView, TextView titleText,
            TextView subtitleText, LinearLayoutCompat containerLayout,
            AppCompatImageView iconImage) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.containerLayout = containerLayout;
        this.iconImage = iconImage;
    }
}
