/*
 * Fills a grid of story tiles, each showing an image loaded with Glide from the download base URL
 * plus the story attachment's path, with a video badge for video stories. Taps on a tile's main
 * area and its delete area hand the bound story to the two callbacks given at construction. Video
 * frame loads use the Context captured when holders are created. setItems replaces the whole list
 * and redraws every tile. The selection tracker and width are only stored and exposed through
 * accessors here.
 */
package app.chat.media;

import androidx.recyclerview.selection.SelectionTracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat3.ApiConfig;
import app.chat3.MessageType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.request.RequestOptions;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.ui.api.dataclass.AttachmentStories;
import ir.velvania.mresalat.ui.api.dataclass.GramUserStoryListResponseModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StoriesGridAdapter extends RecyclerView.Adapter<StoriesGridAdapter.StoryViewHolder> {
    /**
     * Replaced by reference in setMList and setItems, never copied. setMList does not notify, so
     * the caller must trigger a redraw.
     */
    private List<GramUserStoryListResponseModel> mList;
    private final int width;
    private final Function1<GramUserStoryListResponseModel, Unit> onItemClicked;
    private final Function1<GramUserStoryListResponseModel, Unit> gotoDelete;
    /**
     * Taken from the parent in onCreateViewHolder; video tiles skip loading while it is null.
     */
    private Context context;
    private SelectionTracker tracker;

    public StoriesGridAdapter(List mList, int width, Function1<GramUserStoryListResponseModel, Unit> onItemClicked, Function1<GramUserStoryListResponseModel, Unit> gotoDelete) {
        super();
        this.width = width;
        this.onItemClicked = onItemClicked;
        this.gotoDelete = gotoDelete;
        this.mList = mList;
    }

    public final int getWidth() {
        return width;
    }

    public final List<GramUserStoryListResponseModel> getMList() {
        return mList;
    }

    public final void setMList(List<GramUserStoryListResponseModel> list) {
        mList = list;
    }

    public final Context getContext() {
        return context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final SelectionTracker getTracker() {
        return tracker;
    }

    public final void setTracker(SelectionTracker selectionTracker) {
        tracker = selectionTracker;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show here after a notify call.
     */
    public final void setItems(List itemsNew) {
        mList = itemsNew;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int n) {
        // Each position is its own view type, so holders are reused only at the position they were
        // created for.
        return n;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int n) {
        // The id is the position, so an item's id changes when items are inserted or removed
        // before it.
        return n;
    }


    public final class StoryViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayoutCompat deleteLayout;
        private final ImageView fileImage;
        private final LinearLayoutCompat selectingCircle;
        private final FrameLayout frameMain;
        private final LinearLayoutCompat mainLinear;
        private final ImageView videoIcon;
        private final AppCompatImageView cameraIcon;
        private final TextView selectingNumber;
        /**
         * Set and read only through its accessors; bindItem neither reads nor resets it.
         */
        private boolean isSelected;

        public StoryViewHolder(View view) {
            super(view);
            // Each lookup is cast to its widget class, so the item layout must give every id that
            // kind of view.
            LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) itemView.findViewById(ResourceIds.delete_layout);
            deleteLayout = linearLayoutCompat;
            ImageView imageView = (ImageView) itemView.findViewById(ResourceIds.file_image);
            fileImage = imageView;
            LinearLayoutCompat linearLayoutCompat2 = (LinearLayoutCompat) itemView.findViewById(ResourceIds.selecting_circle);
            selectingCircle = linearLayoutCompat2;
            FrameLayout frameLayout = (FrameLayout) itemView.findViewById(ResourceIds.frame_main);
            frameMain = frameLayout;
            LinearLayoutCompat linearLayoutCompat3 = (LinearLayoutCompat) itemView.findViewById(ResourceIds.main_linear);
            mainLinear = linearLayoutCompat3;
            ImageView imageView2 = (ImageView) itemView.findViewById(ResourceIds.video_icon);
            videoIcon = imageView2;
            AppCompatImageView appCompatImageView = (AppCompatImageView) itemView.findViewById(ResourceIds.camera_icon);
            cameraIcon = appCompatImageView;
            TextView textView = (TextView) itemView.findViewById(ResourceIds.selecting_number);
            selectingNumber = textView;
        }

        public final LinearLayoutCompat getDeleteLayout() {
            return deleteLayout;
        }

        public final ImageView getFileImage() {
            return fileImage;
        }

        public final LinearLayoutCompat getSelecting_circle() {
            return selectingCircle;
        }

        public final FrameLayout getFrammain() {
            return frameMain;
        }

        public final LinearLayoutCompat getMainlinear() {
            return mainLinear;
        }

        public final ImageView getVideoIcon() {
            return videoIcon;
        }

        public final AppCompatImageView getCamera_icon() {
            return cameraIcon;
        }

        public final TextView getSelecting_number() {
            return selectingNumber;
        }

        public final boolean getIsselected() {
            return isSelected;
        }

        public final void setIsselected(boolean z) {
            isSelected = z;
        }
    }

    /**
     * Called from the delete area's listener with the story that was bound when the listener was
     * set.
     */
    private static final void onDeleteClicked(StoriesGridAdapter storiesGridAdapter, GramUserStoryListResponseModel gramUserStoryListResponseModel, View view) {
        storiesGridAdapter.gotoDelete.invoke(gramUserStoryListResponseModel);
    }

    private static final void onItemClicked(StoriesGridAdapter storiesGridAdapter, GramUserStoryListResponseModel gramUserStoryListResponseModel, View view) {
        storiesGridAdapter.onItemClicked.invoke(gramUserStoryListResponseModel);
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_story_grid, parent, false);
        // Overwritten on each holder creation, so all holders share the one stored context.
        this.context = parent.getContext();
        return new StoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoryViewHolder holder, int position) {
        this.bindItem(holder, position);
    }

    public void bindItem(StoryViewHolder holder, int position) {
        GramUserStoryListResponseModel ItemsViewModel = (GramUserStoryListResponseModel) mList.get(position);
        // Visibility and clickability are reset on every bind so that a reused holder does not
        // keep state from an earlier bind.
        holder.getCamera_icon().setVisibility(View.GONE);
        holder.getFileImage().setVisibility(View.VISIBLE);
        holder.getMainlinear().setClickable(true);
        // Listeners are replaced on each bind and capture this position's story, so a rebound tile
        // reports its current story.
        holder.getDeleteLayout().setOnClickListener(view -> onDeleteClicked(this, ItemsViewModel, view));
        holder.getMainlinear().setOnClickListener(view -> onItemClicked(this, ItemsViewModel, view));
        holder.getSelecting_circle().setClickable(true);
        // The thumbnail object must be present. Only a null or empty URL inside it selects the
        // second branch below.
        AttachmentStories thumbnail = ItemsViewModel.getAttachmentThumbnail();
        String url = thumbnail.getUrl();
        // With a thumbnail URL, the attachment URL is appended to the download base and loaded.
        // Without one, the attachment path is loaded as a plain preview instead.
        if (url != null && url.length() != 0) {
            String storyType = ItemsViewModel.getStoryType();
            // A null story type counts as not video.
            if (storyType != null && storyType.equals(MessageType.VIDEO.toString())) {
                holder.getVideoIcon().setVisibility(View.VISIBLE);
                // Preview frame taken one second into the video
                RequestOptions frameOptions = (RequestOptions) new RequestOptions().frame(1000L);
                Context currentContext = this.context;
                // Without a stored context the tile gets no image, though the video badge is still
                // shown.
                if (currentContext != null) {
                    // asBitmap lets Glide decode a single frame. thumbnail(0.5F) first shows a
                    // half-size load, and override(90, 90) requests a 90 by 90 pixel target.
                    RequestBuilder builder = Glide.with(currentContext).asBitmap();
                    AttachmentStories attachment = ItemsViewModel.getAttachment();
                    ((RequestBuilder) builder.load(ApiConfig.INSTANCE.getDOWNLOAD_URL() + attachment.getUrl()).thumbnail(0.5F).override(90, 90)).apply(frameOptions).into(holder.getFileImage());
                }
            } else {
                // Still images use the holder's own context rather than the stored one, and a 180
                // by 180 target, twice the video frame size.
                RequestBuilder imageRequest = (RequestBuilder) (Glide.with(holder.itemView.getContext())).load(ApiConfig.INSTANCE.getDOWNLOAD_URL() + ItemsViewModel.getAttachment().getUrl()).thumbnail(0.5F).override(180, 180);
                imageRequest.into(holder.getFileImage());
                // Hidden explicitly so that a reused holder does not keep the badge from an
                // earlier video story.
                holder.getVideoIcon().setVisibility(View.GONE);
            }
        } else {
            // Without a thumbnail URL, the attachment path is appended to the download base
            // and loaded. The video badge follows the story type, as in the other branch.
            RequestBuilder thumbnailRequest = (RequestBuilder) (Glide.with(holder.itemView.getContext())).load(ApiConfig.INSTANCE.getDOWNLOAD_URL() + ItemsViewModel.getAttachment().getUrl()).thumbnail(0.9F).override(180, 180);
            // The request built above shows a preview at 0.9 of full size rather than 0.5, with
            // the same 180 by 180 target.
            thumbnailRequest.into(holder.getFileImage());
            String storyType = ItemsViewModel.getStoryType();
            if (storyType != null && storyType.equals(MessageType.VIDEO.toString())) {
                holder.getVideoIcon().setVisibility(View.VISIBLE);
            } else {
                holder.getVideoIcon().setVisibility(View.GONE);
            }
        }

    }
}
