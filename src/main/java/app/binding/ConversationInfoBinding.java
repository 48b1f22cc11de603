/*
 * Wraps a conversation-info view tree in typed fields, either one that already exists or one that
 * is inflated first. Both inflate overloads lead to bind. bind looks up each required child by
 * resource ID in a fixed order and wraps each included sub-layout in its own binding object. It
 * then passes everything to the private constructor. If a lookup returns null, bind stops there
 * and throws with that view's resource name, so an instance exists only when every direct lookup
 * succeeded.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConversationInfoBinding implements ViewBinding {

    /**
     * The outermost view of the layout; getRoot returns it, and bind casts its argument to this
     * type.
     */
    private final ConstraintLayout rootView;

    public final AppBarLayout appBar;

    public final LinearLayout contentLayout;

    /**
     * Wraps the view found under ResourceIds.emptyLayout.
     */
    public final EmptyLayoutBinding headerBinding;

    public final CardBinding searchBinding;

    public final SwitchBinding filterBinding;

    public final CardBinding2 summaryBinding;

    public final MaterialButton saveButton;

    public final MaterialButton cancelButton;

    /**
     * Wraps the view found under ResourceIds.imageButtons.
     */
    public final ImageButtonsBinding listBinding;

    /**
     * Wraps the view found under ResourceIds.slider.
     */
    public final SliderBinding emptyBinding;

    public final LinearLayoutCompat leftPanel;

    public final LinearLayoutCompat rightPanel;

    public final TabLayout tabLayout;

    public final ViewPager2 viewPager;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ConversationInfoBinding bind(View rootView) {
        // Holds the ID being looked up. After a break it still names the missing view, which is
        // why each assignment comes before its lookup.
        int id;
        // Labeled block: a failed lookup breaks out of it to the error path below, and full
        // success returns from inside it.
        missingId:
        {
            id = ResourceIds.appBar;
            // findChildViewById searches the descendants of rootView, not the root itself. A root
            // that is not a ViewGroup yields null here, and the error path reports this first ID.
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            id = ResourceIds.contentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = ResourceIds.emptyLayout;
            View headerBinding = ViewBindings.findChildViewById(rootView, id);
            if (headerBinding == null) {
                break missingId;
            }
            // The included view is wrapped right after it is found, before the next lookup runs.
            EmptyLayoutBinding binding_headerBinding = EmptyLayoutBinding.bind(headerBinding);
            id = ResourceIds.searchCard;
            View searchBinding = ViewBindings.findChildViewById(rootView, id);
            if (searchBinding == null) {
                break missingId;
            }
            CardBinding binding_searchBinding = CardBinding.bind(searchBinding);
            id = ResourceIds.filterSwitch;
            View filterBinding = ViewBindings.findChildViewById(rootView, id);
            if (filterBinding == null) {
                break missingId;
            }
            SwitchBinding binding_filterBinding = SwitchBinding.bind(filterBinding);
            id = ResourceIds.summaryCard;
            View summaryBinding = ViewBindings.findChildViewById(rootView, id);
            if (summaryBinding == null) {
                break missingId;
            }
            CardBinding2 binding_summaryBinding = CardBinding2.bind(summaryBinding);
            id = ResourceIds.saveButton;
            MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }
            id = ResourceIds.cancelButton;
            MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = ResourceIds.imageButtons;
            View listBinding = ViewBindings.findChildViewById(rootView, id);
            if (listBinding == null) {
                break missingId;
            }
            ImageButtonsBinding binding_listBinding = ImageButtonsBinding.bind(listBinding);
            id = ResourceIds.slider;
            View emptyBinding = ViewBindings.findChildViewById(rootView, id);
            if (emptyBinding == null) {
                break missingId;
            }
            SliderBinding binding_emptyBinding = SliderBinding.bind(emptyBinding);
            id = ResourceIds.leftPanel;
            LinearLayoutCompat leftPanel = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (leftPanel == null) {
                break missingId;
            }
            id = ResourceIds.rightPanel;
            LinearLayoutCompat rightPanel = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (rightPanel == null) {
                break missingId;
            }
            id = ResourceIds.tabLayout;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }
            id = ResourceIds.viewPager;
            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast assumes the layout's top view is a ConstraintLayout. Any other root type
            // throws ClassCastException here, even though all the children were found.
            return new ConversationInfoBinding((ConstraintLayout) rootView, appBar, contentLayout,
                    binding_headerBinding, binding_searchBinding, binding_filterBinding, binding_summaryBinding,
                    saveButton, cancelButton, binding_listBinding, binding_emptyBinding, leftPanel, rightPanel,
                    tabLayout, viewPager);
        }
        // Reached only through a break. Turns the numeric ID into its resource name so the message
        // identifies the view, for example the name behind ResourceIds.saveButton when that button
        // is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent, so the root gets no parent-derived layout parameters and is not
     * attached anywhere.
     */
    public static ConversationInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ConversationInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false even when attaching, so inflate returns the layout root rather
        // than the parent; the parent still supplies layout parameters.
        View root = inflater.inflate(LayoutRes2.conversationInfo, parent, false);
        // A true flag with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after attachment, so a missing view throws while the root stays added to
        // the parent.
        return bind(root);
    }

    /**
     * Only bind calls this, and only after every lookup has succeeded.
     */
    private ConversationInfoBinding(ConstraintLayout rootView, AppBarLayout appBar,
            LinearLayout contentLayout, EmptyLayoutBinding headerBinding,
            CardBinding searchBinding, SwitchBinding filterBinding,
            CardBinding2 summaryBinding, MaterialButton saveButton,
            MaterialButton cancelButton, ImageButtonsBinding listBinding,
            SliderBinding emptyBinding, LinearLayoutCompat leftPanel,
            LinearLayoutCompat rightPanel, TabLayout tabLayout,
            ViewPager2 viewPager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.headerBinding = headerBinding;
        this.searchBinding = searchBinding;
        this.filterBinding = filterBinding;
        this.summaryBinding = summaryBinding;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.listBinding = listBinding;
        this.emptyBinding = emptyBinding;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
