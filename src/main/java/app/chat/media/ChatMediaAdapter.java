/*
 * Shows chat media messages as square thumbnail tiles, each overlaid with a download button, a
 * spinning progress ring or a play icon depending on the item's download state. submitList diffs a
 * new list against the held items by message id. When only download fields differ, it sends a
 * Bundle payload, so bindPayloads redraws just the overlay through applyPayload instead of running
 * a full bindItem. updateProgress, markDownloaded and setDownloadCancelOrError change the stored
 * item in place and send the same kind of Bundle. The Context used for Glide loads is taken in
 * onCreateViewHolder, so thumbnails load only after a holder has been created.
 */
package app.chat.media;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage;
import ir.velvania.mresalat.DrawableRes;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.LayoutRes2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.bumptech.glide.signature.ObjectKey;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.chat3.ApiConfig;
import app.chat3.MessageType;

public final class ChatMediaAdapter extends RecyclerView.Adapter<ChatMediaAdapter.MediaViewHolder> {

    /**
     * The adapter's own list; positions passed to bindItem, getItemId and the download methods
     * index into it, and submitList clears and refills it.
     */
    private final List<ContentChatPage> items = new ArrayList<>();
    /**
     * Edge length set on each tile's frame in bindItem; the image gets size - 5, so 100 gives a
     * 100 by 100 frame holding a 95 by 95 image.
     */
    private final int size;
    /**
     * Called with the bound item for taps on the tile, its inner layout, the download button and
     * the play button.
     */
    private Function1<? super ContentChatPage, Unit> onItemClicked;
    /**
     * Called only from the cancel button on the progress overlay.
     */
    private Function1<? super ContentChatPage, Unit> onCancelClicked;
    /**
     * Replaced on every onCreateViewHolder with the parent's context and passed to Glide.with by
     * both load methods.
     */
    private Context context;

    /* -------------  ViewHolder  ------------- */
    public final class MediaViewHolder extends RecyclerView.ViewHolder {
        private final ImageView fileImage;
        private final FrameLayout frameMain;
        private final LinearLayoutCompat mainLinear;
        private final ImageView cameraIcon;
        private final FrameLayout imageProgressLayout;
        private final CircularProgressIndicator imageProgress;
        private final AppCompatImageButton cancelProgress;
        private final LinearLayoutCompat playLayout,downloadLayout;

        /**
         * Built on first use, so each holder gets its own animator that turns the progress ring
         * through a full circle every 1500 ms.
         */
        private final kotlin.Lazy<ObjectAnimator> spinnerAnimator = kotlin.LazyKt.lazy(() -> {
            ObjectAnimator animator = ObjectAnimator.ofFloat(getImageProgress(), View.ROTATION, 0f, 360f);
            animator.setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE); // تکرار بی‌نهایت
            animator.setInterpolator(new LinearInterpolator()); // حرکت یکنواخت
            return animator;
        });

        private ObjectAnimator getRotationAnimator() {
            return spinnerAnimator.getValue();
        }
        /**
         * The isStarted guard matters because every progress payload calls this; restarting would
         * snap the ring back to 0 degrees on each update.
         */
        public void startSpinner() {
            if (!getRotationAnimator().isStarted()) {
                getRotationAnimator().start();
            }
        }
        /**
         * Calling this on a holder that never spun still creates the lazy animator; cancel leaves
         * the ring at whatever angle it had reached.
         */
        public void stopSpinner() {
            if (getRotationAnimator().isStarted()) {
                getRotationAnimator().cancel();
            }
        }
        /**
         * Views are looked up once per holder, and binds reuse the stored references.
         */
        public MediaViewHolder(@NonNull View view) {
            super(view);
            fileImage = view.findViewById(ResourceIds.fileImage);
            frameMain = view.findViewById(ResourceIds.frammain);
            mainLinear = view.findViewById(ResourceIds.mainlinear);
            cameraIcon = view.findViewById(ResourceIds.camera_icon);
            imageProgressLayout = view.findViewById(ResourceIds.imageProgress_layout);
            imageProgress = view.findViewById(ResourceIds.imageProgress);
            cancelProgress = view.findViewById(ResourceIds.cancel_progress);
            playLayout = view.findViewById(ResourceIds.play_layout);
            downloadLayout = view.findViewById(ResourceIds.download_layout);

        }

