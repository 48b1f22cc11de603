/*
 * Shows User entries as profile rows with a name, @username and coloured initial, using the
 * ProfileBinding2 layout with the icon shown and the follow button hidden. appendUsers and
 * setUsers change the list passed to the constructor in place rather than copying it.
 */
package app.chat.media;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.text.StringsKt;

import app.binding.ProfileBinding2;

import ir.velvania.mresalat.ui.api.postgetmodel.User;
import ir.velvania.mresalat.ui.utils.NameColorPalette;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class UserListAdapter extends RecyclerView.Adapter {
    private List users;
    public UserListAdapter(List mList) {
        super();

        Intrinsics.checkNotNullParameter(mList, "mList");

        this.users = mList;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same position.
        return position;
    }

    public void bindUser(UserViewHolder holder, int position) {

        Intrinsics.checkNotNullParameter(holder, "holder");
        User user = (User) this.users.get(position);
        // The colour always comes from the nickname, even when the footer shows the real name.
        int intValue = new NameColorPalette().pickColor(user.getNickname());
        ProfileBinding2 binding = holder.getBinding();
        // An empty real name falls back to the nickname.
        binding.footer.setText(user.getRealName().length() == 0 ? user.getNickname() : user.getRealName());
        binding.subtitle.setText("@" + user.getUsername());
        binding.avatar.setBackgroundColor(intValue);
        // First letter of the real name, or of the nickname when there is no real name
        binding.title.setText(StringsKt.take(user.getRealName().length() == 0 ? user.getNickname() : user.getRealName(), 1));
        binding.icon.setVisibility(0);
        // Hiding negativeButton keeps the shared profile layout's follow button out of this list.
        binding.negativeButton.setVisibility(8);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        this.bindUser((UserViewHolder) holder, position);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkNotNullParameter(parent, "parent");
        ProfileBinding2 binding = ProfileBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        return new UserViewHolder(binding);
    }

    public final void appendUsers(List newUsers) {

        Intrinsics.checkNotNullParameter(newUsers, "newUsers");
        int size = this.users.size();
        this.users.addAll((Collection) newUsers);
        // Notifies only the new range: 10 existing users plus 5 new ones inserts positions 10 to
        // 14.
        notifyItemRangeInserted(size, newUsers.size());
    }

    public final void setUsers(List<User> newUsers) {

        Intrinsics.checkNotNullParameter(newUsers, "newUsers");
        // Clears and refills the same list object, then rebinds every row.
        this.users.clear();
        this.users.addAll((Collection) newUsers);
        notifyDataSetChanged();
    }

    public final class UserViewHolder extends RecyclerView.ViewHolder {
        private final ProfileBinding2 binding;
        public UserViewHolder(ProfileBinding2 binding) {

            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final ProfileBinding2 getBinding() {
            return this.binding;
        }
    }
}
