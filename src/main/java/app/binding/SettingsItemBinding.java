/*
 * Binds a layout whose LinearLayoutCompat root holds a title, subtitle, icon, back button and a
 * radio group with two options. inflate creates the views and passes the root to bind. bind looks
 * up the seven children in a fixed order, stops at the first that is missing and throws with its
 * resource name; otherwise it casts the root and builds the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.imageview.ShapeableImageView;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsItemBinding implements ViewBinding {

  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * The two radio buttons are bound as separate fields next to their group; which one is checked
   * is read from the views, not tracked by this class.
   */
  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final RadioButton optionOne;

  @NonNull
  public final RadioButton optionTwo;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  private final LinearLayoutCompat rootView;

  private SettingsItemBinding(
      @NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageButton backButton, @NonNull RadioGroup optionGroup,
      @NonNull RadioButton optionOne, @NonNull RadioButton optionTwo,
      @NonNull ShapeableImageView icon, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.optionGroup = optionGroup;
    this.optionOne = optionOne;
    this.optionTwo = optionTwo;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root that bind casts; attachToParent
    // true then needs a non-null parent.
    View root = inflater.inflate(LayoutRes2.settingsItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookup order differs from field order: title is checked first, so with title and subtitle
      // both missing, the message names the title id.
      id = ResourceIds.settingsTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds.settingsBackButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = ResourceIds.settingsOptionGroup;
      RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      id = ResourceIds.settingsOptionOne;
      RadioButton optionOne = ViewBindings.findChildViewById(rootView, id);
      if (optionOne == null) {
        break missingId;
      }

      id = ResourceIds.settingsOptionTwo;
      RadioButton optionTwo = ViewBindings.findChildViewById(rootView, id);
      if (optionTwo == null) {
        break missingId;
      }

      id = ResourceIds.settingsIcon;
      ShapeableImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds.settingsSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which differs from the lookup order
      // above. The two RadioButton and two TextView parameters would still compile if swapped, so
      // keep them matched by name.
      return new SettingsItemBinding((LinearLayoutCompat) rootView, backButton, optionGroup,
          optionOne, optionTwo, icon, subtitle, title);
    }
    // Reached only through a break, when id holds the last id assigned, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
