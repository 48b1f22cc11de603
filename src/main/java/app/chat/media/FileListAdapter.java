/*
 * Shows a list of files as rows with an icon or image preview, the file name and a formatted size,
 * and reports a tapped row's FileModel to the click callback. The context stored when a holder is
 * created is later used to look up drawables while binding. When a SelectionTracker has been set,
 * each bound row is marked activated if its FileModel is selected, and the view holder supplies
 * that FileModel as the selection key for its adapter position.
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

import app.chat3.ApiConfig;
import app.chat3.FileType;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import formatting.FileSizeFormatter;

import ir.velvania.mresalat.DrawableRes;
import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.ui.models.FileModel;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.SelectionTracker;

import kotlin.text.StringsKt;

public final class FileListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list of FileModel rows, used for binding, counting and the selection lookups.
     */
    private final List items;
    private Function1 onItemClicked;
    private Context context;
    /**
     * Optional; while null, binding leaves the selection state of rows untouched.
     */
    private SelectionTracker tracker;

    public FileListAdapter(List items, Function1 onItemClicked) {
        super();
        this.items = items;
        this.onItemClicked = onItemClicked;
        this.setHasStableIds(true);
    }

    public final FileModel getItem(int position) {
        return (FileModel)this.items.get(position);
   }

    /**
     * Linear scan that returns the index of the first row whose id equals the given id.
     */
    public final int findPositionById(int id) {
        int index = 0;
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            FileModel item = (FileModel)iterator.next();
            // If no row matches the result is -1.
            if (item.getId() == id) {
                return index;
            }

            ++index;
        }

        return -1;
    }

    /**
     * Binds one row: selection state, click callback, icon or image preview, name and size, in
     * that order.
     */
    public void bindFileItem(FileViewHolder holder, int position) {
        FileModel itemsViewModel = (FileModel)items.get(position);
        SelectionTracker tracker = this.tracker;
        if(tracker != null) {
            holder.bindSelection(itemsViewModel, tracker.isSelected(itemsViewModel));
        }
    // The lambda captures this row's FileModel, so a tap reports the item bound here.
    holder.getSingle_chat_list_item().setOnClickListener(v->
            handleItemClick(this,itemsViewModel,v));

    String format = itemsViewModel.getFormat();
    // The endsWith checks are case-sensitive, so a format of "JPG" is not treated as an image and
    // goes to the file type lookup instead.
    if (!StringsKt.endsWith(format, "jpg", false)
            && !StringsKt.endsWith(itemsViewModel.getFormat(), "png", false)
            && !StringsKt.endsWith(itemsViewModel.getFormat(), "jpeg", false)) {
        // Non-image files show the drawable named after their matching file type
        FileType[] fileTypes = FileType.values();
        int count = fileTypes.length;
        int index = 0;

        while (index < count) {
            FileType fileType = fileTypes[index];
            String fileFormat = itemsViewModel.getFormat();
    // Format and FileType name are compared ignoring case, so "PDF" matches a type whose name is
    // pdf.
    if (StringsKt.equals(fileFormat, fileType.toString(), true)) {
            // The name is the configured prefix plus the lower-cased type name; getIdentifier with
            // a null type and package needs the full package:type/name form, so the prefix has to
            // supply that.
            String resourceName = ApiConfig.INSTANCE.getFileUrlOfDrawable() + fileType.toString().toLowerCase(Locale.ROOT);
        // Set in onCreateViewHolder, which RecyclerView calls before any bind, so it is filled in
        // by the time rows are bound.
        Context context = this.context;
        int drawableId = context.getResources().getIdentifier(resourceName, null, null);
        holder.getFileImage().setImageResource(drawableId);
    }

    ++index;
    }
    } else {
        // Image files are loaded from their path: a half-size thumbnail is shown first, the result
        // is scaled to 200 by 200 with a placeholder while loading, and both the source and the
        // transformed result are cached on disk.
        Glide.with(holder.itemView.getContext()).load(itemsViewModel.getPath())
                .thumbnail( 0.5F).override(200, 200)
                .placeholder( DrawableRes.defaultFileImage)
                .diskCacheStrategy( DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(holder.getFileImage());
    }

        holder.getFilename().setText(itemsViewModel.getName());
        // A null or empty size string counts as 0; otherwise the string is parsed as a long, e.g.
        // "2048" becomes 2048 before formatting.
        long fsize = itemsViewModel.getSize() == null ? 0 : ( itemsViewModel.getSize().length()>0 ?
        Long.parseLong( itemsViewModel.getSize() ) : 0);
        String fsizeText = FileSizeFormatter.INSTANCE.format(fsize);
        holder.getFilesize().setText(fsizeText);
    }

    /**
     * Hands the bound FileModel to the callback given to the constructor.
     */
    private static final void handleItemClick(FileListAdapter adapter, FileModel item, View view) {
        Function1 onClick = adapter.onItemClicked;
        onClick.invoke(item);
    }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.fileListItem, parent, false);
        // Kept for the drawable lookup in bindFileItem.
        this.context = parent.getContext();

        return new FileViewHolder(view);
    }

        @Override
        public int getItemCount() {
        return this.items.size();
    }

        @Override
        public long getItemId(int position) {
        return (long)position;
    }

        @Override
        public int getItemViewType(int position) {
        return position;
    }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFileItem((FileViewHolder)holder, position);
        }

        public final List<FileModel> getMList() {
        return this.items;
    }

        public final Context getContext() {
        return this.context;
    }

        public final void setContext(Context context) {
        this.context = context;
    }

        public final SelectionTracker getTracker() {
        return this.tracker;
    }

        public final void setTracker(SelectionTracker tracker) {
        this.tracker = tracker;
    }


    public final class FileViewHolder extends RecyclerView.ViewHolder {
        private final TextView filename;
        private final TextView filesize;
        private final AppCompatImageView fileImage;
        private final LinearLayoutCompat singleChatListItem;
        private boolean isSelected;

        public FileViewHolder(View ItemView) {
            super(ItemView);
            View view = this.itemView.findViewById(ResourceIds.fileName);
            this.filename = (TextView)view;
            view = this.itemView.findViewById(ResourceIds.fileSize);
            this.filesize = (TextView)view;
            view = this.itemView.findViewById(ResourceIds.fileImage);
            this.fileImage = (AppCompatImageView)view;
            view = this.itemView.findViewById(ResourceIds.singleChatListItem);
            this.singleChatListItem = (LinearLayoutCompat)view;
        }

        /**
         * Activating the row lets its background reflect the selected state; the chatItem argument
         * is not read.
         */
        public final void bindSelection(FileModel chatItem, boolean isMessageSelected) {
            this.singleChatListItem.setActivated(isMessageSelected);
        }

        public final TextView getFilename() {
            return this.filename;
        }

        public final TextView getFilesize() {
            return this.filesize;
        }

        public final AppCompatImageView getFileImage() {
            return this.fileImage;
        }

        public final LinearLayoutCompat getSingle_chat_list_item() {
            return this.singleChatListItem;
        }

        public final boolean getIsselected() {
            return this.isSelected;
        }

        public final void setIsselected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        // Selection key and position of this row for the selection tracker
        public final ItemDetailsLookup.ItemDetails getItemDetails() {
            final FileListAdapter adapter = FileListAdapter.this;
            return new ItemDetailsLookup.ItemDetails() {
                @Override
                public FileModel getSelectionKey() {
                    // The key is the FileModel at the holder's current adapter position in the
                    // adapter's list.
                    return (FileModel)adapter.getMList().get(this.getPosition());
                }

                @Override
                public int getPosition() {
                    return getAdapterPosition();
                }
            };
        }
    }

}
