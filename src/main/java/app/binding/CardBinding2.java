/*
 * Wraps an inflated card layout whose root is a LinearLayoutCompat, looking up its title, image,
 * subtitle and footer once so callers reach them through final fields. bind checks the children in
 * a fixed order and stops at the first one missing, naming its id in the error. The class has no
 * inflate method, so the caller supplies the root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import ir.velvania.mresalat.ResourceIds;

public final class CardBinding2 implements ViewBinding {
    private final LinearLayoutCompat root;

    public final TextView title;

    public final ShapeableImageView image;

    public final TextView subtitle;

    public final TextView footer;

    private CardBinding2(LinearLayoutCompat root,
                         TextView title,
                         ShapeableImageView image,
                         TextView subtitle,
                         TextView footer) {
        this.root = root;
        this.title = title;
        this.image = image;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * The lookups are nested, so each runs only if the previous one succeeded. id is reassigned
     * before each lookup, so on failure it holds the id that came back null.
     */
    public static CardBinding2 bind(View rootView) {
        int id;
        id = ResourceIds.title;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            id = ResourceIds.cardImage;
            ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image != null) {
                id = ResourceIds.cardSubtitle;
                TextView subtitle = ViewBindings.findChildViewById(rootView, id);
                if (subtitle != null) {
                    id = ResourceIds.cardFooter;
                    TextView footer = ViewBindings.findChildViewById(rootView, id);
                    if (footer != null) {
                        return new CardBinding2((LinearLayoutCompat) rootView, title, image, subtitle, footer);
                    }
                }
            }
        }
        // For example, if title and cardImage resolve but cardSubtitle does not, id is
        // cardSubtitle here and cardFooter is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
