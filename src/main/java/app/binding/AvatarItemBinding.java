/*
 * Binds an avatar row layout. bind looks up the image, the name text, the icon column and the
 * subtitle text under the given root, in that fixed order. It wraps them, with the root, into one
 * holder whose fields are all final. The int id is overwritten before every lookup, so when any
 * lookup returns null the code after the nested checks can report the name of exactly the resource
 * that was missing.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.imageview.ShapeableImageView;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AvatarItemBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    public final ShapeableImageView avatar;

    public final TextView name;

    public final LinearLayoutCompat iconColumn;

    public final LinearLayoutCompat contentColumn;

    public final TextView subtitle;

    @Override

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    private AvatarItemBinding(LinearLayoutCompat rootView, ShapeableImageView avatar,
                              TextView name, LinearLayoutCompat iconColumn,
                              LinearLayoutCompat contentColumn, TextView subtitle) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.name = name;
        this.iconColumn = iconColumn;
        this.contentColumn = contentColumn;
        this.subtitle = subtitle;
    }

    public static AvatarItemBinding bind(View rootView) {
        int id = ResourceIds.resIdAvatar;
        ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
        if (avatar != null) {
            id = ResourceIds.resIdName;
            TextView name = ViewBindings.findChildViewById(rootView,id);
            if (name != null) {
                id = ResourceIds.resIdIconColumn;
                LinearLayoutCompat iconColumn = ViewBindings.findChildViewById(rootView,id);
                if (iconColumn != null) {
                    // contentColumn is not looked up: it is the passed root cast to
                    // LinearLayoutCompat, so contentColumn and getRoot() return the same view. A
                    // root of another type fails here with a ClassCastException, after the first
                    // three lookups have succeeded.
                    LinearLayoutCompat contentColumn = (LinearLayoutCompat) rootView;
                    id = ResourceIds.resIdDetail;
                    TextView subtitle = ViewBindings.findChildViewById(rootView,id);
                    if (subtitle != null) {
                        return new AvatarItemBinding((LinearLayoutCompat) rootView, avatar, name, iconColumn,
                                contentColumn, subtitle);
                    }
                }
            }
        }
        // Reached only from a failed lookup, and id still holds that lookup's resource. For
        // example, if the name lookup returns null, id equals resIdName and its full resource name
        // goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
