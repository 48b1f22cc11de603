/*
 * Binds the private-chat screen differently from the labelled-block bindings. The constructor
 * finds every view through the find helper, which throws a NullPointerException naming the first
 * missing resource. The nested ToolbarPanel and ReplyItem do the same, but only under their own
 * root views. inflate never attaches while inflating; it adds the root to parent itself when
 * attachToParent is set, so bind always receives the layout's own root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ir.velvania.mresalat.R;

/**
 * The screen of PvChatActivityHaybrid (activity_pv_chat_haybrid): the toolbar, the message list
 * with its unread badge, the attachment area and the footer holding the reply bar. (The activity
 * imports it under the name HomeBinding; app.binding.HomeBinding is home.xml's.)
 */
public final class PvChatHaybridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ToolbarPanel toolbarPanel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView unreadBadge;

  @NonNull
  public final FrameLayout stubFour;

  @NonNull
  public final LinearLayout footerContainer;

  @NonNull
  public final ReplyItem replyItemLayout;

  /**
   * Lookups happen in field order, so construction stops at the first absent id. The toolbarPanel
   * children are searched only below the toolbarPanel view.
   */
  private PvChatHaybridBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // The panel's constructor throws if any of its four children is missing, before recyclerView
    // is looked up.
    this.toolbarPanel = new ToolbarPanel(find(rootView, R.id.toolbarPanel));
    this.recyclerView = find(rootView, R.id.recyclerView);
    this.unreadBadge = find(rootView, R.id.unreadBadge);
    this.stubFour = find(rootView, R.id.stubFour);
    this.footerContainer = find(rootView, R.id.footerContainer);
    this.replyItemLayout = new ReplyItem(find(rootView, R.id.replyItemLayout));
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PvChatHaybridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PvChatHaybridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root rather than parent, which is
    // what the FrameLayout cast in bind needs.
    View root = inflater.inflate(R.layout.activity_pv_chat_haybrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PvChatHaybridBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout, or this cast throws ClassCastException before any view is
    // searched.
    return new PvChatHaybridBinding((FrameLayout) rootView);
  }

  /**
   * The caller's declared field type picks T. A view of another class throws ClassCastException at
   * the caller's assignment, while a null result throws here with the resource name.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }

  /** The toolbar: the peer's name and label, and the coloured circle with its initial. */
  public static final class ToolbarPanel implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final FrameLayout frameTop;

    @NonNull
    public final TextView emojiText;

    @NonNull
    public final TextView labelText;

    /**
     * Package-private, so code outside app.binding cannot build one. The enclosing constructor
     * passes it the toolbarPanel view.
     */
    ToolbarPanel(@NonNull View rootView) {
      this.rootView = rootView;
      this.titleText = find(rootView, R.id.titleText);
      this.frameTop = find(rootView, R.id.frameTop);
      this.emojiText = find(rootView, R.id.emojiText);
      this.labelText = find(rootView, R.id.labelText);
    }

    @Override
    @NonNull
    public View getRoot() {
      return rootView;
    }
  }

  /** The reply bar above the input: the replied author, a preview of the message and a close button. */
  public static final class ReplyItem implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView haybridResendTextF;

    @NonNull
    public final TextView haybridAddTextF;

    @NonNull
    public final AppCompatImageView replyImage;

    @NonNull
    public final AppCompatImageButton replyCloseButton;

    /**
     * Built from the replyItemLayout view. Its four lookups stay within that subtree and throw on
     * the first missing id.
     */
    ReplyItem(@NonNull View rootView) {
      this.rootView = rootView;
      this.haybridResendTextF = find(rootView, R.id.haybridResendTextF);
      this.haybridAddTextF = find(rootView, R.id.haybridAddTextF);
      this.replyImage = find(rootView, R.id.replyImage);
      this.replyCloseButton = find(rootView, R.id.replyCloseButton);
    }

    @Override
    @NonNull
    public View getRoot() {
      return rootView;
    }
  }
}
