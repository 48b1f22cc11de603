/*
 * Binds a coordinator-rooted screen that has an image, a title, a description, three buttons, a
 * check box and two LinearLayoutCompat containers, and exposes each one as a final field. inflate
 * builds the view tree from LayoutRes2.coordinatorLayout and passes its root to bind. bind
 * resolves all nine child views in order and throws if any of them is absent. Callers can also
 * call bind directly on a root they inflated themselves.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

public final class CoordinatorBinding implements ViewBinding {
    private final CoordinatorLayout root;

    public final AppCompatImageView imageView;

    public final TextView titleText;

    public final Button firstButton;

    public final Button secondButton;

    public final LinearLayoutCompat firstContainer;

    public final TextView descriptionText;

    public final CheckBox checkBox;

    public final Button thirdButton;

    public final LinearLayoutCompat secondContainer;

    private CoordinatorBinding(CoordinatorLayout root,
                               AppCompatImageView imageView,
                               TextView titleText,
                               Button firstButton,
                               Button secondButton,
                               LinearLayoutCompat firstContainer,
                               TextView descriptionText,
                               CheckBox checkBox,
                               Button thirdButton,
                               LinearLayoutCompat secondContainer) {
        this.root = root;
        this.imageView = imageView;
        this.titleText = titleText;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstContainer = firstContainer;
        this.descriptionText = descriptionText;
        this.checkBox = checkBox;
        this.thirdButton = thirdButton;
        this.secondContainer = secondContainer;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * The lookups are nested, so each runs only after every earlier one found its view. The nine
     * ids are tried in the same order as the constructor arguments. ViewBindings.findChildViewById
     * searches the children of rootView and returns null when the id is absent, and that null
     * sends control to the throw below.
     */
    public static CoordinatorBinding bind(View rootView) {
        int id;
        id = ResourceIds.coordinatorImage;
        AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = ResourceIds.coordinatorTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ResourceIds.coordinatorFirstButton;
                Button firstButton = ViewBindings.findChildViewById(rootView, id);
                if (firstButton != null) {
                    id = ResourceIds.coordinatorSecondButton;
                    Button secondButton = ViewBindings.findChildViewById(rootView, id);
                    if (secondButton != null) {
                        id = ResourceIds.coordinatorFirstContainer;
                        LinearLayoutCompat firstContainer = ViewBindings.findChildViewById(rootView, id);
                        if (firstContainer != null) {
                            id = ResourceIds.coordinatorDescription;
                            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
                            if (descriptionText != null) {
                                id = ResourceIds.coordinatorCheckBox;
                                CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
                                if (checkBox != null) {
                                    id = ResourceIds.coordinatorThirdButton;
                                    Button thirdButton = ViewBindings.findChildViewById(rootView, id);
                                    if (thirdButton != null) {
                                        id = ResourceIds.coordinatorSecondContainer;
                                        LinearLayoutCompat secondContainer = ViewBindings.findChildViewById(rootView, id);
                                        if (secondContainer != null) {
                                            // rootView must be a CoordinatorLayout here. Otherwise
                                            // the cast throws ClassCastException even though every
                                            // child was found.
                                            return new CoordinatorBinding((CoordinatorLayout) rootView, imageView, titleText, firstButton, secondButton, firstContainer, descriptionText, checkBox, thirdButton, secondContainer);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup returned null. Because id was reassigned just before each
        // lookup, it names the first missing view. For example, if the image, the title and both
        // first buttons are present but coordinatorFirstContainer is absent, the message reports
        // coordinatorFirstContainer and the later ids are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Form with no parent: the root gets no layout params from a parent and is not attached
     * anywhere.
     */
    public static CoordinatorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CoordinatorBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the returned View is the layout
        // root itself rather than the parent. A non-null parent still supplies layout params for
        // that root.
        View root = inflater.inflate(LayoutRes2.coordinatorLayout, parent, false);
        if (attachToParent) {
            // Attaching is done by hand after inflation. With attachToParent true, parent must be
            // non-null or this call throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }
}
