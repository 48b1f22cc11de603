/*
 * A RecyclerView adapter that lays out one chat album as a small grid of at most four cells, each
 * showing an image or a video frame loaded with Glide. Each cell's picture comes from the album
 * entry's local file if there is one; otherwise from a local thumbnail file; otherwise from a
 * remote thumbnail or attachment URL. albumFiles, attachmentList and thumbnailList are read by the
 * same index, and every holder gets the adapter's own references to all three. RecyclerView calls
 * the payload overload of onBindViewHolder, which sends each cell to its holder's bindMedia. That
 * bind sets the picture, the "more" overlay, the cell size and the rounded corners.
 */
package app.chat.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import kotlin.collections.CollectionsKt;

import io.realm.kotlin.types.RealmList;

import ir.velvania.mresalat.DrawableIds;
import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ViewIds;
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;
import ir.velvania.mresalat.ui.utils.TimeDateFactory;

import java.io.File;
import java.util.List;
import java.util.Objects;

import app.chat3.MessageType;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.MediaViewHolder> {

    /**
     * Entries are cast to AlbumAttachmentRealm and read at the same index as albumFiles. Each
     * entry's id goes into Glide cache signatures, and its URL is the last fallback source.
     */
    private final RealmList attachmentList;
    /**
     * Entries are AlbumFileDataRealm. This list drives the item count, the view type of each cell
     * and every size-dependent layout choice, such as three-file sizing or the overlay count.
     */
    private final RealmList    albumFiles;
    /**
     * Entries are AlbumAttachmentThumbnailRealm. When this list reaches a position, its URL and id
     * are preferred over attachmentList's for remote loading.
     */
    private final RealmList thumbnailList;

    /**
     * Only references are stored here. onCreateViewHolder passes these same three list objects to
     * every holder, so the adapter and all holders read the same RealmLists.
     */
    public AlbumAdapter(
            RealmList mList,
            RealmList mListFiles,
            RealmList mListThumbnail
    )
    {
        this.attachmentList = mList;
        this.albumFiles = mListFiles;
        this.thumbnailList = mListThumbnail;
    }
    /**
     * Gives the adapter one holder type to bind. Subclasses must draw a cell from scratch in
     * bindMedia and handle partial updates in bindMediaWithPayloads.
     */
    public abstract static class MediaViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder instance creates its own TimeDateFactory when it is constructed and exposes
         * it through the getter below.
         */
        private final TimeDateFactory persianCalendarModel;
        public MediaViewHolder(View itemView) {
            super(itemView);
            persianCalendarModel = new TimeDateFactory();
        }


        public final TimeDateFactory getPersanCalendarModel() {
            return persianCalendarModel;
        }

        /**
         * Called with the AlbumFileDataRealm at the adapter position. Implementations must reset
         * every visual property they touch, because RecyclerView reuses holders across positions.
         */
        public abstract void bindMedia(ChatPageSchema.AlbumFileDataRealm item, int position);
        public abstract void bindMediaWithPayloads(ChatPageSchema.AlbumFileDataRealm item, int position, List<Object> payloads);
    }

    /**
     * Keeps its own references to the adapter's three lists, so that binding can look up the
     * attachment and thumbnail entries at the bound position.
     */
    public static final class ImageViewHolder extends MediaViewHolder {
        private final ShapeableImageView imageView;
        private final TextView countText;
        private final LinearLayoutCompat overlayLayout;
        private final RealmList albumFiles;
        private final RealmList attachmentList;
        private final RealmList thumbnailList;

        public ImageViewHolder(View itemView, RealmList albumFiles, RealmList mList, RealmList mListThumbnail) {
            super(itemView);
            this.albumFiles = albumFiles;
            this.attachmentList = mList;
            this.thumbnailList = mListThumbnail;
            // The three views are looked up once per holder. The inflated layout must contain all
            // three ids; findViewById returns null otherwise, and the first bind would fail when
            // it touches that view.
            overlayLayout = itemView.findViewById(ViewIds.albumMoreOverlay);
            imageView = itemView.findViewById(ViewIds.albumImage);
            countText = itemView.findViewById(ViewIds.albumMoreCount);
        }

        /**
         * Picks a source in this order: the local full file, then an existing local thumbnail
         * file, then the remote thumbnail URL, then the attachment URL. After loading, it sets the
         * overlay, the three-file sizing and the corner shape.
         */
        @Override
        public void bindMedia(ChatPageSchema.AlbumFileDataRealm item, int position) {
            // The Glide signature is the attachment id plus "mainImage", so id "a7" gives
            // "a7mainImage". It is the bare "mainImage" when attachmentList has no entry at this
            // position. Glide combines the signature with the loaded path to form the cache key.
            String myKeyTimesFile = "mainImage";
            if (attachmentList.size() > position) {
                myKeyTimesFile = ((ChatPageSchema.AlbumAttachmentRealm) attachmentList.get(position)).getId() + "" + "mainImage";

            }

            if (albumFiles.size() == 3) {
                if (position == 2) {
                    final ViewGroup.LayoutParams lp;
                    lp = imageView.getLayoutParams();
                    lp.width = (int) dpToPx(240, itemView.getContext());
                    lp.height = (int) dpToPx(120, itemView.getContext());
                    imageView.setLayoutParams(lp);

                } else {
                    final ViewGroup.LayoutParams lp;
                    lp = imageView.getLayoutParams();
                    lp.width = (int) dpToPx(240, itemView.getContext());
                    lp.height = (int) dpToPx(120, itemView.getContext());
                    imageView.setLayoutParams(lp);
                }
            }
            // A local URL counts only if it is non-null, is not the literal text "null" and is
            // non-empty. Glide decodes it at 150x150 px, caches it on disk, and cross-fades it in.
            if (item.getLocalUrl() != null && !Objects.equals(item.getLocalUrl(), "null") && String.valueOf(item.getLocalUrl()).length() != 0) {
                Glide.with(itemView.getContext())
                        .load(item.getLocalUrl())
                        .thumbnail(0.9f)
                        .override(150, 150)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .thumbnail(0.9f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .signature(new ObjectKey(myKeyTimesFile))
                        .into(imageView);
            } else {
                // The thumbnail and remote branches run only when attachmentList reaches this
                // position. Otherwise no load starts, and the view keeps whatever a previous
                // binding of this recycled holder drew.
                if (position < attachmentList.size()) {
                    // The local thumbnail is used only when the file actually exists. File.exists
                    // is checked synchronously on each bind, so a deleted thumbnail falls through
                    // to the remote URL.
                    if (item.getLocalThumbnail() != null && item.getLocalThumbnail().length() != 0 && new File(item.getLocalThumbnail()).exists()) {
                        // The signature is built from the attachment id plus "thumbnail", or is
                        // plain "thumbnail" if no attachment entry exists.
                        String myKey2 = "thumbnail";
                        if (attachmentList.size() > position) {
                            myKey2 = ((ChatPageSchema.AlbumAttachmentRealm) attachmentList.get(position)).getId() + "" + "thumbnail";

                        }

                        Glide.with(itemView.getContext())
                                .load(item.getLocalThumbnail())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .thumbnail(0.8f)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                                .signature(new ObjectKey(myKey2))
                                .into(imageView);
                    } else {
                        // Here the signature id comes from thumbnailList rather than
                        // attachmentList, because the remote thumbnail is what gets loaded when
                        // that list reaches the position.
                        String myKeyThumb = "thumbnail";
                        if (thumbnailList.size() > position) {
                            myKeyThumb = ((ChatPageSchema.AlbumAttachmentThumbnailRealm) thumbnailList.get(position)).getId() + "" + "thumbnail";
                        }
                        Object link;
                        if (thumbnailList.size() > position) {
                            link = ((ChatPageSchema.AlbumAttachmentThumbnailRealm) thumbnailList.get(position)).getUrl();
                        } else {
                            link = ((ChatPageSchema.AlbumAttachmentRealm) attachmentList.get(position)).getUrl();
                        }
                        // The thumbnail URL wins when thumbnailList reaches the position. For
                        // example, with thumbnailList size 2 and position 3, the attachment URL at
                        // index 3 is loaded. That index exists because of the attachmentList check
                        // above.
                        String loadSourcePath =
                                thumbnailList.size() > position
                                        ? ((ChatPageSchema.AlbumAttachmentThumbnailRealm) thumbnailList.get(position)).getUrl()
                                        :
                                        ((ChatPageSchema.AlbumAttachmentRealm) attachmentList.get(position)).getUrl();
                        Glide.with(itemView.getContext())
                                .load(loadSourcePath)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .thumbnail(0.8f)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                                .signature(new ObjectKey(myKeyThumb))
                                .into(imageView);
                    }
                }
            }

            // Show overlay with remaining image count for the 4th item if there are more than 4 images
            if (position == 3 && albumFiles.size() > 4) {
                // For example, seven files give position 3 an overlay reading "+ 3" followed by a
                // fixed label. getItemCount caps the grid at four cells, so this fourth cell
                // stands in for the rest.
                int remainingImages = albumFiles.size() - 4;
                overlayLayout.setVisibility(View.VISIBLE);
                int remainingImagesCount = remainingImages;
                String text = "+ " + remainingImagesCount + " مورد دیگر";
                countText.setText(text);
            } else {
                // Hiding the overlay is required for every other cell, because a recycled holder
                // may have shown it while bound to position 3.
                overlayLayout.setVisibility(View.GONE);
            }

            // Only three-file albums are resized. Position 2 spans 240x120 dp under the two
            // 120x120 dp cells at positions 0 and 1. Other album sizes keep the layout params
            // already on the view.
            if (albumFiles.size() == 3) {
                if (position == 2) {
                    final ViewGroup.LayoutParams lp;
                    lp = imageView.getLayoutParams();
                    lp.width = (int) dpToPx(240, itemView.getContext());
                    lp.height = (int) dpToPx(120, itemView.getContext());
                    imageView.setLayoutParams(lp);

                } else {
                    final ViewGroup.LayoutParams lp;
                    lp = imageView.getLayoutParams();
                    lp.width = (int) dpToPx(120, itemView.getContext());
                    lp.height = (int) dpToPx(120, itemView.getContext());
                    imageView.setLayoutParams(lp);
                }
            }


            // Round only the corners that lie on the outer edge of the album grid
            final ShapeAppearanceModel.Builder shapeAppearanceModel = imageView.getShapeAppearanceModel().toBuilder();
            // Every case sets all four corners, so no shape from an earlier binding survives
            // recycling. Corner family 0 is CornerFamily.ROUNDED with a 12 dp radius on outer
            // corners. With two files, cell 0 rounds both right corners and cell 1 rounds both
            // left corners. With three files, cells 0 and 1 round the top-right and top-left
            // corners, and cell 2 rounds both bottom corners. With four or more files, cells 2 and
            // 3 round bottom-right and bottom-left respectively. The default case is reached only
            // for positions above 3, which the four-cell cap does not produce.
            switch (position) {
                case 0:
                    if (albumFiles.size() > 2) {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(0, itemView.getContext()));
                    } else {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(12, itemView.getContext()));
                    }

                    break;
                case 1:
                    if (albumFiles.size() > 2) {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(0, itemView.getContext()));
                    } else {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(0, itemView.getContext()));
                    }
                    break;

                case 2:
                    if (albumFiles.size() == 3) {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(12, itemView.getContext()));
                    } else {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(12, itemView.getContext()));
                    }

                    break;
                case 3:
                    shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                    shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                    shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(12, itemView.getContext()));
                    shapeAppearanceModel.setBottomRightCorner(0, dpToPx(0, itemView.getContext()));
                    break;
                default:
                    shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                    shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                    shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(0, itemView.getContext()));
                    shapeAppearanceModel.setBottomRightCorner(0, dpToPx(0, itemView.getContext()));
                    break;
            }

            // Building and setting a new ShapeAppearanceModel makes the ShapeableImageView redraw
            // its outline with the corners chosen above.
            imageView.setShapeAppearanceModel(shapeAppearanceModel.build());
        }

        /**
         * Does nothing, so a payload bind other than "Selection-Changed" leaves the cell exactly
         * as it was drawn.
         */
        @Override
        public void bindMediaWithPayloads(ChatPageSchema.AlbumFileDataRealm item, int position, List<Object> payloads) {
        }

        /**
         * Multiplies dp by the display density. For example, 120 dp at density 2.75 gives 330.0
         * px. Callers that set layout sizes cast the result to int, which truncates.
         */
        public final float dpToPx(int dp, Context context) {
            return dp * context.getResources().getDisplayMetrics().density;
        }

        /**
         * Returns the same attachmentList reference the adapter holds, not a copy made here.
         */
        public final RealmList getMList() {
            return attachmentList;
        }
    }


    /**
     * Draws a still frame for a video cell. It uses the same three views, list references, overlay
     * rule, sizing and corner scheme as ImageViewHolder.
     */
    public static final class VideoViewHolder extends MediaViewHolder {
        private final ShapeableImageView imageView;
        private final TextView countText;
        private final LinearLayoutCompat overlayLayout;
        private final RealmList albumFiles;
        private final RealmList attachmentList;
        private final RealmList thumbnailList;

        public VideoViewHolder(View itemView
                , RealmList albumFiles
                , RealmList mList,
                               RealmList mListThumbnail)

        {
            super(itemView);
            this.albumFiles = albumFiles;
            this.attachmentList = mList;
            this.thumbnailList = mListThumbnail;
            overlayLayout = itemView.findViewById(ViewIds.albumMoreOverlay);
            imageView = itemView.findViewById(ViewIds.albumImage);
            countText = itemView.findViewById(ViewIds.albumMoreCount);
        }

        @Override
        public void bindMedia(ChatPageSchema.AlbumFileDataRealm item, int position) {
            // Glide's frame option takes microseconds, so 3000L asks the video decoder for the
            // frame 3 ms into the clip.
            RequestOptions requestOption = (RequestOptions) new RequestOptions()
                    .frame(3000L);

            // Unlike the image holder, this checks only for null and empty, not for the text
            // "null". The local video is decoded as a bitmap frame at 80x80 px. Exceptions thrown
            // while the request is built are caught and dropped.
            if (item.getLocalUrl() != null && String.valueOf(item.getLocalUrl()).length() != 0) {
                try {
                    RequestOptions option = (RequestOptions) new RequestOptions().frame(3000L);
                    Glide.with(itemView.getContext())
                            .asBitmap()
                            .load(item.getLocalUrl())
                            .thumbnail(0.5f)
                            .override(80, 80)
                            .apply(option)
                            .into(imageView);
                } catch (Exception e) {
                    e.toString();
                }
            } else {
                // The fallback order matches ImageViewHolder: an existing local thumbnail file
                // first, then the thumbnail URL at this index, then the attachment URL. Remote
                // frames are decoded at 150x150 px.
                if (position < attachmentList.size()) {
                    if (item.getLocalThumbnail() != null && item.getLocalThumbnail().length() != 0 && new File(item.getLocalThumbnail()).exists()) {
                        Glide.with(itemView.getContext())
                                .load(item.getLocalThumbnail())
                                .into(imageView);
                    } else {

                        String link;
                        if (thumbnailList.size() > position) {
                            link = ((ChatPageSchema.AlbumAttachmentThumbnailRealm) thumbnailList.get(position)).getUrl();
                        } else {
                            link = ((ChatPageSchema.AlbumAttachmentRealm) attachmentList.get(position)).getUrl();
                        }

                        Glide.with(itemView.getContext())
                                .asBitmap()
                                .load(link)
                                .thumbnail(0.9f)
                                .override(150, 150)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageView);
                    }
                }
            }

            // This request targets the same imageView as the loads above. Glide clears a target's
            // earlier request when into() is called again, so this load of getAttachmentUrls, with
            // videoPlaceholder on error, decides what finally shows.
            Glide.with(itemView.getContext())
                    .asBitmap()
                    .load(item.getAttachmentUrls())
                    .thumbnail(0.5f)
                    .error(DrawableIds.videoPlaceholder)
                    .apply(requestOption)
                    .into(imageView);

            // Show overlay with remaining image count for the 4th item if there are more than 4 images
            if (position == 3 && albumFiles.size() > 4) {
                int remainingImages = albumFiles.size() - 4;
                overlayLayout.setVisibility(View.VISIBLE);
                int remainingImagesCount = remainingImages;
                String text = "+ " + remainingImagesCount + " مورد دیگر";
                countText.setText(text);
            } else {
                overlayLayout.setVisibility(View.GONE);
            }

            // Uses the same three-file sizing as the image holder: a 240x120 dp wide bottom cell
            // at position 2, and 120x120 dp cells at positions 0 and 1.
            if (albumFiles.size() == 3) {
                if (position == 2) {
                    final ViewGroup.LayoutParams lp;
                    lp = imageView.getLayoutParams();
                    lp.width = (int) dpToPx(240, itemView.getContext());
                    lp.height = (int) dpToPx(120, itemView.getContext());
                    imageView.setLayoutParams(lp);

                } else {
                    final ViewGroup.LayoutParams lp;
                    lp = imageView.getLayoutParams();
                    lp.width = (int) dpToPx(120, itemView.getContext());
                    lp.height = (int) dpToPx(120, itemView.getContext());
                    imageView.setLayoutParams(lp);
                }
            }


            // Round only the corners that lie on the outer edge of the album grid
            final ShapeAppearanceModel.Builder shapeAppearanceModel = imageView.getShapeAppearanceModel().toBuilder();
            // Uses the same outer-corner rounding as ImageViewHolder, with each case setting all
            // four corners, so image and video cells line up into one rounded grid shape.
            switch (position) {
                case 0:
                    if (albumFiles.size() > 2) {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(0, itemView.getContext()));
                    } else {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(12, itemView.getContext()));
                    }

                    break;
                case 1:
                    if (albumFiles.size() > 2) {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(0, itemView.getContext()));
                    } else {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(0, itemView.getContext()));
                    }
                    break;

                case 2:
                    if (albumFiles.size() == 3) {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(12, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(12, itemView.getContext()));
                    } else {
                        shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(0, itemView.getContext()));
                        shapeAppearanceModel.setBottomRightCorner(0, dpToPx(12, itemView.getContext()));
                    }

                    break;
                case 3:
                    shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                    shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                    shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(12, itemView.getContext()));
                    shapeAppearanceModel.setBottomRightCorner(0, dpToPx(0, itemView.getContext()));
                    break;
                default:
                    shapeAppearanceModel.setTopLeftCorner(0, dpToPx(0, itemView.getContext()));
                    shapeAppearanceModel.setTopRightCorner(0, dpToPx(0, itemView.getContext()));
                    shapeAppearanceModel.setBottomLeftCorner(0, dpToPx(0, itemView.getContext()));
                    shapeAppearanceModel.setBottomRightCorner(0, dpToPx(0, itemView.getContext()));
                    break;
            }

            imageView.setShapeAppearanceModel(shapeAppearanceModel.build());

        }

        /**
         * Does nothing, so payload-only updates leave a video cell as it was.
         */
        @Override
        public void bindMediaWithPayloads(ChatPageSchema.AlbumFileDataRealm item, int position, List<Object> payloads) {
        }

        /**
         * Computes dp times the display density, the same as ImageViewHolder's version. For
         * example, 12 dp at density 3.0 gives 36.0 px.
         */
        public final float dpToPx(int dp, Context context) {
            return dp * context.getResources().getDisplayMetrics().density;
        }

        public final RealmList getMList() {
            return attachmentList;
        }
    }

    /**
     * Returns a layout resource id as the view type, so onCreateViewHolder can inflate the type
     * directly. Objects.equals compares without failing on null, so a null or unrecognized file
     * type gets the image layout.
     */
    @Override
    public int getItemViewType(int position) {
        String albumTyp = ((ChatPageSchema.AlbumFileDataRealm) albumFiles.get(position)).getFileTypes();
        if (Objects.equals(albumTyp, MessageType.IMAGE.toString())) {
            return LayoutRes.itemAlbumImage; // Layout for image items
        } else if (Objects.equals(albumTyp, MessageType.VIDEO.toString())) {
            return LayoutRes.itemAlbumVideo; // Layout for video items
        } else {
            // Default to image if the type is unknown or not handled
            return LayoutRes.itemAlbumImage;
        }
    }

    /**
     * The view type is itself the layout id to inflate. itemAlbumImage yields an ImageViewHolder
     * and itemAlbumVideoThumb yields a VideoViewHolder. Any other type is inflated from its own id
     * and gets an ImageViewHolder. attachToRoot is false because RecyclerView attaches item views
     * itself.
     */
    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LayoutRes.itemAlbumImage) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            RealmList albumFiles = this.albumFiles;
            RealmList attachmentList = this.attachmentList;
            RealmList thumbnailList = this.thumbnailList;
            return new ImageViewHolder(view, albumFiles, attachmentList, thumbnailList);
        } else if (viewType == LayoutRes.itemAlbumVideoThumb) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            RealmList albumFiles = this.albumFiles;
            RealmList attachmentList = this.attachmentList;
            RealmList thumbnailList = this.thumbnailList;
            return new VideoViewHolder(view, albumFiles, attachmentList, thumbnailList);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            RealmList albumFiles = this.albumFiles;
            RealmList attachmentList = this.attachmentList;
            RealmList thumbnailList = this.thumbnailList;
            return new ImageViewHolder(view, albumFiles, attachmentList, thumbnailList);
        }
    }

    /**
     * Left empty because binding happens in the payload overload below, which RecyclerView calls.
     * That overload's super call lands here.
     */
    @Override
    public void onBindViewHolder(
            MediaViewHolder holder,
            int position
    ) {
    }

    @Override
    public void onBindViewHolder(
            AlbumAdapter.MediaViewHolder holder,
            int position,
            List<Object> payloads
    ) {
        // RecyclerView's default payload overload simply forwards to the two-argument overload,
        // which is empty, so this call has no visible effect.
        super.onBindViewHolder(holder, position, payloads);
        ChatPageSchema.AlbumFileDataRealm item = (ChatPageSchema.AlbumFileDataRealm) albumFiles.get(position);
        // firstOrNull returns null for an empty payload list, which RecyclerView passes for a full
        // rebind. It also returns null when the first payload is itself null. Both cases take the
        // full bindMedia path below.
        if (CollectionsKt.firstOrNull(payloads) != null) {
            // A "Selection-Changed" payload redraws the whole cell. Any other first payload is
            // handed to the holder's partial bind.
            if (payloads.get(0).toString().equals("Selection-Changed")) {
                holder.bindMedia((ChatPageSchema.AlbumFileDataRealm) albumFiles.get(position), position);
            } else {
                holder.bindMediaWithPayloads((ChatPageSchema.AlbumFileDataRealm) albumFiles.get(position), position, payloads);
            }
            // Runs for every non-empty payload list, after either branch above. Both holders'
            // payload methods are empty, so it changes nothing on screen.
            holder.bindMediaWithPayloads((ChatPageSchema.AlbumFileDataRealm) albumFiles.get(position), position, payloads);
        } else {
            holder.bindMedia((ChatPageSchema.AlbumFileDataRealm) albumFiles.get(position), position);
        }
    }


    /**
     * For example, seven album files show four cells, and the fourth carries the "+ 3" overlay,
     * while two files show two cells. Positions above 3 therefore never reach binding.
     */
    @Override
    public int getItemCount() {
        // Limit the item count to a maximum of 4
        int maxItemCount = 4;
        return Math.min(albumFiles.size(), maxItemCount);
    }

    /**
     * Uses the position itself as the id. RecyclerView consults it only when stable ids are
     * enabled, and an entry's id changes whenever its index in albumFiles changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
