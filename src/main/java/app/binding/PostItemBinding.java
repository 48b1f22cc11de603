/*
 * Builds a PostItemBinding from an existing view, or inflates the postItem layout and then binds
 * it. bind looks up six children of the root in order and turns each included section into a
 * nested binding as soon as it is found. At the first absent ID it throws with that ID's resource
 * name. The constructor is private, so each instance comes out of bind with all six lookups
 * non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed holder for the postItem layout: the header, the attachment pager with its dots and the
 * big like heart, then the action row and the caption, each of the three parts a nested binding.
 */
public final class PostItemBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final PostHeaderBinding postHeader;

    public final ViewPager2 postAttachmentsViewpager;

    public final WormDotsIndicator dotsIndicator;

    public final ImageView bigLikeIcon;

    public final PostActionsBinding postActions;

    public final PostCaptionBinding postCaption;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PostItemBinding bind(View rootView) {
        // Set before each lookup so that after a break it names the view that could not be found.
        int id;
        // A failed lookup breaks out of this block; only a complete set of views reaches the
        // return inside it.
        missingId:
        {
            id = ResourceIds.postHeader;
            View postHeader = ViewBindings.findChildViewById(rootView, id);
            if (postHeader == null) {
                break missingId;
            }
            // The header section is wrapped immediately, before the pager lookup runs.
            PostHeaderBinding binding_postHeader = PostHeaderBinding.bind(postHeader);
            id = ResourceIds.postAttachmentsViewpager;
            ViewPager2 postAttachmentsViewpager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (postAttachmentsViewpager == null) {
                break missingId;
            }
            id = ResourceIds.dotsIndicator;
            // The indicator is found under the same root as the pager, but bind does not connect
            // the two.
            WormDotsIndicator dotsIndicator = (WormDotsIndicator) ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator == null) {
                break missingId;
            }
            id = ResourceIds.bigLikeIcon;
            ImageView bigLikeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (bigLikeIcon == null) {
                break missingId;
            }
            id = ResourceIds.postActions;
            View postActions = ViewBindings.findChildViewById(rootView, id);
            if (postActions == null) {
                break missingId;
            }
            PostActionsBinding binding_postActions = PostActionsBinding.bind(postActions);
            id = ResourceIds.postCaption;
            View postCaption = ViewBindings.findChildViewById(rootView, id);
            if (postCaption == null) {
                break missingId;
            }
            PostCaptionBinding binding_postCaption = PostCaptionBinding.bind(postCaption);

            // Casting the root to LinearLayout assumes the layout's top view is one; any other
            // type throws ClassCastException.
            return new PostItemBinding((LinearLayout) rootView, binding_postHeader, postAttachmentsViewpager,
                    dotsIndicator, bigLikeIcon, binding_postActions, binding_postCaption);
        }
        // Reached only by a break; converts the numeric ID to its resource name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * There is no one-argument overload, so callers always pass a parent (possibly null) and the
     * attach flag.
     */
    public static PostItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root; the parent, if given,
        // only supplies layout parameters.
        View root = inflater.inflate(LayoutRes2.postItem, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private PostItemBinding(LinearLayout rootView, PostHeaderBinding postHeader,
            ViewPager2 postAttachmentsViewpager, WormDotsIndicator dotsIndicator,
            ImageView bigLikeIcon, PostActionsBinding postActions, PostCaptionBinding postCaption) {
        this.rootView = rootView;
        this.postHeader = postHeader;
        this.postAttachmentsViewpager = postAttachmentsViewpager;
        this.dotsIndicator = dotsIndicator;
        this.bigLikeIcon = bigLikeIcon;
        this.postActions = postActions;
        this.postCaption = postCaption;
    }
}
