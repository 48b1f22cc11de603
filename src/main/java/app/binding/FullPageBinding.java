/*
 * Binds a full page layout, rooted at a LinearLayout, to twenty-two public views: a toolbar with
 * icon and title, search and input controls, several image buttons, menu rows, a content
 * container, a header, a card and a bottom bar. bind looks the children up one by one in a fixed
 * order and stops at the first absent ID, turning that ID into its resource name for the
 * exception. The root is both getRoot's value and the public pageLayout field, so both refer to
 * the same view object.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ir.velvania.mresalat.ResourceIds;

public final class FullPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final LinearLayoutCompat bottomBar;

  @NonNull
  public final AppCompatImageButton clearButton;

  @NonNull
  public final AppCompatImageButton filterButton;

  /**
   * This is the same object as rootView. bind takes it straight from the root rather than finding
   * it among the children.
   */
  @NonNull
  public final LinearLayout pageLayout;

  @NonNull
  public final AppCompatImageButton infoButton;

  @NonNull
  public final LinearLayoutCompat inputField;

  @NonNull
  public final LinearLayoutCompat menuButton;

  @NonNull
  public final LinearLayoutCompat menuRow;

  @NonNull
  public final LinearLayoutCompat moreRow;

  /**
   * This is the Material text field type. A plain EditText under this ID would fail the implicit
   * cast in bind with ClassCastException.
   */
  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView header;

  @NonNull
  public final CardView card;

  /**
   * The field is declared as plain View, so a view of any type with this ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView footer;

  @NonNull
  public final AppCompatImageButton sendButton;

  @NonNull
  public final AppCompatImageButton settingsButton;

  @NonNull
  public final LinearLayoutCompat toolbar;

  @NonNull
  public final ImageView toolbarIcon;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Arguments are stored unchanged. bind passes the root twice, once as rootView and once as
   * pageLayout.
   */
  private FullPageBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull LinearLayoutCompat bottomBar, @NonNull AppCompatImageButton clearButton,
      @NonNull AppCompatImageButton filterButton, @NonNull LinearLayout pageLayout,
      @NonNull AppCompatImageButton infoButton, @NonNull LinearLayoutCompat inputField,
      @NonNull LinearLayoutCompat menuButton, @NonNull LinearLayoutCompat menuRow,
      @NonNull LinearLayoutCompat moreRow, @NonNull TextInputEditText searchInput,
      @NonNull FrameLayout container, @NonNull AppCompatImageView header,
      @NonNull CardView card, @NonNull View divider, @NonNull TextView caption,
      @NonNull TextView footer, @NonNull AppCompatImageButton sendButton,
      @NonNull AppCompatImageButton settingsButton, @NonNull LinearLayoutCompat toolbar,
      @NonNull ImageView toolbarIcon, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomBar = bottomBar;
    this.clearButton = clearButton;
    this.filterButton = filterButton;
    this.pageLayout = pageLayout;
    this.infoButton = infoButton;
    this.inputField = inputField;
    this.menuButton = menuButton;
    this.menuRow = menuRow;
    this.moreRow = moreRow;
    this.searchInput = searchInput;
    this.container = container;
    this.header = header;
    this.card = card;
    this.divider = divider;
    this.caption = caption;
    this.footer = footer;
    this.sendButton = sendButton;
    this.settingsButton = settingsButton;
    this.toolbar = toolbar;
    this.toolbarIcon = toolbarIcon;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullPageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break exits with id still set to the missing
    // view's ID. Only a layout with all twenty-one looked-up children reaches the return.
    missingId: {
      id = ResourceIds.backButton;
      // findChildViewById searches the views below rootView, not rootView itself, so every ID here
      // must belong to a descendant of the root.
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = ResourceIds.bottomBar;
      LinearLayoutCompat bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = ResourceIds.clearButton;
      AppCompatImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = ResourceIds.filterButton;
      AppCompatImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      // The root view itself is also exposed as the page layout.
      LinearLayout pageLayout = (LinearLayout) rootView;

      // By this point the root has already been cast to LinearLayout. If it is, say, a
      // FrameLayout, bind throws ClassCastException there after the first four lookups passed,
      // before infoButton is searched for.
      id = ResourceIds.infoButton;
      AppCompatImageButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = ResourceIds.inputField;
      LinearLayoutCompat inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = ResourceIds.menuButton;
      LinearLayoutCompat menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = ResourceIds.menuRow;
      LinearLayoutCompat menuRow = ViewBindings.findChildViewById(rootView, id);
      if (menuRow == null) {
        break missingId;
      }

      id = ResourceIds.moreRow;
      LinearLayoutCompat moreRow = ViewBindings.findChildViewById(rootView, id);
      if (moreRow == null) {
        break missingId;
      }

      id = ResourceIds.searchInput;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ResourceIds.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ResourceIds.header;
      AppCompatImageView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ResourceIds.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = ResourceIds.divider;
      // Because this is typed only as View, no cast can fail for it.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = ResourceIds.footer;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = ResourceIds.sendButton;
      AppCompatImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = ResourceIds.settingsButton;
      AppCompatImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = ResourceIds.toolbar;
      LinearLayoutCompat toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.toolbarIcon;
      ImageView toolbarIcon = ViewBindings.findChildViewById(rootView, id);
      if (toolbarIcon == null) {
        break missingId;
      }

      id = ResourceIds.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // pageLayout goes in twice, filling both rootView and the public pageLayout field with the
      // root.
      return new FullPageBinding(pageLayout, backButton, bottomBar, clearButton, filterButton,
          pageLayout, infoButton, inputField, menuButton, menuRow, moreRow, searchInput, container,
          header, card, divider, caption, footer, sendButton, settingsButton, toolbar, toolbarIcon,
          toolbarTitle);
    }
    // Example: if every view up to searchInput exists but container does not, id still holds
    // ResourceIds.container here, and the message ends with that ID's qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
