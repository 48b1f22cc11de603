/*
 * Lists ServiceTopItem entries as titled rows and passes the tapped item to the click callback.
 * The context field stays null until the first onCreateViewHolder stores the parent's context, and
 * each later creation overwrites it.
 */
package app.chat.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.chat3.ServiceTopItem;

import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ViewIds;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class SubItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List list;
    /**
     * Stored as kotlin.Function but cast to Function1 on click. The click throws ClassCastException if the
     * callback is not a Function1.
     */
    private kotlin.Function onItemClicked;
    public SubItemAdapter(List list, kotlin.Function onItemClicked) {
        super();

        Intrinsics.checkNotNullParameter(list, "List");
        Intrinsics.checkNotNullParameter(onItemClicked, "onItemClicked");

        this.list = list;
        this.onItemClicked = onItemClicked;


    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position and creates one holder per position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the item at position, shows its title and sets a click listener on the wrapper.
     */
    public void bindSubItem(SubItemViewHolder holder, int position) {

        Intrinsics.checkNotNullParameter(holder, "holder");
        ServiceTopItem serviceTopItem = (ServiceTopItem) this.list.get(position);
        holder.getSubItemTitle().setText(serviceTopItem.getTitle());
        // The listener captures this position's item and replaces any listener set by an earlier
        // bind of the holder.
        holder.getWrapper().setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(this, "this$0");
            Intrinsics.checkNotNullParameter(serviceTopItem, "$itemsViewModel");

            ((Function1) this.onItemClicked).invoke(serviceTopItem);
        });
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        this.bindSubItem((SubItemViewHolder) holder, position);
    }

    @Override
    public SubItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.subItem, parent, false);
        // This runs for every new holder, so getContext returns the most recent parent's context,
        // or null before the first one.
        this.context = parent.getContext();
        Intrinsics.checkNotNull(inflate);
        return new SubItemViewHolder(inflate);
    }

    /**
     * Caches the wrapper and title views; each lookup throws if the layout lacks that id.
     */
    public static final class SubItemViewHolder extends RecyclerView.ViewHolder {
        private final CoordinatorLayout wrapper;
        private final TextView subItemTitle;
        public SubItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(ViewIds.wrapper);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.wrapper = (CoordinatorLayout) findViewById;
            View findViewById2 = itemView.findViewById(ViewIds.subItemTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.subItemTitle = (TextView) findViewById2;
        }

        public final TextView getSubItemTitle() {
            return this.subItemTitle;
        }

        public final CoordinatorLayout getWrapper() {
            return this.wrapper;
        }
    }
}