        public ImageView getFileImage() { return fileImage; }
        public FrameLayout getFrammain() { return frameMain; }
        public LinearLayoutCompat getMainlinear() { return mainLinear; }
        public ImageView getCamera_icon() { return cameraIcon; }
        public FrameLayout getImageProgress_layout() { return imageProgressLayout; }
        public CircularProgressIndicator getImageProgress() { return imageProgress; }
        public AppCompatImageButton getCancel_progress() { return cancelProgress; }
        public LinearLayoutCompat getPlay_layout() {return playLayout;}
        public LinearLayoutCompat getDownload_layout() {return downloadLayout;}
    }

    /**
     * Writes the payload's values into the item, then picks exactly one overlay from the item's
     * resulting state. Block order matters: a cancel Bundle carries progress -1 and flag 100, so
     * the first block clears the error flag and the second sets it back, leaving progress -1 and
     * the download button visible.
     */
    private void applyPayload(MediaViewHolder holder, ContentChatPage item, Bundle payload) {
        new StringBuilder().append("Applying payload for ").append(item.getMessageId());

        // -2 marks a missing key, because -1 is a real progress value sent on cancel.
        int progress = payload.getInt("progress", -2);
        int cancelled = payload.getInt("DownloadCancelledOrError", -1);

        if (progress != -2) {
            item.setDownloadProgress(progress);
            item.setDownloadErrorOrCancelled(false);
            // Only exactly 100 marks the item downloaded; an error or cancel flag in the same
            // Bundle still resets it below.
            if (progress == 100) {
                item.setDownloaded(true);
            }
        }

        if (cancelled == 100) {
            item.setDownloadProgress(-1);
            item.setDownloaded(false);
            item.setDownloadErrorOrCancelled(true);
        }

        // All three overlays are hidden first so that the branch below leaves only one of them
        // visible.
        holder.getImageProgress_layout().setVisibility(GONE);
        holder.getDownload_layout().setVisibility(GONE);
        holder.getPlay_layout().setVisibility(GONE);

        // Inclusive 0 to 99: 100 counts as finished and -1 as not downloading, so neither shows
        // the ring.
        kotlin.ranges.IntRange downloadRange = new kotlin.ranges.IntRange(0, 99);

        // just show progress if in downloading range
        if (item.getDownloadProgress() != null && downloadRange.contains(item.getDownloadProgress())) {
            holder.getImageProgress_layout().setVisibility(VISIBLE);
            holder.getImageProgress().setProgress(item.getDownloadProgress());
            holder.startSpinner();
        } else if (Boolean.TRUE.equals(item.getDownloaded())) {
            // if has been downloaded and type is VIDEO add play icon
            if (Objects.equals(item.getMessageType(), MessageType.VIDEO.toString())) {
                holder.getPlay_layout().setVisibility(VISIBLE);
            }
            holder.stopSpinner();
        } else if (Boolean.TRUE.equals(item.getDownloadErrorOrCancelled())) {
            // show on image download button
            holder.getDownload_layout().setVisibility(VISIBLE);
            holder.stopSpinner();
        } else {
            // from begin to populate -- show download icon
            holder.getDownload_layout().setVisibility(VISIBLE);
            holder.stopSpinner();
        }
    }

    /* -------------  Constructor  ------------- */
    public ChatMediaAdapter(final int size,
                            @NonNull Function1<? super ContentChatPage, Unit> onItemClicked,
                            @NonNull Function1<? super ContentChatPage, Unit> cancelDownload) {
        this.size = size;
        this.onItemClicked = onItemClicked;
        this.onCancelClicked = cancelDownload;
        // Stable ids let RecyclerView match holders to items through getItemId across list
        // changes.
        setHasStableIds(true);
    }

    /* -------------  Adapter Methods  ------------- */
    @Override
    public long getItemId(int position) {
        // A null message id would throw here; stable ids come from the id's hash, not from the
        // position.
        return items.get(position).getMessageId().hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Full bind: sizes the tile, wires every click listener to this item, picks the overlay with
     * the same four-way choice as applyPayload, then starts a thumbnail load.
     */
    public void bindItem(@NonNull MediaViewHolder holder, int position) {
        ContentChatPage item = items.get(position);

        // مقداردهی اولیه و مخفی کردن‌ها
        holder.getCamera_icon().setVisibility(GONE);
        holder.getFileImage().setVisibility(VISIBLE);

        // Layout params are changed in place without requestLayout; this takes effect because the
        // bind runs before the row is laid out.
        holder.getFrammain().getLayoutParams().height = size;
        holder.getFrammain().getLayoutParams().width = size;
        holder.getFileImage().getLayoutParams().height = size - 5;
        holder.getFileImage().getLayoutParams().width = size - 5;

// کلیک روی فایل
        holder.getMainlinear().setOnClickListener(v -> onItemClicked.invoke(item));

// ابتدا همه لایا‌های پیشرفت/پلی/دانلود را پنهان کنیم
        holder.getImageProgress_layout().setVisibility(GONE);
        holder.getDownload_layout().setVisibility(GONE);
        holder.getPlay_layout().setVisibility(GONE);

// محدوده درصدهای دانلود (برای حالت‌های فعال دانلود)
        kotlin.ranges.IntRange downloadRange = new kotlin.ranges.IntRange(0, 99);

//  1) اگر در حال دانلود باشیم (۰ تا ۹۹)
        if (item.getDownloadProgress() != null && downloadRange.contains(item.getDownloadProgress())) {
            // Case 1 needs progress in 0 to 99, so a non-null progress of 100 falls through to the
            // downloaded check.
            holder.getImageProgress_layout().setVisibility(VISIBLE);
            holder.getImageProgress().setProgress(item.getDownloadProgress());
            holder.startSpinner();

//  2) دانلود کامل شده
        } else if (Boolean.TRUE.equals(item.getDownloaded())) {
            if (Objects.equals(item.getMessageType(), MessageType.VIDEO.toString())) {
                holder.getPlay_layout().setVisibility(VISIBLE);
            }
            holder.stopSpinner();

//  3) خطا یا لغو شده
        } else if (Boolean.TRUE.equals(item.getDownloadErrorOrCancelled())) {
            holder.getDownload_layout().setVisibility(VISIBLE);
            holder.stopSpinner();

//  4) شروع اولیه (دانلود هنوز شروع نشده)
        } else {
            holder.getDownload_layout().setVisibility(VISIBLE);
            holder.stopSpinner();
        }


        /* -----------  Load thumbnail via Glide  ----------- */
       final com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);
        // A thumbnail URL is preferred, and an empty one counts as absent. For example, thumbnail
        // "" with attachment "a.jpg" gives "a.jpg".
        String url = null;
        if (item.getAttachmentThumbnail() != null && item.getAttachmentThumbnail().getUrl() != null) {
             url = Objects.requireNonNull(item.getAttachmentThumbnail()).getUrl();
             url = (url.length() > 0) ? url : null;
        }

        if (url == null && item.getAttachment()!= null)
             url = item.getAttachment().getUrl();
         // Only IMAGE and VIDEO start a load; other message types start none.
         String s = item.getMessageType();

        if (Objects.equals(s, MessageType.IMAGE.toString()))
            loadImage(holder, item, url, options);
        else if (Objects.equals(s, MessageType.VIDEO.toString()))
            loadVideoThumbnail(holder, item, url, options);

        /* -----------  Overlays & Click listeners  ----------- */
        holder.getDownload_layout().setOnClickListener(v -> onItemClicked.invoke(item));
        // Cancel is the only listener wired to onCancelClicked; the others all call onItemClicked.
        holder.getCancel_progress().setOnClickListener(v -> onCancelClicked.invoke(item));
        holder.getPlay_layout().setOnClickListener(v -> onItemClicked.invoke(item));

        // The whole row is clickable as well, not only its inner layouts.
        holder.itemView.setOnClickListener(v -> onItemClicked.invoke(item));

    }

    /**
     * An empty payload list means a full bind. Otherwise the listeners are rebound to the item now
     * at this position, and each Bundle is applied in arrival order; other payload objects are
     * skipped and the thumbnail is not reloaded.
     */
    public void bindPayloads(@NonNull MediaViewHolder holder, int position, List<Object> payloads) {

        // Read before the branch so that the rebound listeners capture this item.
        ContentChatPage item = items.get(position);

        if (payloads.isEmpty()) {
            // full bind when no payload
            bindItem(holder, position);
        } else {
            // partial update only changed parts
            holder.getMainlinear().setOnClickListener(v -> onItemClicked.invoke(item));
            holder.getDownload_layout().setOnClickListener(v -> onItemClicked.invoke(item));
            holder.getCancel_progress().setOnClickListener(v -> onCancelClicked.invoke(item));
            holder.getPlay_layout().setOnClickListener(v -> onItemClicked.invoke(item));
            holder.itemView.setOnClickListener(v -> onItemClicked.invoke(item));
            for (Object payload : payloads) {
                if (payload instanceof Bundle) {
                    applyPayload(holder, item, (Bundle) payload);
                }
            }
        }

    }
    /**
     * Uses the local file only when the item is downloaded and has a non-empty local URL;
     * otherwise it prefixes fileUrl with the download base URL.
     */
    private void loadImage(@NonNull MediaViewHolder holder,
                           ContentChatPage item,
                           String fileUrl,
                           com.bumptech.glide.request.RequestOptions options) {
        String imageUrl = ( Boolean.TRUE.equals(item.getDownloaded())
                && item.getLocalUrl() != null
                && !item.getLocalUrl().isEmpty() )
                ? item.getLocalUrl()
                : ApiConfig.INSTANCE.getDOWNLOAD_URL() + fileUrl;

        // The ObjectKey signature joins Glide's cache key, so entries are kept apart per message
        // id. The request loads a half-size preview first, skips the memory cache, caches both
        // source and resized data on disk, and decodes RGB_565, which uses 2 bytes per pixel
        // instead of 4.
        Glide.with(context)
                .load(imageUrl)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .signature(new ObjectKey(item.getMessageId() + "thumbnail"))
                .override(90, 90)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(DrawableRes.image_placeholder)
                .error(DrawableRes.image_placeholder)
                .apply(options)
                .into(holder.getFileImage());

    }
    /**
     * Unlike loadImage, this never uses the local path and always builds a server URL.
     */
    private void loadVideoThumbnail(@NonNull MediaViewHolder holder,
                                    ContentChatPage item,
                                    String tUrl,
                                    com.bumptech.glide.request.RequestOptions options) {

    // If tUrl is null or empty, it falls back to the attachment URL, and requireNonNull throws
    // when there is no attachment. Example: tUrl "v.jpg" gives the download base URL followed by
    // "v.jpg".
    String videoUrl= (tUrl != null && !tUrl.isEmpty())
                ? (ApiConfig.INSTANCE.getDOWNLOAD_URL() + tUrl)
                : (ApiConfig.INSTANCE.getDOWNLOAD_URL() + Objects.requireNonNull(item.getAttachment()).getUrl());

        Glide.with(context)
                .asBitmap()
                .load(videoUrl)
                .thumbnail(0.3F)
                .override(80, 80)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(DrawableRes.image_placeholder)
                .error(DrawableRes.image_placeholder)
                .apply(options)
                .into(holder.getFileImage());
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int position) {
        // attachToRoot must be false: RecyclerView adds the row to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_media, parent, false);
        // Stored for the Glide calls made later in bindItem.
        context = parent.getContext();
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MediaViewHolder holder,
                                 final int position) {
            // A plain bind always takes the full path.
            bindItem(holder, position);


    }


    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder,
                                 int position,
                                 @NonNull List<Object> payloads) {
        // bindPayloads falls back to a full bind when the list is empty.
        bindPayloads(holder, position, payloads);

    }

    @Override
    public void onViewRecycled(@NonNull MediaViewHolder holder) {
        // Stops the ring before the holder is reused, so a spinner is not left running on a row
        // that may be bound to a finished item.
        holder.stopSpinner();
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MediaViewHolder holder) {
        // A detached row keeps its bind but stops animating.
        holder.stopSpinner();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull MediaViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Attach can follow a detach with no new bind, so the ring is restarted here when the item
        // is still in 0 to 99. A position of -1 or past the end yields null and no restart.
        int position = holder.getAdapterPosition();
        Integer progress = position >= 0 && position < items.size() ? items.get(position).getDownloadProgress() : null;
        if (progress != null && progress >= 0 && progress <= 99) {
            holder.startSpinner();
        }
    }

    /* --------------- Download ---------------*/
    public final void  setDownloadCancelOrError(@NonNull String messageId) {

        // Only the first item with this message id is changed; an unknown id does nothing.
        int newIndex = CollectionsKt.indexOfFirst(items, (item) -> Objects.equals(item.getMessageId(), messageId));
        if (newIndex != -1) {
            // چون شیء دقیقاً همان instance است، فقط فیلدش را تغییر می‌دهیم
            items.get(newIndex).setDownloadProgress(-1);
            items.get(newIndex).setDownloaded(false);
            items.get(newIndex).setDownloadErrorOrCancelled(true);

            // Progress -1 is written, and flag 100 makes applyPayload end in the error state with
            // the download button visible.
            Bundle cancelPayload = new android.os.Bundle(); // progress داخل payload
            cancelPayload.putInt("progress", -1);
            cancelPayload.putInt("DownloadCancelledOrError", 100);

            notifyItemChanged(newIndex, cancelPayload);  // partial update
            }

        }

    // localPath defaults to null
    public final void  markDownloaded(@NonNull String messageId) {
        // The stored local URL becomes null, so loadImage keeps using the server URL.
        markDownloaded(messageId, null);
    }

    public final void  markDownloaded(@NonNull String messageId, final String localPath) {

        int newIndex = CollectionsKt.indexOfFirst(items, item -> Objects.equals(item.getMessageId(), messageId));
        if (newIndex != -1) {
            // چون دقیقاً همان شیٔ مدل را داریم، فقط فلگ را تغییر می‌دهیم
            items.get(newIndex).setDownloaded(true);
            items.get(newIndex).setDownloadProgress(100);
            items.get(newIndex).setDownloadErrorOrCancelled(false);
            // A null or empty path here makes loadImage use the server URL even though the item is
            // marked downloaded.
            items.get(newIndex).setLocalUrl(localPath);

            // Progress 100 makes applyPayload set downloaded, and flag -1 triggers no reset.
            Bundle fullPath = new android.os.Bundle(); // progress داخل payload
            fullPath.putInt("progress", 100);
            fullPath.putInt("DownloadCancelledOrError", -1);

            notifyItemChanged(newIndex, fullPath);  // partial update

        }

    }
    /**
     * Any value is stored. For example, 100 first sets downloaded false here, but applyPayload
     * then sets it true again and shows the finished state. A value of -1 falls to the final
     * branch and shows the download button.
     */
    public final void  updateProgress(@NonNull String messageId, final int progress) {

        int newIndex = CollectionsKt.indexOfFirst(items, item -> Objects.equals(item.getMessageId(), messageId));
        if (newIndex != -1) {
            // چون دقیقاً همان شیٔ مدل را داریم، فقط فلگ را تغییر می‌دهیم
            items.get(newIndex).setDownloadProgress(progress);
            items.get(newIndex).setDownloadErrorOrCancelled(false);
            items.get(newIndex).setDownloaded(false);

            Bundle next = new android.os.Bundle(); // progress داخل payload
            next.putInt("progress", progress);
            next.putInt("DownloadCancelledOrError", -1);

            notifyItemChanged(newIndex, next);  // partial update

        }

    }
    /**
     * Compares the fields that decide what the thumbnail shows; a missing thumbnail or attachment
     * counts as a null URL.
     */
    private static boolean sameDisplayFields(ContentChatPage a, ContentChatPage b) {
        return Objects.equals(a.getMessageType(), b.getMessageType())
                && Objects.equals(a.getLocalUrl(), b.getLocalUrl())
                && Objects.equals(a.getAttachmentThumbnail() == null ? null : a.getAttachmentThumbnail().getUrl(),
                        b.getAttachmentThumbnail() == null ? null : b.getAttachmentThumbnail().getUrl())
                && Objects.equals(a.getAttachment() == null ? null : a.getAttachment().getUrl(),
                        b.getAttachment() == null ? null : b.getAttachment().getUrl());
    }

    // <-- Submit list of items
    public final void submitList(@NonNull final List<ContentChatPage> newList) {

        // ساخت دیف و به‌روزرسانی حداقلی (partial bind با payload)
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Override
            public int getOldListSize() {
                return items.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Relies on ContentChatPage.equals; only when it reports a difference does
                // DiffUtil ask getChangePayload.
                return Objects.equals(items.get(oldItemPosition), newList.get(newItemPosition));
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Identity is the message id, so a changed item keeps its row and is not removed
                // and re-inserted.
                return Objects.equals(items.get(oldItemPosition).getMessageId(), newList.get(newItemPosition).getMessageId());
            }

            @Nullable
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                // A null result means a full rebind. That happens when display fields differ, and
                // also when contents differ but the three download fields match.
                ContentChatPage oldItem = items.get(oldItemPosition);
                ContentChatPage newItem = newList.get(newItemPosition);

                if (!sameDisplayFields(oldItem, newItem)) return null;
                if (
                        Objects.equals(oldItem.getDownloadProgress(), newItem.getDownloadProgress()) &&
                        Objects.equals(oldItem.getDownloaded(), newItem.getDownloaded()) &&
                        Objects.equals(oldItem.getDownloadErrorOrCancelled(), newItem.getDownloadErrorOrCancelled())
                ) return null;

                android.os.Bundle bundle = new android.os.Bundle();

                // A null progress leaves the key out, so applyPayload reads -2 and leaves progress
                // unchanged.
                if (newItem.getDownloadProgress() != null )
                    bundle.putInt("progress", newItem.getDownloadProgress());

                // Always present: 100 makes applyPayload reset to the error state, and -1 is
                // ignored.
                bundle.putInt("DownloadCancelledOrError",
                        Boolean.TRUE.equals(newItem.getDownloadErrorOrCancelled()) ? 100 : -1);

                return bundle;
            }

        });

        // Replaced only after calculateDiff has finished, because the callback reads items as the
        // old list.
        items.clear();
        items.addAll(newList);

        // Runs after the swap, so rebinds triggered by these notifications read the new items.
        diffResult.dispatchUpdatesTo(this);
    }

}
