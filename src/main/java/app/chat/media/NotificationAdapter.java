/*
 * Shows notification rows, each with a description and a time label. TimeDateFactory turns the
 * item's updatedAt and the adapter's timeDateModel into relative text, and a fixed label is used
 * when updatedAt is null. updateData replaces the whole list and redraws every row. Each position
 * is both its own view type and its own stable id.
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

import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel;
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage;
import ir.velvania.mresalat.ui.utils.TimeDateFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private final String userId;
    private List<ContentChatPage> mList;
    private kotlin.Function<?> onItemClicked;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first row is
     * created.
     */
    private Context context;
    private TimeDateModel timeDateModel;

    public final void updateData(List<ContentChatPage> itemsNew) {
        // Copies into a new list, so later changes to the caller's list do not reach the adapter
        // without another call.
        mList = new ArrayList<>(itemsNew);

        // Every row is rebound; because ids equal positions, they cannot tell old and new items
        // apart.
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                LayoutRes.notificationItem,
                parent, false
        );

        context = parent.getContext();
        return new NotificationViewHolder(Objects.requireNonNull(view));
    }// here we connect to row view withholder

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {


        ContentChatPage item = mList.get(position);


        if (item.getUpdatedAt() != null) {


            TimeDateFactory timeDateFactory = new TimeDateFactory();

            TimeDateModel d = item.getUpdatedAt();

            holder.getNotif_time().setText(timeDateFactory.formatRelativeTime(timeDateModel, d));
        } else {
            holder.getNotif_time().setText("لحظاتی پیش");
        }

        holder.getNotif_description().setText(item.getText());

        holder.getNotif_mainlayout().setOnClickListener(view -> {
            // clicks on the row are ignored
        });
    }

    /**
     * The base implementation forwards to the two-argument onBindViewHolder, so every bind, with
     * or without payloads, is a full bind.
     */
    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position, List<Object> payloads) {
        //It is for when for not refresh and just for item that changes
        super.onBindViewHolder(holder, position, payloads);
        ContentChatPage item = mList.get(position);



    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position and each new position creates a new holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Stable ids equal the position, so after updateData an id names a slot rather than a
     * particular notification.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public final class NotificationViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayoutCompat notif_mainlayout;
        private final TextView notif_description;
        private final AppCompatImageView notif_title_icon;
        private final TextView notif_title;
        private final TextView notif_time;

        public NotificationViewHolder(View ItemView) {
            super(ItemView);

            // itemView is the inherited field that super has just set to the same view as the
            // parameter. Each cast throws ClassCastException if the layout uses a different view
            // class.
            this.notif_mainlayout = (LinearLayoutCompat) itemView.findViewById(ResourceIds.notifMainLayout);
            this.notif_description = (TextView) itemView.findViewById(ResourceIds.notifDescription);
            this.notif_title_icon = (AppCompatImageView) itemView.findViewById(ResourceIds.notifTitleIcon);
            this.notif_title = (TextView) itemView.findViewById(ResourceIds.notifTitle);
            this.notif_time = (TextView) itemView.findViewById(ResourceIds.notifTime);
        }

        public final TextView getNotif_description() {
            return notif_description;
        }

        public final LinearLayoutCompat getNotif_mainlayout() {
            return notif_mainlayout;
        }

        public final TextView getNotif_time() {
            return notif_time;
        }

        public final TextView getNotif_title() {
            return notif_title;
        }

        public final AppCompatImageView getNotif_title_icon() {
            return notif_title_icon;
        }
    }

    public NotificationAdapter(
            List<ContentChatPage> mList, String userId


            , kotlin.Function<?> onItemClicked, TimeDateModel timeDateModel) {

        this.mList = mList;
        this.userId = userId;
        this.onItemClicked = onItemClicked;
        this.timeDateModel = timeDateModel;
        // Stable ids must be set before the adapter has observers, or RecyclerView throws; setting
        // them in the constructor meets that.
        setHasStableIds(true);
    }

    public final Context getContext() {
        return context;
    }

    public final List<ContentChatPage> getMList() {
        return mList;
    }

    public final TimeDateModel getTimeDateModel() {
        return timeDateModel;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference without copying or notifying, unlike updateData, so the caller
     * must notify the change.
     */
    public final void setMList(List<ContentChatPage> mList) {
        this.mList = mList;
    }

    public final void setTimeDateModel(TimeDateModel timeDateModel) {
        this.timeDateModel = timeDateModel;
    }

}
