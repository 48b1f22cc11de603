/*
 * Builds and shows a popup for one chat message: a vertical list of action entries filtered by a
 * Flags object, plus an optional horizontal row of emoji reactions. showPopup inflates the layout
 * and matches each title from the popup_menu_titles array against a label-to-boolean map. It
 * attaches click listeners that route through handleMenuClick or sendEmojiReaction to the caller's
 * MessageActions, and both paths dismiss the popup afterwards. The popup is placed from the
 * anchor's screen coordinates, then hidden and revealed by RevealOnLayoutListener after its first
 * layout pass. A title shows only if it equals a map key exactly, and acts only if it equals a
 * switch case, so the three sets of labels must stay identical.
 */
package app.chat.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.emoji2.widget.EmojiTextView;

import ir.velvania.mresalat.ArrayRes;
import ir.velvania.mresalat.ColorRes;
import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

/**
 * Holds no fields of its own; callers use the shared INSTANCE, and each popup keeps its state in
 * locals captured by its click listeners.
 */
public final class ChatPopupMenu {
    @org.jetbrains.annotations.NotNull()
    public static final app.chat.adapter.ChatPopupMenu INSTANCE = new ChatPopupMenu();
    
    /**
     * Private, so INSTANCE is the only instance.
     */
    private ChatPopupMenu() {
        super();
    }

    // Dispatches a tapped menu entry by its label, then closes the popup.
    private static void handleMenuClick(String label, MessageActions actions, ChatPageSchema item,
            PopupWindow popupWindow, View view) {
        // label is the title captured when the listener was built; a label matching no case falls
        // through to default and the popup still closes.
        if (label != null) {
            switch (label) {
                case "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc":
                    actions.share(item);
                    break;
                case "\u0631\u0648 \u0646\u0648\u0634\u062a \u0644\u06cc\u0646\u06a9 \u0627\u0631\u062c\u0627\u0639":
                    actions.copyLink(item);
                    break;
                case "\u0631\u0648\u0646\u0648\u0634\u062a":
                    actions.copy(item);
                    break;
                case "\u0630\u062e\u06cc\u0631\u0647 \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f\u0647\u0627":
                    actions.saveToFiles(item);
                    break;
                case "\u062d\u0630\u0641":
                    actions.delete(item);
                    break;
                case "\u067e\u0627\u0633\u062e":
                    actions.reply(item);
                    break;
                case "\u0627\u0631\u0633\u0627\u0644 \u0645\u062c\u062f\u062f":
                    actions.resend(item);
                    break;
                case "\u0630\u062e\u06cc\u0631\u0647 \u062f\u0631 \u06af\u0627\u0644\u0631\u06cc":
                    actions.saveToFiles(item);
                    break;
                case "\u0648\u06cc\u0631\u0627\u06cc\u0634":
                    actions.edit(item);
                    break;
                case "\u0628\u0627\u0632 \u0627\u0631\u0633\u0627\u0644":
                    actions.forward(item);
                    break;
                case "\u0630\u062e\u06cc\u0631\u0647 \u062f\u0631 \u0641\u0636\u0627\u06cc \u0634\u062e\u0635\u06cc":
                    actions.saveToPersonal(item);
                    break;
                default:
                    break;
            }
        }
        // Runs after any branch, including a null label, so every tap on an entry closes the menu.
        popupWindow.dismiss();
    }

    // Makes the emoji row as wide as the menu once the menu has been laid out.
    private static void syncEmojiWidth(LinearLayout emojiLayout, LinearLayout menuLayout) {
        // Reads the menu width, which is only non-zero after layout; showPopup therefore calls
        // this through popupView.post.
        emojiLayout.getLayoutParams().width = menuLayout.getWidth();
    }

    private static void sendEmojiReaction(MessageActions actions, ChatPageSchema item, String emoji,
            PopupWindow popupWindow, View view) {
        // The action runs before dismissal, with the emoji string exactly as listed in showPopup.
        actions.react(item, emoji);
        popupWindow.dismiss();
    }
    
