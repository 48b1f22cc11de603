/*
 * Binds a profile-style layout under a LinearLayoutCompat root: an avatar, an icon, a title, a
 * subtitle, a footer, three Material buttons and an actions container. inflate creates the tree
 * from LayoutRes2.profileLayout and passes the root to bind. bind resolves the children one by one
 * and stops at the first missing id. The root is also exposed as contentContainer, so both names
 * refer to one view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

public final class ProfileBinding2 implements ViewBinding {
    private final LinearLayoutCompat root;

    public final ShapeableImageView avatar;

    public final TextView title;

    public final MaterialButton positiveButton;

    public final MaterialButton negativeButton;

    public final ImageView icon;

    public final LinearLayoutCompat actionsContainer;

    /**
     * Same object as root; bind casts rootView once and passes it for both.
     */
    public final LinearLayoutCompat contentContainer;

    public final MaterialButton thirdButton;

    public final TextView subtitle;

    public final TextView footer;

    private ProfileBinding2(LinearLayoutCompat root,
                            ShapeableImageView avatar,
                            TextView title,
                            MaterialButton positiveButton,
                            MaterialButton negativeButton,
                            ImageView icon,
                            LinearLayoutCompat actionsContainer,
                            LinearLayoutCompat contentContainer,
                            MaterialButton thirdButton,
                            TextView subtitle,
                            TextView footer) {
        this.root = root;
        this.avatar = avatar;
        this.title = title;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.icon = icon;
        this.actionsContainer = actionsContainer;
        this.contentContainer = contentContainer;
        this.thirdButton = thirdButton;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * Nine ids are looked up in a fixed nested order, each only after the previous one resolved.
     * id is reassigned before each lookup so the error path can name the one that failed. The
     * title id is also looked up by CardBinding2.
     */
    public static ProfileBinding2 bind(View rootView) {
        int id;
        id = ResourceIds.profileAvatar;
        // The avatar is checked first, so a root with none of the expected children reports
        // profileAvatar.
        ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
        if (avatar != null) {
            id = ResourceIds.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
                id = ResourceIds.profilePositiveButton;
                MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
                if (positiveButton != null) {
                    id = ResourceIds.profileNegativeButton;
                    MaterialButton negativeButton = ViewBindings.findChildViewById(rootView, id);
                    if (negativeButton != null) {
                        id = ResourceIds.profileIcon;
                        ImageView icon = ViewBindings.findChildViewById(rootView, id);
                        if (icon != null) {
                            id = ResourceIds.profileActions;
                            LinearLayoutCompat actionsContainer = ViewBindings.findChildViewById(rootView, id);
                            if (actionsContainer != null) {
                                // The root is cast here, midway through the chain. A root that is
                                // not a LinearLayoutCompat therefore throws ClassCastException
                                // after profileActions resolves and before profileThirdButton is
                                // checked.
                                LinearLayoutCompat contentContainer = (LinearLayoutCompat) rootView;
                                id = ResourceIds.profileThirdButton;
                                MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
                                if (thirdButton != null) {
                                    id = ResourceIds.profileSubtitle;
                                    TextView subtitle = ViewBindings.findChildViewById(rootView, id);
                                    if (subtitle != null) {
                                        id = ResourceIds.profileFooter;
                                        TextView footer = ViewBindings.findChildViewById(rootView, id);
                                        if (footer != null) {
                                            return new ProfileBinding2(contentContainer, avatar, title, positiveButton, negativeButton, icon, actionsContainer, contentContainer, thirdButton, subtitle, footer);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null. For example, if the avatar through thirdButton
        // all resolve and profileSubtitle is absent, id is profileSubtitle and the footer is never
        // looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ProfileBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        // Inflated detached so the layout root is returned. When attachToParent is true the root
        // is added by hand, and parent must be non-null.
        View root = inflater.inflate(LayoutRes2.profileLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
