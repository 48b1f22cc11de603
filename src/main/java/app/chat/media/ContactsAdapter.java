/*
 * Binds a list of FullForwardListSchema contacts to rows built from the item_contact layout. Each
 * bind fills the name, a first-letter badge on a colour chosen from the name, an avatar loaded
 * through Glide, and a last-seen text measured against the timeDateModel given at construction.
 * Tapping a row hands its item to onItemClicked. updateItems swaps the contents of the held list
 * in place and redraws every row. Item ids and view types are both just the row position.
 */
package app.chat.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.imageview.ShapeableImageView;

import kotlin.text.StringsKt;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel;
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema;
import ir.velvania.mresalat.ui.utils.NameColorPalette;
import ir.velvania.mresalat.ui.utils.TimeDateFactory;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ContactsAdapter extends RecyclerView.Adapter {
   /**
    * The reference time that each row's last-seen time is measured against; it is final, so every
    * text in this adapter is relative to the same moment.
    */
   private final TimeDateModel timeDateModel;
   /**
    * Held by reference, not copied: updateItems clears and refills this same list, so it must be
    * mutable and the caller's list changes with it.
    */
   private final List mList;
   private Context context;
   /**
    * Receives the FullForwardListSchema of the tapped row.
    */
   private Function1 onItemClicked;

   public ContactsAdapter(List mList, TimeDateModel timeDateModel, Function1 onItemClicked) {
      super();
      Intrinsics.checkNotNullParameter(mList, "mList");
      Intrinsics.checkNotNullParameter(timeDateModel, "timeDateModel");
      Intrinsics.checkNotNullParameter(onItemClicked, "onItemClicked");
      this.mList = mList;
      this.timeDateModel = timeDateModel;
      this.onItemClicked = onItemClicked;
      // Stable ids come from getItemId, which returns the position, so an id follows the slot
      // rather than the contact.
      this.setHasStableIds(true);
   }

   /**
    * Replaces every item with those of itemsNew while keeping the same list object, then redraws
    * all rows because no finer change is reported.
    */
   public final void updateItems(List itemsNew) {
      Intrinsics.checkNotNullParameter(itemsNew, "itemsNew");
      this.mList.clear();
      this.mList.addAll((Collection)itemsNew);
      this.notifyDataSetChanged();
   }

   public void bindItem(final ContactsAdapter.ChatViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      final FullForwardListSchema ItemsViewModel = (FullForwardListSchema)this.mList.get(position);
      // The unread count and send date are hidden on every bind (8 is View.GONE), so contact rows
      // never show them.
      holder.getUnreadNumber().setVisibility(8);
      holder.getMessage_send_date().setVisibility(8);
      String diff;
      // A non-empty last-seen year means a full timestamp is stored: its six parts are turned into
      // a TimeDateModel and formatDaysAgo compares it with the adapter's reference time. With an
      // empty year, a fixed text is shown instead.
      if (ItemsViewModel.getLastSeenYear().toString().length() > 0) {
         diff = (new TimeDateFactory()).formatDaysAgo(this.timeDateModel, new TimeDateModel(ItemsViewModel.getLastSeenYear().toString(), ItemsViewModel.getLastSeenMonth().toString(), ItemsViewModel.getLastSeenDay().toString(), ItemsViewModel.getLastSeenHour().toString(), ItemsViewModel.getLastSeenMinute().toString(), ItemsViewModel.getLastSeenSecond().toString()));
      } else {
         diff = "لحظاتی پیش";
      }

      holder.getLastMessage().setText((CharSequence)diff.toString());
      // 0 is View.VISIBLE; the avatar image is shown for every contact.
      holder.getAvatarImage().setVisibility(0);
      String profilePic = ItemsViewModel.getAvatarThumbnailUrl();
      // Throws if the contact has no thumbnail url, so every item must carry one.
      Intrinsics.checkNotNull(profilePic);
      // a random query parameter keeps the image from being served from cache
      String profilePicture = profilePic + "?cacheBust=" + UUID.randomUUID();
      // The row is made long-clickable, but only a plain click listener is set here.
      holder.getSingle_chat_list_item().setLongClickable(true);
      // The listener captures this bind's item, and setting it on each bind replaces the one from
      // the row's earlier contents.
      holder.getSingle_chat_list_item().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         public final void onClick(View it) {
            ContactsAdapter.this.onItemClicked.invoke(ItemsViewModel);
         }
      }));
      holder.getUserName().setText((CharSequence)ItemsViewModel.getContactName());
      NameColorPalette palette = new NameColorPalette();
      String contactName = ItemsViewModel.getContactName();
      // The colour is picked by NameColorPalette from the name alone and becomes the avatar's
      // background.
      int colorID = palette.pickColor(contactName);
      holder.getAvatarImage().setBackgroundColor(colorID);
      // The badge shows the name's first character, for example "Alex" gives "A", and an empty
      // name gives "?". Glide then loads the cache-busted url into the avatar with no placeholder
      // and a circle crop.
      holder.getAvatarText().setText((CharSequence)(contactName.length() > 0 ? String.valueOf(StringsKt.first(contactName)) : "?"));
      ((RequestBuilder)((RequestBuilder)Glide.with(holder.getAvatarImage().getContext()).load(profilePicture).placeholder(null)).circleCrop()).into(holder.getAvatarImage());
      holder.getUserName().setText((CharSequence)ItemsViewModel.getContactName());
   }

   @Override
   public ContactsAdapter.ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // attachToRoot is false because RecyclerView adds the row to the parent itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_contact, parent, false);
      Context parentContext = parent.getContext();
      // The adapter keeps the context of the last parent that created a holder; getContext returns
      // null until the first holder is made.
      this.context = parentContext;
      Intrinsics.checkNotNull(view);
      return new ContactsAdapter.ChatViewHolder(view);
   }

   public final Context getContext() {
      return this.context;
   }

   @Override
   public int getItemCount() {
      return this.mList.size();
   }

   @Override
   public long getItemId(int position) {
      // The id is the position, matching the stable-id setting in the constructor.
      return (long)position;
   }

   @Override
   public int getItemViewType(int position) {
      // Each position is its own view type, so RecyclerView only reuses a holder for the same
      // position; onCreateViewHolder ignores the type and always inflates the same layout.
      return position;
   }

   public final List<FullForwardListSchema> getMList() {
      // The live list, not a copy; changes to it show only after a notify call such as the one in
      // updateItems.
      return this.mList;
   }

   public final void setContext(Context context) {
      this.context = context;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only creates ChatViewHolder.
      this.bindItem((ContactsAdapter.ChatViewHolder)holder, position);
   }

   /**
    * Looks up all its child views once; each lookup is checked for null, so the layout must
    * contain every id or the constructor throws.
    */
   public final class ChatViewHolder extends RecyclerView.ViewHolder {
      private final TextView avatarText;
      private final ShapeableImageView avatarImage;
      private final TextView userName;
      private final LinearLayoutCompat lastMessageWrapper;
      private final TextView lastMessage;
      /**
       * Only read and written through its accessors; nothing in this adapter sets it.
       */
      private boolean isselected;
      private final LinearLayoutCompat single_chat_list_item;
      private final TextView unreadNumber;
      private final AppCompatImageView filetype_icon;
      private final TextView message_send_date;

      public ChatViewHolder(View ItemView) {
         super(ItemView);
         Intrinsics.checkNotNullParameter(ItemView, "ItemView");
         View view = this.itemView.findViewById(ResourceIds.avatar_image);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.avatarImage = (ShapeableImageView)view;
         view = this.itemView.findViewById(ResourceIds.user_name);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.userName = (TextView)view;
         view = this.itemView.findViewById(ResourceIds.avatar_text);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.avatarText = (TextView)view;
         view = this.itemView.findViewById(ResourceIds.last_message_wrapper);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.lastMessageWrapper = (LinearLayoutCompat)view;
         view = this.itemView.findViewById(ResourceIds.last_message);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.lastMessage = (TextView)view;
         view = this.itemView.findViewById(ResourceIds.single_chat_list_item);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.single_chat_list_item = (LinearLayoutCompat)view;
         view = this.itemView.findViewById(ResourceIds.unread_number);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.unreadNumber = (TextView)view;
         view = this.itemView.findViewById(ResourceIds.filetype_icon);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.filetype_icon = (AppCompatImageView)view;
         view = this.itemView.findViewById(ResourceIds.message_send_date);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.message_send_date = (TextView)view;
      }

      public final ShapeableImageView getAvatarImage() {
         return this.avatarImage;
      }

      public final TextView getAvatarText() {
         return this.avatarText;
      }

      public final AppCompatImageView getFiletype_icon() {
         return this.filetype_icon;
      }

      public final boolean getIsselected() {
         return this.isselected;
      }

      public final TextView getLastMessage() {
         return this.lastMessage;
      }

      public final LinearLayoutCompat getLastMessageWrapper() {
         return this.lastMessageWrapper;
      }

      public final TextView getMessage_send_date() {
         return this.message_send_date;
      }

      public final LinearLayoutCompat getSingle_chat_list_item() {
         return this.single_chat_list_item;
      }

      public final TextView getUnreadNumber() {
         return this.unreadNumber;
      }

      public final TextView getUserName() {
         return this.userName;
      }

      public final void setIsselected(boolean isselected) {
         this.isselected = isselected;
      }
   }
}