    /**
     * The titles and icons arrays are read by the same index, so they must have the same order.
     * suppressRec hides the emoji row even when the flags allow it.
     */
    public final void showPopup(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    android.view.View anchorView, @org.jetbrains.annotations.NotNull()
    ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item, @org.jetbrains.annotations.NotNull()
    app.chat.adapter.ChatPopupMenu.Flags flags, boolean suppressRec, @org.jetbrains.annotations.NotNull()
    app.chat.adapter.ChatPopupMenu.MessageActions actions, @org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function1<? super android.view.View, kotlin.Unit> hideKeyboard) {
        // Runs first, with the anchor view, before anything is inflated or measured.
        hideKeyboard.invoke(anchorView);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the view is attached only once the PopupWindow shows it.
        View popupView = inflater.inflate(LayoutRes.popup_menu, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus while it is shown, for example for the back key.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setElevation(10.0f);
        LinearLayout menuLayout = (LinearLayout) popupView.findViewById(ResourceIds.popup_menu_items);
        // titles and icons form parallel arrays: entry i of one goes with entry i of the other.
        String[] titles = context.getResources().getStringArray(ArrayRes.popup_menu_titles);
        List<String> titleList = ArraysKt.toList(titles);
        TypedArray icons = context.getResources().obtainTypedArray(ArrayRes.popup_menu_icons);
        // Which menu entries are enabled, keyed by their label
        Map<String, Boolean> visibility = MapsKt.mapOf(
                TuplesKt.to("\u067e\u0627\u0633\u062e", flags.getPopUpMenuReply()),
                TuplesKt.to("\u0627\u0631\u0633\u0627\u0644 \u0645\u062c\u062f\u062f", flags.getPopUpMenuSend()),
                TuplesKt.to("\u0628\u0627\u0632 \u0627\u0631\u0633\u0627\u0644", flags.getPopUpMenuForward()),
                TuplesKt.to("\u062d\u0630\u0641", flags.getPopUpMenuDelete()),
                TuplesKt.to("\u0648\u06cc\u0631\u0627\u06cc\u0634", flags.getPopUpMenuEdit()),
                TuplesKt.to("\u0631\u0648\u0646\u0648\u0634\u062a", flags.getPopUpMenuCopy()),
                TuplesKt.to("\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc", flags.getPopUpMenuShare()),
                TuplesKt.to("\u0631\u0648 \u0646\u0648\u0634\u062a \u0644\u06cc\u0646\u06a9 \u0627\u0631\u062c\u0627\u0639",
                        flags.getCopyLink()),
                TuplesKt.to("\u0630\u062e\u06cc\u0631\u0647 \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f\u0647\u0627",
                        flags.getPopUpMenuSaveDownload()),
                TuplesKt.to("\u0630\u062e\u06cc\u0631\u0647 \u062f\u0631 \u06af\u0627\u0644\u0631\u06cc",
                        flags.getPopUpMenuSaveGallary()),
                TuplesKt.to("\u0630\u062e\u06cc\u0631\u0647 \u062f\u0631 \u0641\u0636\u0627\u06cc \u0634\u062e\u0635\u06cc",
                        flags.getPopUpMenuStorePersonal()));
        // Clears any children the layout file puts in the container, so only the entries added
        // below appear.
        menuLayout.removeAllViews();
        int index = 0;
        // index advances for every title, shown or not, so icons stay aligned with title
        // positions: if titles 0 and 1 are hidden, title 2 still gets icon 2.
        for (String title : titleList) {
            int nextIndex = index + 1;
            // A title with no map key gives null, which counts as hidden, the same as false.
            if (Boolean.TRUE.equals(visibility.get(title))) {
                View itemView = inflater.inflate(LayoutRes.popup_menu_item, menuLayout, false);
                ImageView iconView = (ImageView) itemView.findViewById(ResourceIds.popup_menu_item_icon);
                TextView titleView = (TextView) itemView.findViewById(ResourceIds.popup_menu_item_title);
                // Uses the physical screen width in integer arithmetic: 1080 px gives 1080 * 3 / 5
                // = 648 px per entry.
                int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
                itemView.getLayoutParams().width = widthPixels * 3 / 5;
                // Falls back to -1 when the icon array has no resource at this index.
                iconView.setImageResource(icons.getResourceId(index, -1));
                titleView.setText(title);
                // The lambda captures this title, the item and the popup, so each entry dispatches
                // its own label.
                itemView.setOnClickListener(v -> handleMenuClick(title, actions, item, popupWindow, v));
                menuLayout.addView(itemView);
            }
            index = nextIndex;
        }
        HorizontalScrollView emojiScroll = (HorizontalScrollView) popupView.findViewById(ResourceIds.popup_emoji_scroll);
        // The emoji row appears only when the caller does not suppress it and the flag enables it.
        if (!suppressRec && flags.getPopupShowRec()) {
            emojiScroll.setVisibility(View.VISIBLE);
            LinearLayout emojiLayout = (LinearLayout) popupView.findViewById(ResourceIds.popup_emoji_container);
            // post defers the width copy until after the next layout, when menuLayout has a real
            // width.
            popupView.post(() -> syncEmojiWidth(emojiLayout, menuLayout));
            emojiLayout.removeAllViews();
            List<String> emojis = CollectionsKt.listOf("\u2764\ufe0f", "\ud83d\udc4d", "\ud83d\udc4e",
                    "\ud83d\ude02", "\ud83d\udc4c", "\ud83d\ude4f", "\ud83d\ude00", "\ud83d\ude01", "\ud83e\udd23",
                    "\ud83d\ude0a", "\ud83d\ude0d", "\ud83d\ude18", "\ud83d\ude0e", "\ud83d\ude22", "\ud83d\ude2d",
                    "\ud83d\ude21", "\ud83d\udd25");
            // Each emoji gets its own view, with size 25 in scaled pixels and padding in raw
            // pixels.
            for (String emoji : emojis) {
                EmojiTextView emojiView = new EmojiTextView(context);
                emojiView.setText(emoji);
                emojiView.setTextSize(25.0f);
                emojiView.setPadding(15, 5, 15, 5);
                emojiView.setTextColor(Color.BLACK);
                emojiView.setBackgroundColor(ContextCompat.getColor(context, ColorRes.popup_emoji_background));
                emojiView.setOnClickListener(v -> sendEmojiReaction(actions, item, emoji, popupWindow, v));
                emojiLayout.addView(emojiView);
            }
        } else {
            // GONE rather than INVISIBLE, so the row adds nothing to the height measured below.
            emojiScroll.setVisibility(View.GONE);
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int anchorBottom = location[1] + anchorView.getHeight();
        // Converts 35 dp to pixels: with density 2.0 this is 70 px, added to the anchor's left
        // edge.
        int offsetX = (int) (35 * context.getResources().getDisplayMetrics().density);
        int x = location[0] + offsetX;
        // The popup has not been laid out yet, so it is measured here at its natural size to get a
        // usable height.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: with screen height 2000, anchor top 1500 and anchor height 200, anchorBottom is
        // 1700 and the space below is 300; a 400 px popup needs 420, so y = 1500 - 400 - 80 =
        // 1020, above the anchor.
        int popupHeight = popupView.getMeasuredHeight();
        // Show above the anchor when there is not enough room below it
        int y = screenHeight - anchorBottom < popupHeight + 20
                ? location[1] - popupHeight - 80
                : anchorBottom - 80;
        // With RIGHT, x is measured from the right screen edge. Any gravity flag other than LEFT
        // gives the right-aligned form.
        popupWindow.showAtLocation(anchorView, flags.getPopUpGravity() == Gravity.LEFT ? Gravity.TOP | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT, x, y);
        popupWindow.update();
        // Hidden right after showing; RevealOnLayoutListener makes it visible on the first global
        // layout and animates it in from there.
        popupView.setVisibility(View.INVISIBLE);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new RevealOnLayoutListener(popupView));
        // Recycled only after the loop has read every icon id; the click listeners never touch the
        // TypedArray.
        icons.recycle();
    }
    
    /**
     * Immutable set of popup options read by showPopup; equals and hashCode cover all fourteen
     * fields.
     */
    public static final class Flags {
        /**
         * showPopup compares this with Gravity.LEFT only; any other value gives right alignment.
         */
        private final int popUpGravity;
        private final boolean popUpMenuShare;
        private final boolean popUpMenuForward;
        private final boolean popUpMenuReply;
        private final boolean popUpMenuCopy;
        private final boolean popUpMenuEdit;
        private final boolean popUpMenuSend;
        private final boolean popUpMenuDelete;
        private final boolean copyLink;
        /**
         * Enables the emoji row, subject also to showPopup's suppressRec argument.
         */
        private final boolean popupShowRec;
        private final int popUpStyle;
        private final boolean popUpMenuSaveDownload;
        private final boolean popUpMenuSaveGallary;
        private final boolean popUpMenuStorePersonal;
        
        /**
         * All arguments are positional and most are booleans, so swapping two of them still
         * compiles but enables the wrong entries.
         */
        public Flags(int popUpGravity, boolean popUpMenuShare, boolean popUpMenuForward, boolean popUpMenuReply, boolean popUpMenuCopy, boolean popUpMenuEdit, boolean popUpMenuSend, boolean popUpMenuDelete, boolean copyLink, boolean popupShowRec, int popUpStyle, boolean popUpMenuSaveDownload, boolean popUpMenuSaveGallary, boolean popUpMenuStorePersonal) {
            super();
            this.popUpGravity = popUpGravity;
            this.popUpMenuShare = popUpMenuShare;
            this.popUpMenuForward = popUpMenuForward;
            this.popUpMenuReply = popUpMenuReply;
            this.popUpMenuCopy = popUpMenuCopy;
            this.popUpMenuEdit = popUpMenuEdit;
            this.popUpMenuSend = popUpMenuSend;
            this.popUpMenuDelete = popUpMenuDelete;
            this.copyLink = copyLink;
            this.popupShowRec = popupShowRec;
            this.popUpStyle = popUpStyle;
            this.popUpMenuSaveDownload = popUpMenuSaveDownload;
            this.popUpMenuSaveGallary = popUpMenuSaveGallary;
            this.popUpMenuStorePersonal = popUpMenuStorePersonal;
        }
        
        public final int getPopUpGravity() {
            return popUpGravity;
        }
        
        public final boolean getPopUpMenuShare() {
            return popUpMenuShare;
        }
        
        public final boolean getPopUpMenuForward() {
            return popUpMenuForward;
        }
        
        public final boolean getPopUpMenuReply() {
            return popUpMenuReply;
        }
        
        public final boolean getPopUpMenuCopy() {
            return popUpMenuCopy;
        }
        
        public final boolean getPopUpMenuEdit() {
            return popUpMenuEdit;
        }
        
        public final boolean getPopUpMenuSend() {
            return popUpMenuSend;
        }
        
        public final boolean getPopUpMenuDelete() {
            return popUpMenuDelete;
        }
        
        public final boolean getCopyLink() {
            return copyLink;
        }
        
        public final boolean getPopupShowRec() {
            return popupShowRec;
        }
        
        public final int getPopUpStyle() {
            return popUpStyle;
        }
        
        public final boolean getPopUpMenuSaveDownload() {
            return popUpMenuSaveDownload;
        }
        
        public final boolean getPopUpMenuSaveGallary() {
            return popUpMenuSaveGallary;
        }
        
        public final boolean getPopUpMenuStorePersonal() {
            return popUpMenuStorePersonal;
        }
        
        @java.lang.Override()
        @org.jetbrains.annotations.NotNull()
        public java.lang.String toString() {
            return "Flags(popUpGravity=" + popUpGravity + ", popUpMenuShare=" + popUpMenuShare
                    + ", popUpMenuForward=" + popUpMenuForward + ", popUpMenuReply=" + popUpMenuReply
                    + ", popUpMenuCopy=" + popUpMenuCopy + ", popUpMenuEdit=" + popUpMenuEdit
                    + ", popUpMenuSend=" + popUpMenuSend + ", popUpMenuDelete=" + popUpMenuDelete
                    + ", copyLink=" + copyLink + ", popupShowRec=" + popupShowRec + ", popUpStyle=" + popUpStyle
                    + ", popUpMenuSaveDownload=" + popUpMenuSaveDownload
                    + ", popUpMenuSaveGallary=" + popUpMenuSaveGallary
                    + ", popUpMenuStorePersonal=" + popUpMenuStorePersonal + ")";
        }
        
        @java.lang.Override()
        public int hashCode() {
            // Folds the fields in declaration order with multiplier 31, booleans as 1 or 0, so
            // objects that are equal always hash the same.
            int result = Integer.hashCode(popUpGravity);
            result = result * 31 + (popUpMenuShare ? 1 : 0);
            result = result * 31 + (popUpMenuForward ? 1 : 0);
            result = result * 31 + (popUpMenuReply ? 1 : 0);
            result = result * 31 + (popUpMenuCopy ? 1 : 0);
            result = result * 31 + (popUpMenuEdit ? 1 : 0);
            result = result * 31 + (popUpMenuSend ? 1 : 0);
            result = result * 31 + (popUpMenuDelete ? 1 : 0);
            result = result * 31 + (copyLink ? 1 : 0);
            result = result * 31 + (popupShowRec ? 1 : 0);
            result = result * 31 + Integer.hashCode(popUpStyle);
            result = result * 31 + (popUpMenuSaveDownload ? 1 : 0);
            result = result * 31 + (popUpMenuSaveGallary ? 1 : 0);
            result = result * 31 + (popUpMenuStorePersonal ? 1 : 0);
            return result;
        }
        
        @java.lang.Override()
        public boolean equals(@org.jetbrains.annotations.Nullable()
        java.lang.Object other) {
            if (this == other) {
                return true;
            }
            // Also returns false for null, since instanceof fails on null.
            if (!(other instanceof Flags)) {
                return false;
            }
            Flags that = (Flags) other;
            if (popUpGravity != that.popUpGravity) {
                return false;
            }
            if (popUpMenuShare != that.popUpMenuShare) {
                return false;
            }
            if (popUpMenuForward != that.popUpMenuForward) {
                return false;
            }
            if (popUpMenuReply != that.popUpMenuReply) {
                return false;
            }
            if (popUpMenuCopy != that.popUpMenuCopy) {
                return false;
            }
            if (popUpMenuEdit != that.popUpMenuEdit) {
                return false;
            }
            if (popUpMenuSend != that.popUpMenuSend) {
                return false;
            }
            if (popUpMenuDelete != that.popUpMenuDelete) {
                return false;
            }
            if (copyLink != that.copyLink) {
                return false;
            }
            if (popupShowRec != that.popupShowRec) {
                return false;
            }
            if (popUpStyle != that.popUpStyle) {
                return false;
            }
            if (popUpMenuSaveDownload != that.popUpMenuSaveDownload) {
                return false;
            }
            if (popUpMenuSaveGallary != that.popUpMenuSaveGallary) {
                return false;
            }
            return popUpMenuStorePersonal == that.popUpMenuStorePersonal;
        }
    }
    
    /**
     * Receives the taps from the popup; each call gets the message the popup was opened for and
     * runs before the popup is dismissed.
     */
    public static abstract interface MessageActions {
        
        public abstract void copy(@org.jetbrains.annotations.NotNull()
        ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item);
        
        public abstract void forward(@org.jetbrains.annotations.NotNull()
        ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item);
        
        public abstract void reply(@org.jetbrains.annotations.NotNull()
        ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item);
        
        public abstract void resend(@org.jetbrains.annotations.NotNull()
        ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item);
        
        public abstract void edit(@org.jetbrains.annotations.NotNull()
        ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item);
        
        public abstract void saveToFiles(@org.jetbrains.annotations.NotNull()
        ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item);
        
        public abstract void delete(@org.jetbrains.annotations.NotNull()
        ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item);
        
        public abstract void share(@org.jetbrains.annotations.NotNull()
        ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item);
        
        public abstract void saveToPersonal(@org.jetbrains.annotations.NotNull()
        ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item);
        
        public abstract void copyLink(@org.jetbrains.annotations.NotNull()
        ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item);
        
        /**
         * emoji is one of the fixed strings listed in showPopup.
         */
        public abstract void react(@org.jetbrains.annotations.NotNull()
        ir.velvania.mresalat.ui.localdatabase.ChatPageSchema item, @org.jetbrains.annotations.NotNull()
        java.lang.String emoji);
    }
}
