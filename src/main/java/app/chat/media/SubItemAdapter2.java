/*
 * Lists ServiceSubItem entries, each with an icon and a title from the item_sub_item layout, and
 * passes the tapped entry to onItemClicked. Entries that need login are hidden when the adapter
 * was built for a logged-out user. The tracker is only stored and handed back; binding never reads
 * it.
 */
package app.chat.media;

import androidx.recyclerview.selection.SelectionTracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat3.ServiceSubItem;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SubItemAdapter2 extends RecyclerView.Adapter {
   private final List mList;
   /**
    * Fixed for the adapter's life; bindItem checks it against each item's login flag.
    */
   private final boolean loggedIn;
   private Context context;
   /**
    * Receives the ServiceSubItem of the tapped row.
    */
   private Function1 onItemClicked;
   private SelectionTracker tracker;

   public SubItemAdapter2(List mList, boolean loggedIn, Function1 onItemClicked) {
      super();
      Intrinsics.checkNotNullParameter(mList, "mList");
      Intrinsics.checkNotNullParameter(onItemClicked, "onItemClicked");
      this.mList = mList;
      this.loggedIn = loggedIn;
      this.onItemClicked = onItemClicked;
      this.setHasStableIds(true);
   }

   public void bindItem(final SubItemAdapter2.SubItemViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      final ServiceSubItem ItemsViewModel = (ServiceSubItem)this.mList.get(position);
      // areEqual treats a null login flag as not needing login. For example, an item with
      // needLogin true is hidden when loggedIn is false and shown when it is true.
      if (Intrinsics.areEqual(ItemsViewModel.getNeedLogin(), true) && !this.loggedIn) {
         // 8 is View.GONE; the hidden row gets no new icon, title or click listener.
         holder.getSubitem_main_layout().setVisibility(8);
      } else {
         // Visibility is set in both branches so a reused holder never keeps a hidden state from
         // an earlier bind.
         holder.getSubitem_main_layout().setVisibility(0);
         // getIcon is used as a drawable resource id.
         holder.getSubitem_title_icon().setImageResource(ItemsViewModel.getIcon());
         holder.getSubitem_title().setText(ItemsViewModel.getSubSubTitle());
         holder.getSubitem_main_layout().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
               SubItemAdapter2.this.onItemClicked.invoke(ItemsViewModel);
            }
         }));
      }

   }

   @Override
   public SubItemAdapter2.SubItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // attachToRoot is false because RecyclerView attaches the row itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_sub_item, parent, false);
      Context parentContext = parent.getContext();
      this.context = parentContext;
      Intrinsics.checkNotNull(view);
      return new SubItemAdapter2.SubItemViewHolder(view);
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
      // Ids are positions, matching setHasStableIds(true) in the constructor.
      return (long)position;
   }

   @Override
   public int getItemViewType(int position) {
      // One view type per position, so holders are only reused at the same position;
      // onCreateViewHolder ignores the type.
      return position;
   }

   public final List<ServiceSubItem> getMList() {
      // The live list, not a copy.
      return this.mList;
   }

   public final SelectionTracker getTracker() {
      return this.tracker;
   }

   public final void setContext(Context context) {
      this.context = context;
   }

   public final void setTracker(SelectionTracker tracker) {
      this.tracker = tracker;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((SubItemAdapter2.SubItemViewHolder)holder, position);
   }

   public final class SubItemViewHolder extends RecyclerView.ViewHolder {
      private final LinearLayoutCompat subitem_main_layout;
      private final AppCompatImageView subitem_title_icon;
      private final TextView subitem_title;

      public SubItemViewHolder(View ItemView) {
         super(ItemView);
         Intrinsics.checkNotNullParameter(ItemView, "ItemView");
         View view = this.itemView.findViewById(ResourceIds.subitem_main_layout);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.subitem_main_layout = (LinearLayoutCompat)view;
         view = this.itemView.findViewById(ResourceIds.subitem_title_icon);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.subitem_title_icon = (AppCompatImageView)view;
         view = this.itemView.findViewById(ResourceIds.subitem_title);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.subitem_title = (TextView)view;
      }

      public final LinearLayoutCompat getSubitem_main_layout() {
         return this.subitem_main_layout;
      }

      public final TextView getSubitem_title() {
         return this.subitem_title;
      }

      public final AppCompatImageView getSubitem_title_icon() {
         return this.subitem_title_icon;
      }
   }
}
