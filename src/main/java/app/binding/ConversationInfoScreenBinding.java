/*
 * Binds the conversation info screen by looking every view up in the constructor, so a missing
 * view makes bind throw rather than leave a null field. The toolbar, the header and the rows are
 * each wrapped in a Row subclass that searches only inside its own row view. Ids such as
 * backButton or copyButton must therefore exist under that row, and a view with the same id
 * elsewhere is never picked. bind itself does no lookup: all of it happens while the constructor
 * runs.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import ir.velvania.mresalat.R;

/**
 * The screen of ConversationInfoActivity (activity_conversation_info): toolbar, header, the
 * username, notification and details rows, the message and profile buttons, and the media tabs.
 * (ConversationInfoBinding is conversation_info's, a layout of other views.)
 */
public final class ConversationInfoScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Header header;

  @NonNull
  public final UsernameRow usernameRow;

  @NonNull
  public final NotificationRow notificationRow;

  @NonNull
  public final Row detailsRow;

  @NonNull
  public final MaterialButton messageButton;

  @NonNull
  public final MaterialButton profileButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Lookups run in field order, and each row's own views are checked before the next row is found,
   * so when several views are missing the exception names the first of them, starting with the
   * toolbar's.
   */
  private ConversationInfoScreenBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = new Toolbar(find(rootView, R.id.infoToolbar));
    this.header = new Header(find(rootView, R.id.infoHeader));
    this.usernameRow = new UsernameRow(find(rootView, R.id.usernameRow));
    this.notificationRow = new NotificationRow(find(rootView, R.id.notificationRow));
    this.detailsRow = new Row(find(rootView, R.id.detailsRow));
    this.messageButton = find(rootView, R.id.messageButton);
    this.profileButton = find(rootView, R.id.profileButton);
    this.tabLayout = find(rootView, R.id.tabLayout);
    this.viewPager = find(rootView, R.id.viewPager);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationInfoScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationInfoScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without attaching, which lets parent supply its layout
    // params. It is added only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_conversation_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationInfoScreenBinding bind(@NonNull View rootView) {
    // Casts the root, so a root that is not a LinearLayout fails here before any lookup.
    return new ConversationInfoScreenBinding((LinearLayout) rootView);
  }

  /**
   * T is inferred from the field being assigned and is not checked here, so a view of another type
   * under the id fails with ClassCastException at the assignment. View.findViewById matches the
   * given view itself as well as its descendants.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }

  /** A row the screen only shows or hides. */
  public static class Row implements ViewBinding {
    @NonNull
    private final View rootView;

    /**
     * Package-private, so only code in app.binding can create a row binding.
     */
    Row(@NonNull View rootView) {
      this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
      return rootView;
    }
  }

  public static final class Toolbar extends Row {
    @NonNull
    public final AppCompatImageButton backButton;

    @NonNull
    public final AppCompatImageButton menuButton;

    @NonNull
    public final AppCompatImageButton actionButton;

    Toolbar(@NonNull View rootView) {
      super(rootView);
      this.backButton = find(rootView, R.id.backButton);
      this.menuButton = find(rootView, R.id.menuButton);
      this.actionButton = find(rootView, R.id.actionButton);
    }
  }

  public static final class Header extends Row {
    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView avatarLetter;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView subtitleText;

    Header(@NonNull View rootView) {
      super(rootView);
      this.avatarImage = find(rootView, R.id.avatarImage);
      this.avatarLetter = find(rootView, R.id.avatarLetter);
      this.nameText = find(rootView, R.id.nameText);
      this.subtitleText = find(rootView, R.id.subtitleText);
    }
  }

  public static final class UsernameRow extends Row {
    @NonNull
    public final TextView usernameText;

    @NonNull
    public final AppCompatImageButton copyButton;

    UsernameRow(@NonNull View rootView) {
      super(rootView);
      this.usernameText = find(rootView, R.id.usernameText);
      this.copyButton = find(rootView, R.id.copyButton);
    }
  }

  public static final class NotificationRow extends Row {
    @NonNull
    public final SwitchCompat notificationSwitch;

    NotificationRow(@NonNull View rootView) {
      super(rootView);
      this.notificationSwitch = find(rootView, R.id.notificationSwitch);
    }
  }
}
