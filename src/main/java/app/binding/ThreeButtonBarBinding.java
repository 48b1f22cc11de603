/*
 * Binds a bar of three image buttons inside a ConstraintLayout root. bind finds the first, second
 * and third buttons in that order, each only if the previous one was found, and wraps them with
 * the root. The class offers only bind, so callers pass a root view that has already been
 * inflated.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ThreeButtonBarBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatImageButton firstButton;

    public final AppCompatImageButton secondButton;

    public final AppCompatImageButton thirdButton;

    @Override

    public ConstraintLayout getRoot() {
        return rootView;
    }

    private ThreeButtonBarBinding(ConstraintLayout rootView,
                                  AppCompatImageButton firstButton,
                                  AppCompatImageButton secondButton,
                                  AppCompatImageButton thirdButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    public static ThreeButtonBarBinding bind(View rootView) {
        // id is set before each lookup so the failure path can name the missing button; for
        // example, resIdSecondButton when only the first exists.
        int id = ResourceIds.resIdFirstButton;
        AppCompatImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
        if (firstButton != null) {
            id = ResourceIds.resIdSecondButton;
            AppCompatImageButton secondButton = ViewBindings.findChildViewById(rootView,id);
            if (secondButton != null) {
                id = ResourceIds.resIdThirdButton;
                AppCompatImageButton thirdButton = ViewBindings.findChildViewById(rootView,id);
                if (thirdButton != null) {
                    // The ConstraintLayout cast runs only once all three buttons are found.
                    return new ThreeButtonBarBinding((ConstraintLayout) rootView, firstButton, secondButton,
                            thirdButton);
                }
            }
        }
        // getResourceName turns the failing id into its full resource name for the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
