/*
 * Lists forward targets as checkable rows, each showing the contact's initial on a colour picked
 * from the name, the name itself, and a last-seen text. Selection lives in the caller's
 * selectedUsers list, which both the row and the checkbox listeners change in place, so the caller
 * reads the choice from that same list. Once the list holds maxSelected entries, further additions
 * are refused and a notice is shown instead. The notice is a popup when the view's context is an
 * Activity and a toast otherwise. replaceItems swaps the rows and redraws them all.
 */
package app.chat.media;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.CheckItemBinding;

import kotlin.text.StringsKt;

import ir.velvania.mresalat.DrawableRes;
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel;
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema;
import ir.velvania.mresalat.ui.utils.AppUtils;
import ir.velvania.mresalat.ui.utils.NameColorPalette;
import ir.velvania.mresalat.ui.utils.TimeDateFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ForwardUserAdapter extends RecyclerView.Adapter<ForwardUserAdapter.UserViewHolder> {
    /**
     * Cleared and refilled in place by replaceItems, so the list passed in must be mutable.
     */
    private final List<FullForwardListSchema> mList;
    /**
     * Reference time given to formatDaysAgo as its first argument for every row's last-seen text.
     */
    private final TimeDateModel timeDateModel;
    /**
     * Owned by the caller and changed in place here. Membership is tested with contains and
     * remove, so it rests on the schema's equals.
     */
    private final List<FullForwardListSchema> selectedUsers;
    /**
     * Cap used by both the row click and the checkbox click.
     */
    private final int maxSelected;
    private final int columnCount;
    private final int rowCount;

    public ForwardUserAdapter(List mList, TimeDateModel timeDateModel, List<FullForwardListSchema> selectedUsers, int maxSelected, int columnCount, int rowCount) {
        super();
        this.timeDateModel = timeDateModel;
        this.selectedUsers = selectedUsers;
        this.maxSelected = maxSelected;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.mList = mList;
        this.setHasStableIds(true);
    }

    public final List<FullForwardListSchema> getMList() {
        return this.mList;
    }

    public final List<FullForwardListSchema> getSelectedUsers() {
        return this.selectedUsers;
    }

    public final void replaceItems(List<FullForwardListSchema> itemsNew) {
        // The same instance is cleared first, so passing getMList() itself leaves the adapter with
        // no rows.
        mList.clear();
        mList.addAll(itemsNew);
        // Every row is rebound, which also refreshes each checkbox from selectedUsers.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int n) {
        // Each position is its own view type, so RecyclerView reuses a holder only at the position
        // it was created for.
        return n;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        CheckItemBinding binding =  CheckItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new UserViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final UserViewHolder recyclerViewHolder, int n) {
        this.bindItem(recyclerViewHolder, n);
    }

    public void bindItem(final UserViewHolder holder, int position) {
        FullForwardListSchema currentUserItem = mList.get(position);
        String name = currentUserItem.getContactName();
        int colorBack = (new NameColorPalette()).pickColor(name);
        CheckItemBinding binding = holder.getBinding();
        // Shows the first character of the name, or a question mark when the name is empty.
        binding.titleText.setText(name.length() > 0 ? String.valueOf(StringsKt.first(name)) : "?");
        binding.image.setBackgroundColor(colorBack);
        binding.detailText.setText(currentUserItem.getContactName());
        currentUserItem.getStatus();
        String lastSeenText;
        // An empty year string means no last-seen time is known, so the fixed fallback text is
        // shown instead of a computed one; the year getter must not return null.
        if (currentUserItem.getLastSeenYear().toString().length() > 0) {
            TimeDateFactory timeDateFactory = new TimeDateFactory();
            // The six parts go in as strings, in year, month, day, hour, minute, second order.
            TimeDateModel lastSeen = new TimeDateModel(currentUserItem.getLastSeenYear().toString(),currentUserItem.getLastSeenMonth().toString(),currentUserItem.getLastSeenDay().toString(),currentUserItem.getLastSeenHour().toString(),currentUserItem.getLastSeenMinute().toString(),currentUserItem.getLastSeenSecond().toString());
            lastSeenText = timeDateFactory.formatDaysAgo(timeDateModel,lastSeen);
        } else {
            lastSeenText = "\u0644\u062d\u0638\u0627\u062a\u06cc \u067e\u06cc\u0634";
        }

        // Tapping the container does not toggle the checkbox, so this listener updates both the
        // selection and the checkbox state by hand.
        binding.container.setOnClickListener((v)-> {

            if (ForwardUserAdapter.this.selectedUsers.contains(currentUserItem)) {
                ForwardUserAdapter.this.selectedUsers.remove(currentUserItem);
                binding.checkBox.setChecked(false);
            } else {
                // At the cap nothing is added. For example, with maxSelected 5 and five users
                // chosen, a sixth tap only shows the notice, whose text includes maxSelected.
                if (selectedUsers.size() >= maxSelected) {
                    Context context = holder.itemView.getContext();
                    Activity activity;
                    // A popup needs an Activity; any other context falls back to a toast with the
                    // same text.
                    if (context instanceof Activity) {
                        activity = (Activity)context;
                    } else {
                        activity = null;
                    }

                    if (activity != null) {
                        String message = "\u0628\u06cc\u0634\u062a\u0631\u06cc\u0646 \u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u0628\u0631 \u0628\u0631\u0627\u06cc \u0627\u06cc\u062c\u0627\u062f \u06af\u0631\u0648\u0647 " + maxSelected + " \u0639\u062f\u062f \u0645\u06cc\u200c\u0628\u0627\u0634\u062f";
                        AppUtils.showPopupMessage(activity, DrawableRes.ic_alert, "\u0627\u0639\u0644\u0627\u0646", message);
                    } else {
                        Toast.makeText(holder.itemView.getContext(), "\u0628\u06cc\u0634\u062a\u0631\u06cc\u0646 \u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u0628\u0631 \u0628\u0631\u0627\u06cc \u0627\u06cc\u062c\u0627\u062f \u06af\u0631\u0648\u0647 " + maxSelected + " \u0639\u062f\u062f \u0645\u06cc\u200c\u0628\u0627\u0634\u062f", Toast.LENGTH_LONG).show();
                    }
                } else {
                    ForwardUserAdapter.this.selectedUsers.add(currentUserItem);
                    binding.checkBox.setChecked(true);
                }

            }
        });
        binding.subtitleText.setText(lastSeenText);
        // Set from selectedUsers on every bind, so a rebound row shows the stored selection rather
        // than leftover view state.
        binding.checkBox.setChecked(ForwardUserAdapter.this.selectedUsers.contains(currentUserItem));
        // A CheckBox toggles itself before this listener runs, so each branch sets the state again
        // explicitly.
        binding.checkBox.setOnClickListener((v)-> {
            if (ForwardUserAdapter.this.selectedUsers.contains(currentUserItem)) {
                ForwardUserAdapter.this.selectedUsers.remove(currentUserItem);
                 binding.checkBox.setChecked(false);
            } else  if (selectedUsers.size() >= maxSelected) {
                // The click has already checked the box, so it is turned back off when the cap is
                // reached.
                binding.checkBox.setChecked(false);
                Context context = holder.itemView.getContext();
                Activity activity;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else {
                    activity = null;
                }

                if (activity != null) {
                    String message = "\u0628\u06cc\u0634\u062a\u0631\u06cc\u0646 \u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u0628\u0631 \u0628\u0631\u0627\u06cc \u0627\u06cc\u062c\u0627\u062f \u06af\u0631\u0648\u0647 30 \u0639\u062f\u062f \u0645\u06cc \u0628\u0627\u0634\u062f";
                    AppUtils.showPopupMessage(activity, DrawableRes.ic_alert, "\u0627\u0639\u0644\u0627\u0646", message);
                } else {
                    Toast.makeText(holder.itemView.getContext(), "\u0628\u06cc\u0634\u062a\u0631\u06cc\u0646 \u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u0628\u0631 \u0628\u0631\u0627\u06cc \u0627\u06cc\u062c\u0627\u062f \u06af\u0631\u0648\u0647 30 \u0639\u062f\u062f \u0645\u06cc \u0628\u0627\u0634\u062f", Toast.LENGTH_LONG).show();
                }

            } else {
                ForwardUserAdapter.this.selectedUsers.add(currentUserItem);
                 binding.checkBox.setChecked(true);
            }

            Iterable selected = (Iterable)ForwardUserAdapter.this.selectedUsers;
            // The capacity equals the selection size because selectedUsers is a Collection; the
            // default of 10 applies only to other iterables.
            Collection names = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(selected, 10)));

            Iterator iterator = selected.iterator();

            // Collects each selected contact's name in selection order.
            while(iterator.hasNext()) {
                Object item = iterator.next();
                FullForwardListSchema user = (FullForwardListSchema)item;
                Object contactName = user.getContactName();
                names.add(contactName);
            }

            List selectedNames = (List)names;
            // The text is built but not used any further
            new StringBuilder().append("selectedUsers : ").append(selectedNames);
        });
    }

    public final class UserViewHolder extends RecyclerView.ViewHolder {
        /**
         * Inflated binding whose root view is this holder's itemView.
         */
        private final CheckItemBinding binding;

        public UserViewHolder(CheckItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final CheckItemBinding getBinding() {
            return this.binding;
        }
    }
}
