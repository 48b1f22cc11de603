/*
 * Binds the views of a ConstraintLayout photo-editing screen: two image buttons, a guideline,
 * seven image views, the PhotoEditorView, a thumbnail list, a tool list and a title. bind looks up
 * fourteen children in a fixed order, throws naming the first one missing, and builds the instance
 * only when all are present. inflate creates the layout from LayoutIds.photoEditorScreen,
 * optionally attaches it, and hands its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import ir.velvania.mresalat.LayoutIds;
import ir.velvania.mresalat.ResourceIds;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public final class PhotoEditorScreenBinding implements androidx.viewbinding.ViewBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Holds the same object as rootLayout, because bind passes the cast root for both constructor
     * arguments, so changes made through either field act on one view.
     */
    public final ConstraintLayout contentLayout;

    public final PhotoEditorView photoEditor;

    public final RecyclerView thumbnailList;

    public final RecyclerView toolList;

    public final AppCompatImageButton firstButton;

    public final AppCompatImageButton secondButton;

    public final TextView titleText;

    public final Guideline guideline;

    public final ImageView imageView1;

    public final ImageView imageView2;

    public final ImageView imageView3;

    public final ImageView imageView4;

    public final ImageView imageView5;

    public final ImageView imageView6;

    public final ImageView imageView7;

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Parameters follow bind's lookup order, not field order; the seven ImageView arguments and
     * the two RecyclerView arguments share types, so a reordering in the call still compiles while
     * attaching views to the wrong fields.
     */
    private PhotoEditorScreenBinding(ConstraintLayout rootLayout, AppCompatImageButton firstButton,
            AppCompatImageButton secondButton, Guideline guideline, ImageView imageView1,
            ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5,
            ImageView imageView6, ImageView imageView7, PhotoEditorView photoEditor,
            ConstraintLayout contentLayout, RecyclerView thumbnailList, RecyclerView toolList,
            TextView titleText) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.photoEditor = photoEditor;
        this.thumbnailList = thumbnailList;
        this.toolList = toolList;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.titleText = titleText;
        this.guideline = guideline;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.imageView5 = imageView5;
        this.imageView6 = imageView6;
        this.imageView7 = imageView7;
    }

    public static PhotoEditorScreenBinding bind(View view) {
        // Tracks the id under lookup so that a failure anywhere below still names the missing
        // view.
        int viewId;
        viewId = ResourceIds.editorFirstButton;
        AppCompatImageButton firstButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
        if (firstButton != null) {
            viewId = ResourceIds.editorSecondButton;
            AppCompatImageButton secondButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
            if (secondButton != null) {
                viewId = ResourceIds.editorGuideline;
                Guideline guideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                if (guideline != null) {
                    viewId = ResourceIds.editorImage1;
                    ImageView imageView1 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                    if (imageView1 != null) {
                        viewId = ResourceIds.editorImage2;
                        ImageView imageView2 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                        if (imageView2 != null) {
                            viewId = ResourceIds.editorImage3;
                            ImageView imageView3 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                            if (imageView3 != null) {
                                viewId = ResourceIds.editorImage4;
                                ImageView imageView4 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                if (imageView4 != null) {
                                    viewId = ResourceIds.editorImage5;
                                    ImageView imageView5 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                    if (imageView5 != null) {
                                        viewId = ResourceIds.editorImage6;
                                        ImageView imageView6 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                        if (imageView6 != null) {
                                            viewId = ResourceIds.editorImage7;
                                            ImageView imageView7 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                            if (imageView7 != null) {
                                                viewId = ResourceIds.photoEditor;
                                                PhotoEditorView photoEditor = (PhotoEditorView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                if (photoEditor != null) {
                                                    // The root is cast here, mid-sequence, once the
                                                    // editor view is found; a root that is not a
                                                    // ConstraintLayout throws ClassCastException at this
                                                    // point, before the thumbnail list, tool list and
                                                    // title are looked up.
                                                    ConstraintLayout rootLayout = (ConstraintLayout) view;
                                                    viewId = ResourceIds.thumbnailList;
                                                    RecyclerView thumbnailList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                    if (thumbnailList != null) {
                                                        viewId = ResourceIds.toolList;
                                                        RecyclerView toolList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                        if (toolList != null) {
                                                            viewId = ResourceIds.editorTitle;
                                                            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                            if (titleText != null) {
                                                                // All fourteen children are found by now; each
                                                                // argument's position must match the constructor's
                                                                // parameter list exactly.
                                                                return new PhotoEditorScreenBinding(rootLayout, firstButton, secondButton, guideline, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, photoEditor, rootLayout, thumbnailList, toolList, titleText);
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
            }
        }
        // Reached from any of the fourteen failed checks; for example, if editorImage5 is absent
        // the first seven lookups succeed, viewId holds ResourceIds.editorImage5, and the message
        // names it while the later views are never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(
            view.getResources().getResourceName(viewId)));
    }

    public static PhotoEditorScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attach) {
        // The parent is given so its layout params apply to the root, but attach is false so the
        // inflated root, not the parent, is returned and passed to bind.
        View root = inflater.inflate(LayoutIds.photoEditorScreen, parent, false);
        if (attach) {
              // Requires a non-null parent when attach is true; the root is added before bind, so
              // a missing child leaves it attached when the exception propagates.
              parent.addView(root);
        }
        return bind(root);
    }
}
