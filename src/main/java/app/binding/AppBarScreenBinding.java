/*
 * Holds typed references to the views of a coordinator-layout screen with an app bar, a back
 * button, a logo, four tool buttons, two lists and an avatar, plus bindings for two nested rows.
 * bind looks up each child by resource id in a fixed order, stops at the first one absent and
 * throws naming that id, and only when all are found builds the instance through the private
 * constructor. inflate builds the layout from LayoutIds.appBarScreen, optionally adds it to a
 * parent, then hands the new root to bind, so every instance comes out of bind with all fields
 * non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;

import ir.velvania.mresalat.LayoutIds;
import ir.velvania.mresalat.ResourceIds;

public final class AppBarScreenBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Root view returned by getRoot; it is the view passed to bind, cast to CoordinatorLayout.
     */
    private final CoordinatorLayout rootLayout;

    public final AppBarLayout appBar;

    public final AppCompatImageButton backButton;

    public final AppCompatImageView logoImage;

    /**
     * Binding built over the child found under the headerLayout id, so the row's own views are
     * reached through this object.
     */
    public final ThreeButtonBarBinding headerLayout;

    public final ChipRowBinding footerLayout;

    public final AppCompatImageButton toolButton1;

    public final AppCompatImageButton toolButton2;

    public final AppCompatImageButton toolButton3;

    public final AppCompatImageButton toolButton4;

    public final RecyclerView listPrimary;

    public final RecyclerView listSecondary;

    public final ShapeableImageView avatarImage;

    @Override
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    /**
     * Private so instances come only from bind, which passes each argument after its null check;
     * several arguments share a type (four image buttons, two lists), so a swap in that call still
     * compiles but binds the wrong view to a field.
     */
    private AppBarScreenBinding(CoordinatorLayout rootLayout, AppBarLayout appBar,
            AppCompatImageButton backButton, AppCompatImageView logoImage,
            ThreeButtonBarBinding headerLayout, ChipRowBinding footerLayout,
            AppCompatImageButton toolButton1, AppCompatImageButton toolButton2,
            AppCompatImageButton toolButton3, AppCompatImageButton toolButton4,
            RecyclerView listPrimary, RecyclerView listSecondary,
            ShapeableImageView avatarImage) {
        this.rootLayout = rootLayout;

        this.appBar = appBar;
        this.backButton = backButton;
        this.logoImage = logoImage;

        this.headerLayout = headerLayout;

        this.footerLayout = footerLayout;

        this.toolButton1 = toolButton1;
        this.toolButton2 = toolButton2;
        this.toolButton3 = toolButton3;
        this.toolButton4 = toolButton4;

        this.listPrimary = listPrimary;
        this.listSecondary = listSecondary;

        this.avatarImage = avatarImage;
    }

    public static AppBarScreenBinding bind(View view) {
        // Set before every lookup so that after a failed check it still names the missing view,
        // which the exception message reads.
        int viewId;
        viewId = ResourceIds.appBar;
        AppBarLayout appBar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
        if (appBar != null) {
            viewId = ResourceIds.backButton;
            AppCompatImageButton backButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
            if (backButton != null) {
                viewId = ResourceIds.logoImage;
                AppCompatImageView logoImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                if (logoImage != null) {
                    viewId = ResourceIds.headerLayout;
                    View headerBar = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                    if (headerBar != null) {
                        // The nested binding is built as soon as its view is found, so a failure
                        // in a later lookup discards it with the other views already found.
                        ThreeButtonBarBinding headerLayout = ThreeButtonBarBinding.bind(headerBar);
                        viewId = ResourceIds.itemLayout;
                        View footerBar = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                        if (footerBar != null) {
                            ChipRowBinding footerLayout = ChipRowBinding.bind(footerBar);
                            viewId = ResourceIds.toolButton1;
                            AppCompatImageButton toolButton1 = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                            if (toolButton1 != null) {
                                viewId = ResourceIds.toolButton2;
                                AppCompatImageButton toolButton2 = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                if (toolButton2 != null) {
                                    viewId = ResourceIds.toolButton3;
                                    AppCompatImageButton toolButton3 = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                    if (toolButton3 != null) {
                                        viewId = ResourceIds.toolButton4;
                                        AppCompatImageButton toolButton4 = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                        if (toolButton4 != null) {
                                            viewId = ResourceIds.listPrimary;
                                            RecyclerView listPrimary = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                            if (listPrimary != null) {
                                                viewId = ResourceIds.listSecondary;
                                                RecyclerView listSecondary = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                if (listSecondary != null) {
                                                    viewId = ResourceIds.appBarAvatar;
                                                    ShapeableImageView avatarImage = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                    if (avatarImage != null) {
                                                        // The root is cast only here, after every lookup
                                                        // succeeded; a root that is not a CoordinatorLayout
                                                        // throws ClassCastException instead of the
                                                        // missing-view error.
                                                        return new AppBarScreenBinding((CoordinatorLayout) view, appBar, backButton, logoImage, headerLayout, footerLayout, toolButton1, toolButton2, toolButton3, toolButton4, listPrimary, listSecondary, avatarImage);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check: for example, if toolButton3 is absent, viewId was last
        // set to ResourceIds.toolButton3, so the message ends with that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(
            view.getResources().getResourceName(viewId)));
    }

    public static AppBarScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attach) {
        // The parent is given so the inflater can build layout params for the root, while attach
        // false makes it return the inflated root rather than the parent, which is the view bind
        // needs.
        View root = inflater.inflate(LayoutIds.appBarScreen, parent, false);
        if (attach) {
              // attach true needs a non-null parent; the root is added before bind runs, so it
              // stays attached if bind throws.
              parent.addView(root);
        }
        return bind(root);
    }
}
