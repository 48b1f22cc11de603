/*
 * Shows a list of users, each row with an avatar, display name, username and one follow button,
 * and passes clicks to the three callbacks given to the constructor. A full bind builds the row
 * from a GetUsersContent item. After a follow action, updateFollowState finds the row by user id,
 * updates its followed flag, stores the server message in LastMessageHolder and posts an
 * "updateFollow" payload. That payload gets a partial rebind that only switches the buttons, and
 * it shows the cancel button when the stored message equals a fixed success text.
 */
package app.chat.media;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import kotlin.text.StringsKt;

import app.binding.ProfileBinding2;
import app.chat3.ApiConfig;

import ir.velvania.mresalat.ui.api.dataclass.Attachment;
import ir.velvania.mresalat.ui.api.dataclass.FollowRequestDataModel;
import ir.velvania.mresalat.ui.api.dataclass.GetUsersContent;
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2;
import ir.velvania.mresalat.ui.utils.NameColorPalette;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class FollowUsersAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by updateItems; getItemCount and both binds read whatever list is current.
     */
    private List mList;
    private final Function1 onItemClicked;
    private final Function2 onToggleFollow;
    private final Function2 onCancelFollowRequest;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The full bind happens in the payload overload below; bindItem only checks the holder.
        bindItem((FollowUserViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // RecyclerView binds through this overload, with an empty payload list for a full bind,
        // and it forwards to the typed overload.
        onBindViewHolder((FollowUserViewHolder) holder, position, payloads);
    }

    public FollowUsersAdapter(List mList, Function1 onItemClicked, Function2 onToggleFollow, Function2 onCancelFollowRequest) {
        super();
        Intrinsics.checkNotNullParameter(mList, "mList");
        Intrinsics.checkNotNullParameter(onItemClicked, "onItemClicked");
        Intrinsics.checkNotNullParameter(onToggleFollow, "onToggleFollow");
        Intrinsics.checkNotNullParameter(onCancelFollowRequest, "onCancelFollowRequest");

        this.mList = mList;
        this.onItemClicked = onItemClicked;
        this.onToggleFollow = onToggleFollow;
        this.onCancelFollowRequest = onCancelFollowRequest;
    }

    /**
     * These static accessors let the inner holder's click lambdas reach the outer adapter's
     * private callbacks.
     */
    public static final Function2 getCancelFollowRequestCallback(FollowUsersAdapter adapter) {
        return adapter.onCancelFollowRequest;
    }

    public static final Function1 getItemClickListener(FollowUsersAdapter adapter) {
        return adapter.onItemClicked;
    }

    public static final Function2 getToggleFollowCallback(FollowUsersAdapter adapter) {
        return adapter.onToggleFollow;
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id shifts when rows before it are inserted
        // or removed.
        return (long) position;
    }

    public final void updateItems(List<GetUsersContent> itemsNew) {
        Intrinsics.checkNotNullParameter(itemsNew, "itemsNew");
        // This empties the current list object in place, which is the list first given to the
        // constructor, before a mutable copy of itemsNew takes its place; later edits to itemsNew
        // don't reach the adapter.
        this.mList.clear();
        this.mList = CollectionsKt.toMutableList((Collection) itemsNew);
        // No diff is computed, so every row is rebound.
        notifyDataSetChanged();
    }
    public void bindItem(FollowUserViewHolder holder, int position) {

        Intrinsics.checkNotNullParameter(holder, "holder");
    }
    public void onBindViewHolder(FollowUserViewHolder holder, int position, List payloads) {

        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // The superclass forwards to the two-argument onBindViewHolder, which only reaches
        // bindItem's null check.
        super.onBindViewHolder(holder, position, payloads);
        GetUsersContent getUsersContent = (GetUsersContent) this.mList.get(position);

        // Empty payloads mean a full bind. A first payload other than "updateFollow" leaves the
        // row untouched.
        if (((Collection) payloads).isEmpty()) {
            holder.bind(getUsersContent);
        } else if (Intrinsics.areEqual(payloads.get(0), "updateFollow")) {
            // Partial rebind that only refreshes the follow buttons
            boolean followedByMe = getUsersContent.getFollowedByMe();
            // The message stored by updateFollowState takes priority: this exact text shows only
            // the cancel button, whatever followedByMe says.
            if (Intrinsics.areEqual(LastMessageHolder.getMessage(), "follow request sent successfully")) {
                holder.getBinding().negativeButton.setVisibility(8);
                holder.getBinding().thirdButton.setVisibility(8);
                holder.getBinding().positiveButton.setVisibility(0);
                holder.getBinding().positiveButton.setOnClickListener(view -> {
                    Intrinsics.checkNotNullParameter(this, "this$0");
                    Intrinsics.checkNotNullParameter(getUsersContent, "$item");
                    FollowRequestDataModel followRequest = getUsersContent.getFollowRequest();
                    // The cancel click does nothing while the item carries no follow request.
                    if (followRequest == null) {
                        return;
                    }
                    this.onCancelFollowRequest.invoke(followRequest.getRequestId(), getUsersContent.getUserId());
                });
            } else if (followedByMe) {
                holder.getBinding().negativeButton.setVisibility(8);
                holder.getBinding().thirdButton.setVisibility(0);
                holder.getBinding().positiveButton.setVisibility(8);
                holder.getBinding().thirdButton.setOnClickListener(view -> {
                    Intrinsics.checkNotNullParameter(this, "this$0");
                    Intrinsics.checkNotNullParameter(getUsersContent, "$item");
                    this.onToggleFollow.invoke(getUsersContent.getUserId(), ApiConfig.FollowStatus.UNSET);
                });
            } else {
                holder.getBinding().negativeButton.setVisibility(0);
                holder.getBinding().thirdButton.setVisibility(8);
                holder.getBinding().positiveButton.setVisibility(8);
                holder.getBinding().negativeButton.setOnClickListener(view -> {
                    Intrinsics.checkNotNullParameter(this, "this$0");
                    Intrinsics.checkNotNullParameter(getUsersContent, "$item");
                    this.onToggleFollow.invoke(getUsersContent.getUserId(), ApiConfig.FollowStatus.SET);
                });
            }
        }
    }

    @Override
    public FollowUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkNotNullParameter(parent, "parent");
        ProfileBinding2 binding = ProfileBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        return new FollowUserViewHolder(binding);
    }



    /**
     * A null followedByMe keeps the stored flag but still posts the partial rebind, so the button
     * then depends on the new message and the old flag.
     */
    public final void updateFollowState(String userId, Boolean followedByMe, String message) {

        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(message, "message");
        // The message is stored before the rebind is posted, because the partial bind reads it
        // when it runs.
        LastMessageHolder.setMessage(message);

        // Linear scan for the first row with a matching user id, with i left at -1 when none
        // matches; for users [a, b, c] and userId b, i ends at 1 and row 1 gets
        // notifyItemChanged(1, "updateFollow").
        Iterator it = this.mList.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            } else if (Intrinsics.areEqual(((GetUsersContent) it.next()).getUserId(), userId)){
                break;
            } else {
                i++;
            }

        }

        if (i != -1) {
            if (followedByMe != null) {
                ((GetUsersContent) this.mList.get(i)).setFollowedByMe(followedByMe.booleanValue());
            }
            // The payload sends this row through the partial rebind, which only swaps buttons and
            // leaves avatar and names as they are.
            notifyItemChanged(i, "updateFollow");
        } else {
            new StringBuilder().append("User with ID ").append(userId).append(" not found in the list!");
        }
    }

    /**
     * This holder is an inner class, so its click lambdas can reach the enclosing adapter's
     * callbacks.
     */
    public final class FollowUserViewHolder extends RecyclerView.ViewHolder {
        private final ProfileBinding2 binding;

        public FollowUserViewHolder(ProfileBinding2 binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(GetUsersContent item) {
            final FollowUsersAdapter outerThis = FollowUsersAdapter.this;
            Intrinsics.checkNotNullParameter(item, "item");
            boolean z = item.getFollowedByMe();
            Attachment avatarThumbnail = item.getAvatarThumbnail();
            // An item without an avatar thumbnail fails here with NullPointerException.
            Intrinsics.checkNotNull(avatarThumbnail);

            // A new random value is made on every bind, so the avatar URL never matches an earlier
            // Glide cache key and the image is fetched again each time.
            String random = UUID.randomUUID().toString();

            Glide.with(this.binding.avatar.getContext()).load(avatarThumbnail.getUrl() + "?cacheBust=" + random).dontAnimate().centerCrop().into(this.binding.avatar);
            ProfileBinding2 profileBinding = this.binding;
            String originalItem = new ChatPageViewModel2().getContactName2(item.getUserId(), item.getNickname());
            // The avatar background colour is picked from the same display name shown in the
            // footer.
            int intValue = new NameColorPalette().pickColor(originalItem);
            profileBinding.icon.setVisibility(8);
            profileBinding.footer.setText(originalItem);
            profileBinding.subtitle.setText(item.getUsername());
            profileBinding.avatar.setBackgroundColor(intValue);
            TextView title = profileBinding.title;
            // An empty display name leaves the title text null.
            Character firstChar = StringsKt.firstOrNull(originalItem);
            title.setText(firstChar != null ? firstChar.toString() : null);
            profileBinding.contentContainer.setOnClickListener(view -> {
                Intrinsics.checkNotNullParameter(outerThis, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                getItemClickListener(outerThis).invoke(item);
            });
            // A pending follow request takes priority over followedByMe, so only the cancel button
            // shows.
            if (item.getFollowRequest() != null) {
                profileBinding.negativeButton.setVisibility(8);
                profileBinding.thirdButton.setVisibility(8);
                profileBinding.positiveButton.setVisibility(0);
                profileBinding.positiveButton.setOnClickListener(view -> {
                    Intrinsics.checkNotNullParameter(outerThis, "this$0");
                    Intrinsics.checkNotNullParameter(item, "$item");
                    Function2 function2 = getCancelFollowRequestCallback(outerThis);
                    FollowRequestDataModel followRequest = item.getFollowRequest();
                    // This is checked again at click time; it throws if the item's follow request
                    // has been cleared since binding.
                    Intrinsics.checkNotNull(followRequest);
                    function2.invoke(followRequest.getRequestId(), item.getUserId());
                });
            } else if (z) {
                profileBinding.negativeButton.setVisibility(8);
                profileBinding.thirdButton.setVisibility(0);
                profileBinding.positiveButton.setVisibility(8);
                profileBinding.thirdButton.setOnClickListener(view -> {
                    Intrinsics.checkNotNullParameter(outerThis, "this$0");
                    Intrinsics.checkNotNullParameter(item, "$item");
                    getToggleFollowCallback(outerThis).invoke(item.getUserId(), ApiConfig.FollowStatus.UNSET);
                });
            } else {
                profileBinding.negativeButton.setVisibility(0);
                profileBinding.thirdButton.setVisibility(8);
                profileBinding.positiveButton.setVisibility(8);
                profileBinding.negativeButton.setOnClickListener(view -> {
                    Intrinsics.checkNotNullParameter(outerThis, "this$0");
                    Intrinsics.checkNotNullParameter(item, "$item");
                    getToggleFollowCallback(outerThis).invoke(item.getUserId(), ApiConfig.FollowStatus.SET);
                });
            }
        }

        public final ProfileBinding2 getBinding() {
            return this.binding;
        }
    }


}
