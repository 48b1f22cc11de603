/*
 * Binds one feed post into a RecyclerView row: the author header, the like, comment, forward and
 * share actions, a collapsible caption, and a ViewPager2 of attachments whose video pages play
 * through a shared ExoPlayerManager. bind stores the post model and postId2 and rebuilds the pager
 * adapter only when the attachment URL list changes. It then re-registers the page callback and
 * selects page 0. The fields activePlayerView, activeMediaUrl and activeOverlay track the active
 * video page. They are filled by playerReadyCallback, page selection and the deferred lookups, and
 * cleared on each page selection and in releasePlayer. Pausing and releasing act only when the
 * manager's current playing post id equals postId2.
 */
package feed;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import player.ExoPlayerManager;

import ir.velvania.mresalat.ColorRes;
import ir.velvania.mresalat.DrawableRes;
import ir.velvania.mresalat.ui.api.postgetmodel.DateTime;
import ir.velvania.mresalat.ui.api.postgetmodel.GramHomeResponsePostsModel;
import ir.velvania.mresalat.ui.api.postgetmodel.IdUrl;
import ir.velvania.mresalat.ui.api.postgetmodel.PostDetail;
import ir.velvania.mresalat.ui.utils.DateFormatter;
import ir.velvania.mresalat.ui.utils.NameColorPalette;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Triple;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.binding.PostItemBinding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PostViewHolder extends RecyclerView.ViewHolder {
    private final PostItemBinding binding;
    private final ExoPlayerManager exoPlayerManager;
    /**
     * Untyped Kotlin callbacks passed in through the constructor. Each receives the post model,
     * and onItemShareMenu also receives the current page index.
     */
    private final Function1 onItemLiked;
    private final Function1 onItemCommentList;
    private final Function1 onItemForwardList;
    private final Function1 onItemBigLiked;
    private final Function2 onItemShareMenu;
    private final Function1 onShowMenu;
    private final Function1 onShowLikes;
    private final Function1 gotoProfile;

    /**
     * The player view, media URL and overlay image of the active video page. They are assigned
     * together and cleared together, and the overlay is shown while that video is not playing.
     */
    private PlayerView activePlayerView;
    private String activeMediaUrl;
    private ImageView activeOverlay;
    /**
     * Kept across binds so that rebinding with the same attachment URLs reuses the pager and its
     * pages. releasePlayer sets it to null, which makes the next bind build a new adapter.
     */
    private PostAttachmentAdapter attachmentAdapter;
    /**
     * The URLs the adapter was last built from, compared with the new list by list equality in
     * bind.
     */
    private List<String> lastAttachmentUrls;

    /**
     * Passed to playVideo as the owner of the playback. It is also compared with the manager's
     * current playing post id to decide whether this holder may pause or release.
     */
    private String postId2; // Store the post ID for this holder instance

    // Callback to get PlayerView and overlay from adapter
    private final Function3<PlayerView, String, ImageView, Unit> playerReadyCallback = (playerView, mediaUrl, overlay) -> {
        Unit unit = Unit.INSTANCE;

        // The URL reported for a page is checked against the attachment at the pager's current
        // item. getOrNull gives null instead of throwing when the index is past the end of the
        // list.
        int currentItem = PostViewHolder.this.binding.postAttachmentsViewpager.getCurrentItem();
        IdUrl currentAttachment = null;
        GramHomeResponsePostsModel postModel = this.currentPostModel;
        if (postModel != null) {
            PostDetail post = postModel.getPost();
            List<IdUrl> attachments = post != null ? post.getAttachment() : null;
            if (attachments != null) {
                currentAttachment = CollectionsKt.getOrNull(attachments, currentItem);
            }
        }

        // Only the current item's page becomes active. For example, with URLs [a, b] and current
        // item 1, a report for b is adopted, while a report for a only has its overlay adjusted.
        if (currentAttachment != null && Intrinsics.areEqual(currentAttachment.getUrl(), mediaUrl)) {
            this.activePlayerView = playerView;
            this.activeMediaUrl = mediaUrl;
            this.activeOverlay = overlay;
            this.activeAttachmentId = currentAttachment.getId().toString(); // Update activeAttachmentId here

            String attachmentType = "UNKNOWN";
            if (this.currentPostModel != null) {
                PostDetail post = this.currentPostModel.getPost();
                if (post != null) {
                    // The manager resolves the type from the post's extra data, the attachment
                    // list, the id and the index. A null result is treated as UNKNOWN, which
                    // leaves the overlay untouched.
                    attachmentType = PostViewHolder.this.exoPlayerManager.getAttachmentType(post.getExtra(), post.getAttachment(), this.activeAttachmentId, currentItem);
                    if (attachmentType == null) attachmentType = "UNKNOWN";
                }
            }

            // For a video, the overlay is hidden only while that URL is playing. Both an ended
            // video and one that has not started show it.
            if (Intrinsics.areEqual(attachmentType, "VIDEO")) {
                if (PostViewHolder.this.exoPlayerManager.isVideoPlaying(mediaUrl)) {
                    if (overlay != null) overlay.setVisibility(View.GONE);
                } else if (PostViewHolder.this.exoPlayerManager.isVideoEnded(mediaUrl)) {
                    if (overlay != null) overlay.setVisibility(View.VISIBLE);
                } else {
                    if (overlay != null) overlay.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // For a page that is not current, the type looked up is still the current item's,
            // using the stored activeAttachmentId and currentItem. When that type is VIDEO, the
            // reporting page's overlay is shown.
            String attachmentType = "UNKNOWN";
            if (this.currentPostModel != null) {
                PostDetail post = this.currentPostModel.getPost();
                if (post != null) {
                    attachmentType = PostViewHolder.this.exoPlayerManager.getAttachmentType(post.getExtra(), post.getAttachment(), this.activeAttachmentId, currentItem);
                    if (attachmentType == null) attachmentType = "UNKNOWN";
                }
            }
            if (Intrinsics.areEqual(attachmentType, "VIDEO")) {
                if (overlay != null) overlay.setVisibility(View.VISIBLE);
            }
        }
        return unit;
    };

    /**
     * The id of the attachment last adopted by playerReadyCallback, stored as a string. Page
     * changes and releasePlayer leave it as it is.
     */
    private String activeAttachmentId = "";

    // Callback from ExoPlayerManager when a video ends
    private final Function1<String, Unit> videoEndedCallback = mediaUrl -> {
        Unit unit = Unit.INSTANCE;

        // Registered with the manager on each bind. It shows the overlay only when the ended URL
        // is this holder's active one, so ends of other URLs leave this row's overlay unchanged.
        if (Intrinsics.areEqual(this.activeMediaUrl, mediaUrl)) {
            ImageView overlay = this.activeOverlay;
            if (overlay != null) overlay.setVisibility(View.VISIBLE);
        }
        return unit;
    };

    private GramHomeResponsePostsModel currentPostModel;

    // OnPageChangeCallback for direct post page scrolling
    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Any drag or settle pauses the video if this post owns it, so swiping away from a
            // video page stops it before the next page is selected.
            if (state != ViewPager2.SCROLL_STATE_IDLE) {
                if (Intrinsics.areEqual(exoPlayerManager.getCurrentPlayingPostId(), postId2)) {
                    exoPlayerManager.pauseVideo();
                    ImageView overlay = activeOverlay;
                    if (overlay != null) overlay.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // Selection pauses as well. This covers the direct onPageSelected(0) call from
            // restartPagerPlayback, which involves no scrolling.
            if (Intrinsics.areEqual(exoPlayerManager.getCurrentPlayingPostId(), postId2)) {
                exoPlayerManager.pauseVideo();
                ImageView overlay = activeOverlay;
                if (overlay != null) overlay.setVisibility(View.VISIBLE);
            }

            // The old page's player is dropped before the new page is looked up. Until the new
            // player is known, showPlayableAttachment takes its deferred path.
            activePlayerView = null;
            activeMediaUrl = null;
            activeOverlay = null;

            GramHomeResponsePostsModel postModel = currentPostModel;
            IdUrl newSelectedAttachment = null;
            if (postModel != null) {
                PostDetail post = postModel.getPost();
                List<IdUrl> attachments = post != null ? post.getAttachment() : null;
                if (attachments != null) {
                    newSelectedAttachment = CollectionsKt.getOrNull(attachments, position);
                }
            }

            if (newSelectedAttachment != null) {
                GramHomeResponsePostsModel postModel2 = currentPostModel;
                String attachmentType = "UNKNOWN";
                if (postModel2 != null) {
                    PostDetail post2 = postModel2.getPost();
                    if (post2 != null) {
                        String type = exoPlayerManager.getAttachmentType(post2.getExtra(), post2.getAttachment(), newSelectedAttachment.getId(), position);
                        if (type != null) attachmentType = type;
                    }
                }
                // Only a video page triggers playback. Image pages keep the cleared active fields.
                if (Intrinsics.areEqual(attachmentType, "VIDEO")) {
                    IdUrl selectedAttachment = newSelectedAttachment;
                    // The page's player view is looked up after the pager has laid out the new page
                    binding.postAttachmentsViewpager.post(() -> playVideoForPage(PostViewHolder.this, position, selectedAttachment));
                }
            }
        }

        // Gets the page's (PlayerView, URL, overlay) triple from the adapter and adopts it; with
        // no adapter or no player view, nothing changes. Playback starts only when postId2 is set
        // and the URL is neither playing nor ended. An ended video keeps its overlay and is not
        // restarted automatically.
        private static final void playVideoForPage(PostViewHolder holder, int position, IdUrl newSelectedAttachment) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            Triple activePlayerInfo = null;
            if (holder.attachmentAdapter != null) {
                activePlayerInfo = holder.attachmentAdapter.findActivePlayerInfo(position);
            }

            if (activePlayerInfo != null && activePlayerInfo.getFirst() != null) {
                holder.activePlayerView = (PlayerView) activePlayerInfo.getFirst();
                holder.activeMediaUrl = (String) activePlayerInfo.getSecond();
                holder.activeOverlay = (ImageView) activePlayerInfo.getThird();

                if (holder.postId2 != null &&
                        !holder.exoPlayerManager.isVideoPlaying(newSelectedAttachment.getUrl()) &&
                        !holder.exoPlayerManager.isVideoEnded(newSelectedAttachment.getUrl())) {
                    holder.exoPlayerManager.playVideo(holder.activePlayerView, newSelectedAttachment.getUrl(), holder.postId2);
                    ImageView overlay = holder.activeOverlay;
                    if (overlay != null) overlay.setVisibility(View.GONE);
                } else if (holder.exoPlayerManager.isVideoEnded(newSelectedAttachment.getUrl())) {
                    ImageView overlay = holder.activeOverlay;
                    if (overlay != null) overlay.setVisibility(View.VISIBLE);
                } else {
                    ImageView overlay = holder.activeOverlay;
                    if (overlay != null) overlay.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Lets the static helper restartPagerPlayback replay a page selection on the same callback
     * instance that is registered with the pager.
     */
    private final ViewPager2.OnPageChangeCallback getPageChangeListener() {
        return this.pageChangeListener;
    }

    public PostViewHolder(
            @NonNull PostItemBinding binding,
            @NonNull ExoPlayerManager exoPlayerManager,
            @NonNull Function1 onItemLiked,
            @NonNull Function1 onItemCommentList,
            @NonNull Function1 onItemForwardList,
            @NonNull Function1 onItemBigLiked,
            @NonNull Function2 onItemShareMenu,
            @NonNull Function1 onShowMenu,
            @NonNull Function1 onShowLikes,
            @NonNull Function1 gotoProfile
    ) {
        // super must be the first statement, so binding.getRoot() runs before the parameter checks
        // below.
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(exoPlayerManager, "exoPlayerManager");
        Intrinsics.checkNotNullParameter(onItemLiked, "onItemLiked");
        Intrinsics.checkNotNullParameter(onItemCommentList, "onItemCommentList");
        Intrinsics.checkNotNullParameter(onItemForwardList, "onItemForwardList");
        Intrinsics.checkNotNullParameter(onItemBigLiked, "onItemBigLiked");
        Intrinsics.checkNotNullParameter(onItemShareMenu, "onItemShareMenu");
        Intrinsics.checkNotNullParameter(onShowMenu, "onShowMenu");
        Intrinsics.checkNotNullParameter(onShowLikes, "onShowLikes");
        Intrinsics.checkNotNullParameter(gotoProfile, "gotoProfile");

        this.binding = binding;
        this.exoPlayerManager = exoPlayerManager;
        this.onItemLiked = onItemLiked;
        this.onItemCommentList = onItemCommentList;
        this.onItemForwardList = onItemForwardList;
        this.onItemBigLiked = onItemBigLiked;
        this.onItemShareMenu = onItemShareMenu;
        this.onShowMenu = onShowMenu;
        this.onShowLikes = onShowLikes;
        this.gotoProfile = gotoProfile;
    }

    /**
     * Fills the whole row for postModel and replaces every listener. A recycled row therefore
     * carries no listeners or caption state over from the post it showed before.
     */
    public final void bind(@NonNull GramHomeResponsePostsModel postModel) {
        Intrinsics.checkNotNullParameter(postModel, "postModel");

        Ref.LongRef lastClickTime = new Ref.LongRef();

        boolean isLike = postModel.getLikedByUser();
        // bind needs a non-null post, because getPost() is used here and below without a null
        // check.
        int likeCount = postModel.getPost().getLikeCount();
        DateTime dateTime = postModel.getPost().getCreatedAt();
        String relativeTime = new DateFormatter().format(dateTime);
        String userName = postModel.getPost().getAuthorUsername();
        String nickName = postModel.getPost().getAuthorNickname();
        // The nickname picks the avatar color, and its first character becomes the avatar letter,
        // so the nickname must not be empty.
        int color = new NameColorPalette().pickColor(nickName);
        int commentCount = postModel.getPost().getCommentCount();
        String text = postModel.getPost().getText();

        // Starts false on every bind, so a reused row first shows the caption collapsed.
        Ref.BooleanRef isExpanded = new Ref.BooleanRef();

        this.currentPostModel = postModel;
        PostDetail post = postModel.getPost();

        this.postId2 = post.getPostId();
        // Every bind registers this holder's ended callback with the shared manager.
        exoPlayerManager.setOnVideoEndedCallback(videoEndedCallback);

        // Reset here so that a row reused during a like animation does not keep showing the icon.
        binding.bigLikeIcon.setVisibility(View.GONE);
        binding.postHeader.profile.avatarBackground.setBackgroundColor(color);
        binding.postHeader.profile.avatarLetter.setText(String.valueOf(StringsKt.first(post.getAuthorNickname())));
        binding.postHeader.profile.usernameText.setText("@" + userName);
        binding.postHeader.profile.nicknameText.setText(post.getAuthorNickname());
        binding.postHeader.menuButton.setOnClickListener(v -> {
            onShowMenuClick(PostViewHolder.this, postModel, v);
        });
        binding.postHeader.profile.profileContainer.setOnClickListener(v -> {
            onProfileClick(PostViewHolder.this, postModel, v);
        });

        binding.postActions.likeButton.setSelected(isLike);

        binding.postActions.likeButton.setIconResource(DrawableRes.likeIcon);

        // The tint follows the liked state. A tap only reports to onItemLiked, and the button
        // changes only when bind or bindLikes runs again.
        binding.postActions.likeButton.setIconTintResource(isLike ? (ColorRes.likedIconTint): ( ir.velvania.mresalat.ColorRes.iconTint));

        binding.postActions.likeButton.setOnClickListener(v -> {
            onLikeClick(PostViewHolder.this, postModel, v);
        });


        // The long press opens the likes list only when likeCount, as captured at bind time, is
        // above 0.
        binding.postActions.likeButton.setOnLongClickListener(v -> {
            boolean handled = onLongLikeClick(likeCount, PostViewHolder.this, postModel, v);
            return handled;
        });

        binding.postActions.likeCountText.setText(String.valueOf(likeCount));
        int likeCountBoolean = likeCount > 0 ? 1 : 0;
        // A like count of 0 hides the number but keeps the button.
        binding.postActions.likeCountText.setVisibility(likeCountBoolean != 0 ? View.VISIBLE : View.GONE);
        binding.postActions.commentButton.setOnClickListener(v -> {
            onCommentClick(PostViewHolder.this, postModel, v);
        });

        binding.postActions.commentCountText.setText(String.valueOf(commentCount));
        int commentCountBoolean = commentCount != 0 ? 1 : 0;
        binding.postActions.commentCountText.setVisibility(commentCountBoolean != 0 ? View.VISIBLE : View.GONE);

        binding.postActions.forwardButton.setOnClickListener(v -> {
            onForwardClick(PostViewHolder.this, postModel, v);
        });

        binding.postActions.timeText.setText(relativeTime);
        binding.postActions.shareButton.setOnClickListener(v -> {
            onShareClick(PostViewHolder.this, postModel, v);
        });

        int hasCaption;
        // Captions longer than 130 characters are shortened. For example, a 200-character caption
        // shows its first 130 characters plus "..." on one line, and a tap on the container
        // toggles it. Captions of 130 characters or fewer show in full with no toggle.
        if (text.length() > 130) {
            hasCaption = 1;
        } else {
            hasCaption = 0;
        }
        String shortText = text;
        if (hasCaption != 0) {
            String substring = text.substring(0, 130);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            shortText = substring + "...";
        }
        binding.postCaption.captionText.setText(shortText);
        binding.postCaption.moreText.setVisibility(hasCaption != 0 ? View.VISIBLE : View.GONE);
        // A collapsed caption is also limited to one line, while an uncollapsed one has no line
        // limit.
        binding.postCaption.captionText.setMaxLines(hasCaption != 0 ? 1 : Integer.MAX_VALUE);
        if (hasCaption != 0) {
            String finalText = shortText;
            binding.postCaption.captionContainer.setOnClickListener(v -> {
                onCaptionToggleClick(isExpanded, PostViewHolder.this, finalText, text, v);
            });
        } else {
            // Cleared so that a reused row does not keep the toggle left by a longer caption.
            binding.postCaption.captionContainer.setOnClickListener((View.OnClickListener) null);
        }

        Iterable<IdUrl> attachment = post.getAttachment();
        // Maps the attachments to their URLs. collectionSizeOrDefault sizes the list from a
        // collection, or uses 10 when the iterable is not a collection.
        Collection urls = new ArrayList(CollectionsKt.collectionSizeOrDefault(attachment, 10));
        for (IdUrl it : attachment) {
            urls.add(it.getUrl());
        }
        List<String> newAttachmentUrls = (List) urls;

        // The adapter is rebuilt only when there is none or the URL list differs. Rebinding the
        // same post therefore keeps the existing pages and their players.
        if (attachmentAdapter == null || !Intrinsics.areEqual(lastAttachmentUrls, newAttachmentUrls)) {
            PostAttachmentAdapter pagerAdapter = new PostAttachmentAdapter(
                    exoPlayerManager,
                    post.getPostId(),
                    post.getAttachment(),
                    post.getExtra(),
                    playerReadyCallback,
                    binding.postAttachmentsViewpager,
                    new AttachmentPageListener(lastClickTime, PostViewHolder.this, postModel),
                    post.getAttachmentThumbnail()
            );

            this.attachmentAdapter = pagerAdapter;
            binding.postAttachmentsViewpager.setAdapter(this.attachmentAdapter);

            int attachmentCount = this.attachmentAdapter.getItemCount();
            // The dots indicator is attached and shown only when there are two or more pages.
            boolean hasMultipleAttachments = attachmentCount > 1;
              if (hasMultipleAttachments)
              { 
                  WormDotsIndicator dotsIndicator = binding.dotsIndicator; 
                  dotsIndicator.attachTo(binding.postAttachmentsViewpager);
                  binding.dotsIndicator.setVisibility(View.VISIBLE);
              } else { 
                  binding.dotsIndicator.setVisibility(View.GONE);
              }
              
              // Updated only after a rebuild, so it describes the adapter that was last built.
              lastAttachmentUrls = newAttachmentUrls;
        }

        // Unregister first so the callback is registered only once
        binding.postAttachmentsViewpager.unregisterOnPageChangeCallback(pageChangeListener);
        binding.postAttachmentsViewpager.registerOnPageChangeCallback(pageChangeListener);

        // Moving to page 0 fires onPageSelected through the callback. A pager already on page 0
        // gets no selection event, so the selection is replayed after layout.
        if (binding.postAttachmentsViewpager.getCurrentItem() != 0) {
            binding.postAttachmentsViewpager.setCurrentItem(0);
        } else {
            binding.postAttachmentsViewpager.post(() -> restartPagerPlayback(PostViewHolder.this));
        }
    }

    /**
     * Each click helper checks its arguments and forwards the post model to a single callback,
     * ignoring the clicked view.
     */
    private static final void onShowMenuClick(PostViewHolder holder, GramHomeResponsePostsModel postModel, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(postModel, "postModel");

        holder.onShowMenu.invoke(
                postModel);
    }

    private static final void onProfileClick(PostViewHolder holder, GramHomeResponsePostsModel postModel, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(postModel, "postModel");

        holder.gotoProfile.invoke(postModel);
    }

    private static final void onLikeClick(PostViewHolder holder, GramHomeResponsePostsModel postModel, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(postModel, "postModel");

        holder.onItemLiked.invoke(
                postModel);
    }

    /**
     * Returns true in every case so that a long press does not also fire the click listener. The 0
     * check uses the count captured when the listener was set.
     */
    private static final boolean onLongLikeClick(int likeCount, PostViewHolder holder, GramHomeResponsePostsModel postModel, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(postModel, "postModel");
        if (likeCount > 0) {
            holder.onShowLikes.invoke(postModel);
        }
        return true; // Consume the long click event
    }

    private static final void onCommentClick(PostViewHolder holder, GramHomeResponsePostsModel postModel, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(postModel, "postModel");

        holder.onItemCommentList.invoke(
                postModel);
    }

    private static final void onForwardClick(PostViewHolder holder, GramHomeResponsePostsModel postModel, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(postModel, "postModel");

        holder.onItemForwardList.invoke(
                postModel);
    }

    /**
     * Share also passes the current page index, for example 2 when the third attachment is
     * showing.
     */
    private static final void onShareClick(PostViewHolder holder, GramHomeResponsePostsModel postModel, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(postModel, "postModel");

        holder.onItemShareMenu.invoke(
                postModel,
                holder.binding.postAttachmentsViewpager.getCurrentItem());
    }

    /**
     * Switches between the short text on one line and the full caption with no line limit.
     * isExpanded is shared with the listener made in bind and is flipped after the views are
     * updated.
     */
    private static final void onCaptionToggleClick(Ref.BooleanRef isExpanded, PostViewHolder holder, String shortText, String text, View v) {
        Intrinsics.checkNotNullParameter(isExpanded, "isExpanded");
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(shortText, "shortText");
        Intrinsics.checkNotNullParameter(text, "caption");
        if (isExpanded.element) {
            holder.binding.postCaption.captionText.setText(shortText);
            holder.binding.postCaption.captionText.setMaxLines(1);
            holder.binding.postCaption.moreText.setVisibility(View.VISIBLE);
        } else {
            holder.binding.postCaption.captionText.setText(text);
            holder.binding.postCaption.captionText.setMaxLines(Integer.MAX_VALUE);
            holder.binding.postCaption.moreText.setVisibility(View.GONE);
        }
        isExpanded.element = !isExpanded.element;
    }

    /**
     * Replays a page 0 selection so that video playback starts when bind finds the pager already
     * on page 0. bind posts it so that it runs after layout, when the adapter can find the page's
     * player.
     */
    private static final void restartPagerPlayback(PostViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getPageChangeListener().onPageSelected(0);
    }

    /**
     * The deferred path of showPlayableAttachment. It adopts the page's player triple from the
     * adapter and starts playback under the same rule as playVideoForPage. When the video is
     * neither playing nor ended but postId2 is null, the overlay is shown.
     */
    private static final void retryAutoPlay(PostViewHolder holder, int page, IdUrl attachment) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        Triple activePlayerInfo = null;
        if (holder.attachmentAdapter != null) {
            activePlayerInfo = holder.attachmentAdapter.findActivePlayerInfo(page);
        }

        if (activePlayerInfo != null && activePlayerInfo.getFirst() != null) {
            holder.activePlayerView = (PlayerView) activePlayerInfo.getFirst();
            holder.activeMediaUrl = (String) activePlayerInfo.getSecond();
            holder.activeOverlay = (ImageView) activePlayerInfo.getThird();

            if (holder.postId2 != null &&
                    !holder.exoPlayerManager.isVideoPlaying(attachment.getUrl()) &&
                    !holder.exoPlayerManager.isVideoEnded(attachment.getUrl())) {
                holder.exoPlayerManager.playVideo(holder.activePlayerView, attachment.getUrl(), holder.postId2);
                ImageView overlay = holder.activeOverlay;
                if (overlay != null) overlay.setVisibility(View.GONE);
            } else if (holder.exoPlayerManager.isVideoEnded(attachment.getUrl())) {
                ImageView overlay = holder.activeOverlay;
                if (overlay != null) overlay.setVisibility(View.VISIBLE);
            } else if (holder.exoPlayerManager.isVideoPlaying(attachment.getUrl())) {
                ImageView overlay = holder.activeOverlay;
                if (overlay != null) overlay.setVisibility(View.GONE);
            } else {
                ImageView overlay = holder.activeOverlay;
                if (overlay != null) overlay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same rule as onLongLikeClick, written as likeCount >= 1. It is the long-press
     * handler set by bindLikes.
     */
    private static final boolean onLongLikeDoubleClick(int likeCount, PostViewHolder holder, GramHomeResponsePostsModel postModel, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(postModel, "postModel");
        if (likeCount >= 1) {
            holder.onShowLikes.invoke(
                    postModel);
        }
        return true;
    }

    // Pauses this post's video if it is the one playing
    public final void pausePlayableAttachment() {
        // Rows whose post does not own the playing video are left alone.
        if (Intrinsics.areEqual(this.exoPlayerManager.getCurrentPlayingPostId(), this.postId2)) {
            this.exoPlayerManager.pauseVideo();
            ImageView overlay = this.activeOverlay;
            if (overlay != null) {
                overlay.setVisibility(View.VISIBLE);
            }
        }
    }

    // Method to play video from SocialFragment
    public final void showPlayableAttachment() {
            // Resolves the attachment at the current page and acts only when its type is VIDEO.
            int currentItem = binding.postAttachmentsViewpager.getCurrentItem();
            IdUrl currentAttachment = null;
            GramHomeResponsePostsModel postModel = currentPostModel;
            if (postModel != null) {
                PostDetail post = postModel.getPost();
                List<IdUrl> attachments = post != null ? post.getAttachment() : null;
                if (attachments != null) {
                    currentAttachment = CollectionsKt.getOrNull(attachments, currentItem);
                }
            }

            if (currentAttachment != null) {
                GramHomeResponsePostsModel postModel2 = currentPostModel;
                String attachmentType = "UNKNOWN";
                if (postModel2 != null) {
                    PostDetail post2 = postModel2.getPost();
                    if (post2 != null) {
                        String type = exoPlayerManager.getAttachmentType(post2.getExtra(), post2.getAttachment(), currentAttachment.getId(), currentItem);
                        if (type != null) attachmentType = type;
                    }
                }

                if (Intrinsics.areEqual(attachmentType, "VIDEO")) {
                    // Fast path: the active player already belongs to this URL and a post id is
                    // known, so playback can start at once. Otherwise the player lookup is posted
                    // to run after layout.
                    if (activePlayerView != null
                            && Intrinsics.areEqual(activeMediaUrl, currentAttachment.getUrl())
                            && postId2 != null
                    ) {
                        // An ended video is not restarted and keeps its overlay. A video that is
                        // already playing keeps its overlay hidden.
                        if (!exoPlayerManager.isVideoPlaying(currentAttachment.getUrl()) && !exoPlayerManager.isVideoEnded(currentAttachment.getUrl())) {
                            exoPlayerManager.playVideo(activePlayerView, currentAttachment.getUrl(), postId2);
                            ImageView overlay = activeOverlay;
                            if (overlay != null) overlay.setVisibility(View.GONE);
                        } else if (exoPlayerManager.isVideoEnded(currentAttachment.getUrl())) {
                            ImageView overlay = activeOverlay;
                            if (overlay != null) overlay.setVisibility(View.VISIBLE);
                        } else {
                            ImageView overlay = activeOverlay;
                            if (overlay != null) overlay.setVisibility(View.GONE);
                        }
                    } else {
                        // Player view not known yet: look it up once the pager has laid out
                        IdUrl attachment = currentAttachment;
                        binding.postAttachmentsViewpager.post(() -> retryAutoPlay(PostViewHolder.this, currentItem, attachment));
                    }
                }
            }
        }

    // Releases this post's video and detaches the page callback
    public final void releasePlayer() {
            // The video is released only if this post owns it. The page callback and the player
            // references are dropped in every case.
            if (Intrinsics.areEqual(this.exoPlayerManager.getCurrentPlayingPostId(), this.postId2)) {
                this.exoPlayerManager.releaseVideo();
                ImageView overlay = this.activeOverlay;
                if (overlay != null) {
                    overlay.setVisibility(View.VISIBLE);
                }
            }

            binding.postAttachmentsViewpager.unregisterOnPageChangeCallback(pageChangeListener);

            activePlayerView = null;
            activeMediaUrl = null;
            activeOverlay = null;
            // Clearing the adapter makes the next bind build a new one even when the URLs match.
            attachmentAdapter = null;
        }


    /**
     * Partial rebind after a like change: it updates the selected state, tint, count, tap and
     * long-press only, leaving attachments and playback untouched.
     */
    public final void bindLikes(@NonNull GramHomeResponsePostsModel postModel) {
        // The click and long-click listeners are reattached so that they capture this model and
        // count; the listeners set by bind still hold the older ones.
        Intrinsics.checkNotNullParameter(postModel, "postModel");

        // 1) Set selected checked state (true = liked)
        binding.postActions.likeButton.setSelected(postModel.getLikedByUser());

        // 2) Update like count for this specific post
        binding.postActions.likeCountText.setText(String.valueOf(postModel.getPost().getLikeCount()));
        binding.postActions.likeCountText.setVisibility(postModel.getPost().getLikeCount() > 0 ? View.VISIBLE : View.GONE);


        boolean isLike = postModel.getLikedByUser();
        int likeCount = postModel.getPost().getLikeCount();

        binding.postActions.likeButton.setSelected(isLike);

        binding.postActions.likeButton.setIconResource(DrawableRes.likeIcon);

        binding.postActions.likeButton.setIconTintResource(isLike ? (ColorRes.likedIconTint): ( ir.velvania.mresalat.ColorRes.iconTint));

        binding.postActions.likeCountText.setText(String.valueOf(likeCount));
        // A count of 1 or more shows the number, the same rule as the > 0 check in bind.
        boolean likeCountBoolean = likeCount >= 1;
        binding.postActions.likeCountText.setVisibility(likeCountBoolean ? View.VISIBLE : View.GONE);

        binding.postActions.likeButton.setOnClickListener(v -> onLikeClick(PostViewHolder.this, postModel, v));
        // Apply the long-click listener to the like button
        binding.postActions.likeButton.setOnLongClickListener(
                v -> {
                     return onLongLikeDoubleClick(likeCount, PostViewHolder.this, postModel, v);
                }
        );


    }

    /**
     * AttachmentPageListener uses this to report a like made by double tap.
     */
    public final Function1 getOnItemBigLiked() {
        return this.onItemBigLiked;
    }

    /**
     * Gives the listeners in this package access to the row's views, such as the large like icon.
     */
    public final PostItemBinding getBinding() {
        return this.binding;
    }
}
