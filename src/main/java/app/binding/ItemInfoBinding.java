/*
 * Binds the views of a row rooted in a LinearLayoutCompat: a close button, left and right icons
 * with their rows, an emoji text, a label and a footer row. bind looks up the eight children in
 * order and throws on the first missing one, naming its id; only when all are present does it
 * build the instance. No inflate method is offered, so callers must already hold an inflated view
 * to pass to bind.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.emoji2.widget.EmojiTextView;

import ir.velvania.mresalat.ResourceIds;

public final class ItemInfoBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayoutCompat rootLayout;

    public final AppCompatImageButton closeButton;

    public final LinearLayoutCompat footerRow;

    public final LinearLayoutCompat rowLeft;

    public final AppCompatImageView iconLeft;

    public final LinearLayoutCompat rowRight;

    public final AppCompatImageView iconRight;

    public final EmojiTextView emojiText;

    public final TextView labelText;

    @Override
    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    /**
     * Parameters follow bind's lookup order rather than field order; iconLeft/iconRight and
     * rowLeft/rowRight share types, so swapping either pair in the call compiles yet binds each
     * field to the other side's view.
     */
    private ItemInfoBinding(LinearLayoutCompat rootLayout, AppCompatImageButton closeButton,
            AppCompatImageView iconLeft, AppCompatImageView iconRight,
            LinearLayoutCompat rowLeft, LinearLayoutCompat rowRight, EmojiTextView emojiText,
            TextView labelText, LinearLayoutCompat footerRow) {
        this.rootLayout = rootLayout;
        this.closeButton = closeButton;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.rowLeft = rowLeft;
        this.rowRight = rowRight;
        this.emojiText = emojiText;
        this.labelText = labelText;
        this.footerRow = footerRow;
    }

    public static ItemInfoBinding bind(View view) {
        // Updated before every lookup so that, once a check fails, it still identifies the view
        // that was missing.
        int viewId;
        viewId = ResourceIds.closeButton;
        AppCompatImageButton closeButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
        if (closeButton != null) {
            viewId = ResourceIds.iconLeft;
            AppCompatImageView iconLeft = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
            if (iconLeft != null) {
                viewId = ResourceIds.iconRight;
                AppCompatImageView iconRight = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                if (iconRight != null) {
                    viewId = ResourceIds.rowLeft;
                    LinearLayoutCompat rowLeft = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                    if (rowLeft != null) {
                        viewId = ResourceIds.rowRight;
                        LinearLayoutCompat rowRight = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                        if (rowRight != null) {
                            viewId = ResourceIds.emojiText;
                            EmojiTextView emojiText = (EmojiTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                            if (emojiText != null) {
                                viewId = ResourceIds.labelText;
                                TextView labelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                if (labelText != null) {
                                    viewId = ResourceIds.footerRow;
                                    LinearLayoutCompat footerRow = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                    if (footerRow != null) {
                                        // The root cast happens only after all eight lookups
                                        // succeed; a root of another type throws
                                        // ClassCastException instead.
                                        return new ItemInfoBinding((LinearLayoutCompat) view, closeButton, iconLeft, iconRight, rowLeft, rowRight, emojiText, labelText, footerRow);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a view lacking only the label text passes the first six checks, fails at
        // labelText, and the message names ResourceIds.labelText; the footer row is never looked
        // up.
        throw new NullPointerException("Missing required view with ID: ".concat(
            view.getResources().getResourceName(viewId)));
    }
}
