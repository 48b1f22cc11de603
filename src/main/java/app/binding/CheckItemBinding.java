/*
 * Holds the views of a checkable list row. inflate builds the layout and hands its root to bind,
 * which requires five children (image, title, check box, subtitle, detail) and stores them with
 * the root. Lookups run in that fixed order and stop at the first null. id is reassigned before
 * each lookup, so the thrown message names the missing view. The root is cast only after all five
 * are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.imageview.ShapeableImageView;

import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.LayoutRes2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckItemBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    public final ShapeableImageView image;

    public final TextView titleText;

    public final CheckBox checkBox;

    public final TextView subtitleText;

    public final TextView detailText;

    public final LinearLayoutCompat container;

    @Override

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    private CheckItemBinding(LinearLayoutCompat rootView, ShapeableImageView image,
                             TextView titleText, CheckBox checkBox,
                             TextView subtitleText, TextView detailText,
                             LinearLayoutCompat container) {
        this.rootView = rootView;
        this.image = image;
        this.titleText = titleText;
        this.checkBox = checkBox;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.container = container;
    }

    public static CheckItemBinding bind(View rootView) {
        int id = ResourceIds.resIdAvatar;
        ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
        if (image != null) {
            id = ResourceIds.resIdName;
            TextView titleText = ViewBindings.findChildViewById(rootView,id);
            if (titleText != null) {
                id = ResourceIds.resIdCheckBox;
                CheckBox checkBox = ViewBindings.findChildViewById(rootView,id);
                if (checkBox != null) {
                    id = ResourceIds.resIdSubtitle;
                    TextView subtitleText = ViewBindings.findChildViewById(rootView,id);
                    if (subtitleText != null) {
                        id = ResourceIds.resIdDetail;
                        TextView detailText = ViewBindings.findChildViewById(rootView,id);
                        if (detailText != null) {
                            // The root doubles as container, so rootView and container point to
                            // the same view.
                            LinearLayoutCompat container = (LinearLayoutCompat) rootView;
                            return new CheckItemBinding(container, image, titleText, checkBox,
                                    subtitleText, detailText, container);
                        }
                    }
                }
            }
        }
        // id is whichever lookup failed; for example, resIdCheckBox when the image and title exist
        // but the check box does not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CheckItemBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the returned view is the layout root rather than
        // parent; parent is still passed so the root's layout params are built for it.
        View root = inflater.inflate(LayoutRes2.layoutCheckItem, parent, false);
        // Attaching is done by hand afterwards; with attachToParent true, parent must be non-null
        // or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return CheckItemBinding.bind(root);
    }
}
