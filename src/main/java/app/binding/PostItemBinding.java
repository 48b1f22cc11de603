package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed holder for the postItem layout: pager views plus three nested bindings.
 */
public final class PostItemBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final Button nextButton;

    public final WormDotsIndicator dotsIndicator;

    public final LinearLayout containerLayout;

    public final ViewPager2 pager;

    public final DialogButtonsBinding firstBinding;

    public final ActionPanelBinding secondBinding;

    public final TextButtonsBinding thirdBinding;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PostItemBinding bind(View rootView) {
        int id;
        // Every child is required; the first missing one is named in the exception below.
        missingId:
        {
            id = ResourceIds.nextButton;
            Button nextButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            id = ResourceIds.dotsIndicator;
            WormDotsIndicator dotsIndicator = (WormDotsIndicator) ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator == null) {
                break missingId;
            }
            // containerLayout is looked up by ResourceIds.pagerContainer.
            id = ResourceIds.pagerContainer;
            LinearLayout containerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }
            id = ResourceIds.pager;
            ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            // firstBinding, secondBinding and thirdBinding come from the dialogButtons,
            // actionPanel and textButtons ids.
            id = ResourceIds.dialogButtons;
            View firstBinding = ViewBindings.findChildViewById(rootView, id);
            if (firstBinding == null) {
                break missingId;
            }
            // The nested binding is built from the found view right away, before the remaining
            // lookups.
            DialogButtonsBinding binding_firstBinding = DialogButtonsBinding.bind(firstBinding);
            id = ResourceIds.actionPanel;
            View secondBinding = ViewBindings.findChildViewById(rootView, id);
            if (secondBinding == null) {
                break missingId;
            }
            ActionPanelBinding binding_secondBinding = ActionPanelBinding.bind(secondBinding);
            id = ResourceIds.textButtons;
            View thirdBinding = ViewBindings.findChildViewById(rootView, id);
            if (thirdBinding == null) {
                break missingId;
            }
            TextButtonsBinding binding_thirdBinding = TextButtonsBinding.bind(thirdBinding);

            // The root is cast to LinearLayout; another root type throws ClassCastException.
            return new PostItemBinding((LinearLayout) rootView, nextButton, dotsIndicator, containerLayout, pager,
                    binding_firstBinding, binding_secondBinding, binding_thirdBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PostItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind runs before any add to parent.
        View root = inflater.inflate(LayoutRes2.postItem, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private PostItemBinding(LinearLayout rootView, Button nextButton,
            WormDotsIndicator dotsIndicator, LinearLayout containerLayout,
            ViewPager2 pager, DialogButtonsBinding firstBinding,
            ActionPanelBinding secondBinding, TextButtonsBinding thirdBinding) {
        this.rootView = rootView;
        this.nextButton = nextButton;
        this.dotsIndicator = dotsIndicator;
        this.containerLayout = containerLayout;
        this.pager = pager;
        this.firstBinding = firstBinding;
        this.secondBinding = secondBinding;
        this.thirdBinding = thirdBinding;
    }
}
