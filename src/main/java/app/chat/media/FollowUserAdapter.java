/*
 * Shows a list of users with follow controls and reports taps through three callbacks. A row tap
 * passes the user. The follow and unfollow buttons pass the user id with SET or UNSET. The cancel
 * button passes a request id and the user id. Full binds run through the payload overload, which
 * falls back to UserViewHolder.bind when there is no payload. updateFollowState records a result
 * message in ResultMessageHolder before asking for an "updateFollow" partial rebind, and that
 * rebind reads the message back to choose which buttons show.
 */
package app.chat.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ProfileBinding2;
import app.chat3.ApiConfig.FollowStatus;

import ir.velvania.mresalat.ui.api.dataclass.FollowRequestDataModel;
import ir.velvania.mresalat.ui.api.dataclass.UserContent;
import ir.velvania.mresalat.ui.utils.NameColorPalette;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FollowUserAdapter extends RecyclerView.Adapter<FollowUserAdapter.UserViewHolder> {
   /**
    * addItems grows this list in place, so the list given to the constructor must be mutable;
    * updateFollowState also edits its elements.
    */
   private List<UserContent> followUsers;
   private final Function1<UserContent, Unit> onItemClicked;
   private final Function2<String, FollowStatus, Unit> onToggleFollow;
   private final Function2<String, String, Unit> onCancelFollowRequest;

   public FollowUserAdapter(
         List<UserContent> followUsers,
         Function1<UserContent, Unit> onItemClicked,
         Function2<String, FollowStatus, Unit> onToggleFollow,
         Function2<String, String, Unit> onCancelFollowRequest
   ) {
      super();
      this.followUsers = followUsers;
      this.onItemClicked = onItemClicked;
      this.onToggleFollow = onToggleFollow;
      this.onCancelFollowRequest = onCancelFollowRequest;
   }

   @Override
   public int getItemCount() {
      return this.followUsers.size();
   }

   /**
    * Appends after the current end and notifies only that range: with 5 users and 3 new ones,
    * positions 5 to 7 are reported as inserted. The size must be read before addAll, or the start
    * would point past the new items.
    */
   public final void addItems(List<UserContent> itemsNew) {
      int mSize = this.followUsers.size();
      this.followUsers.addAll(itemsNew);
      this.notifyItemRangeInserted(mSize, itemsNew.size());
   }

   /**
    * The two-argument onBindViewHolder lands here and draws nothing; rows are drawn in
    * bindPayload.
    */
   public void bindItem(UserViewHolder holder, int position) {
   }

   public void bindPayload(UserViewHolder holder, int position, List<Object> payloads) {
      // The base implementation calls the two-argument onBindViewHolder, which reaches the empty
      // bindItem, so this line draws nothing by itself.
      super.onBindViewHolder(holder, position, payloads);
      UserContent item = this.followUsers.get(position);
      // Only the first payload is examined. Any other payload leaves the row unchanged, and no
      // payload means a full bind.
      if (!payloads.isEmpty()) {
         if (Objects.equals(payloads.get(0), "updateFollow")) {
            boolean followedByMe = item.getFollowedByMe();
            // The shared message is checked before followedByMe, so a successful request result
            // shows the cancel button even for a user already marked as followed.
            if (Objects.equals(ResultMessageHolder.getMessage(), "follow request sent successfully")) {
               holder.getBinding().negativeButton.setVisibility(View.GONE);
               holder.getBinding().thirdButton.setVisibility(View.GONE);
               holder.getBinding().positiveButton.setVisibility(View.VISIBLE);
               holder.getBinding().positiveButton.setOnClickListener(view -> {
                  FollowRequestDataModel followRequest = item.getFollowRequest();
                  // The request is read at click time; if the item has no follow request the
                  // click does nothing.
                  if (followRequest == null) {
                     return;
                  }
                  onCancelFollowRequest.invoke(followRequest.getRequestId(), item.getUserId());
               });
            } else if (followedByMe) {
               holder.getBinding().negativeButton.setVisibility(View.GONE);
               holder.getBinding().thirdButton.setVisibility(View.VISIBLE);
               holder.getBinding().positiveButton.setVisibility(View.GONE);
               holder.getBinding().thirdButton.setOnClickListener(view -> onToggleFollow.invoke(item.getUserId(), FollowStatus.UNSET));
            } else {
               holder.getBinding().negativeButton.setVisibility(View.VISIBLE);
               holder.getBinding().thirdButton.setVisibility(View.GONE);
               holder.getBinding().positiveButton.setVisibility(View.GONE);
               holder.getBinding().negativeButton.setOnClickListener(view -> onToggleFollow.invoke(item.getUserId(), FollowStatus.SET));
            }
         }
      } else {
         holder.bind(item);
      }
   }

   @Override
   public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      ProfileBinding2 binding = ProfileBinding2.inflate(layoutInflater, parent, false);
      return new UserViewHolder(binding);
   }

   @Override
   public void onBindViewHolder(UserViewHolder holder, int position) {
      this.bindItem(holder, position);
   }

   @Override
   public void onBindViewHolder(UserViewHolder holder, int position, List<Object> payloads) {
      this.bindPayload(holder, position, payloads);
   }

   /**
    * Stores the message before notifying because the rebind runs later and reads whatever message
    * is current at that time. Only the first user with a matching id is changed. A null
    * followedByMe keeps the stored flag but still triggers the rebind, and an unknown id leaves
    * the list as it was.
    */
   public final void updateFollowState(String userId, Boolean followedByMe, String message) {
      ResultMessageHolder.setMessage(message);
      int position = -1;
      int index = 0;

      for (UserContent user : this.followUsers) {
         if (Objects.equals(user.getUserId(), userId)) {
            position = index;
            break;
         }
         index++;
      }

      if (position != -1) {
         if (followedByMe != null) {
            this.followUsers.get(position).setFollowedByMe(followedByMe);
         }

         // The payload makes RecyclerView call bindPayload with it, so only the buttons are
         // redrawn rather than the whole row.
         this.notifyItemChanged(position, "updateFollow");
      } else {
         StringBuilder notFoundMessage = new StringBuilder();
         notFoundMessage.append("User with ID ").append(userId).append(" not found in the list!");
      }
   }

   public final class UserViewHolder extends RecyclerView.ViewHolder {
      private final ProfileBinding2 binding;

      public UserViewHolder(ProfileBinding2 binding) {
         super(binding.getRoot());
         this.binding = binding;
      }

      public final ProfileBinding2 getBinding() {
         return binding;
      }

      /**
       * Full bind. A null nickname leaves the avatar colour and initial as they were, and an empty
       * nickname clears the initial.
       */
      public final void bind(UserContent item) {
         boolean followedByMe = item.getFollowedByMe();
         ProfileBinding2 binding = this.binding;
         this.binding.icon.setVisibility(View.GONE);
         this.binding.footer.setText(item.getContactName());
         this.binding.subtitle.setText(item.getNickname());
         // The listener captures this item, so the row reports a different user only after a
         // rebind.
         this.binding.contentContainer.setOnClickListener(view -> onItemClicked.invoke(item));
         String first = item.getNickname();
         if (first != null) {
            this.binding.avatar.setBackgroundColor(new NameColorPalette().pickColor(first));
            TextView tv = this.binding.title;
            Character c = first.isEmpty() ? null : first.charAt(0);
            tv.setText(c != null ? c.toString() : "");
         }

         if (item.getFollowedByMe()) {
            binding.negativeButton.setVisibility(View.GONE);
            binding.thirdButton.setVisibility(View.VISIBLE);
            binding.thirdButton.setOnClickListener(view -> onToggleFollow.invoke(item.getUserId(), FollowStatus.UNSET));
         } else {
            binding.negativeButton.setVisibility(View.VISIBLE);
            binding.thirdButton.setVisibility(View.GONE);
            binding.negativeButton.setOnClickListener(view -> onToggleFollow.invoke(item.getUserId(), FollowStatus.SET));
         }

         // A pending follow request takes precedence: only the cancel button shows, whatever
         // followedByMe says. The other branches also hide the cancel button, which a recycled row
         // may have shown.
         if (item.getFollowRequest() != null) {
            binding.negativeButton.setVisibility(View.GONE);
            binding.thirdButton.setVisibility(View.GONE);
            binding.positiveButton.setVisibility(View.VISIBLE);
            binding.positiveButton.setOnClickListener(view -> {
               FollowRequestDataModel followRequest = item.getFollowRequest();
               // The request is read again at tap time; if it has become null since binding, this
               // throws NullPointerException instead of invoking the callback.
               Objects.requireNonNull(followRequest);
               onCancelFollowRequest.invoke(followRequest.getRequestId(), item.getUserId());
            });
         } else if (followedByMe) {
            binding.negativeButton.setVisibility(View.GONE);
            binding.thirdButton.setVisibility(View.VISIBLE);
            binding.positiveButton.setVisibility(View.GONE);
            binding.thirdButton.setOnClickListener(view -> onToggleFollow.invoke(item.getUserId(), FollowStatus.UNSET));
         } else {
            binding.negativeButton.setVisibility(View.VISIBLE);
            binding.thirdButton.setVisibility(View.GONE);
            binding.positiveButton.setVisibility(View.GONE);
            binding.negativeButton.setOnClickListener(view -> onToggleFollow.invoke(item.getUserId(), FollowStatus.SET));
         }
      }
   }
}
