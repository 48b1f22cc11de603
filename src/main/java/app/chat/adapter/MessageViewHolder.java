/*
 * Holds the views of one chat message row. The fixed views of the normal and single-emoji layouts
 * are looked up once in the constructor. The quoted-reply, reply, reaction and secondary-reaction
 * sections come from placeholders that are inflated on first request and then cached in fields.
 * reset and clearContent hide the inflated sections again without dropping them, so a recycled row
 * reuses them. Any lookup may give null when the row's layout lacks that view, so each result must
 * be checked.
 */
package app.chat.adapter;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.emoji2.widget.EmojiTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import ir.velvania.mresalat.R;
import ir.velvania.mresalat.ui.views.ReactionView;

import kotlin.Pair;
import kotlin.TuplesKt;

final class MessageViewHolder {
    /**
     * Root view of the row; every lookup, including the lazy stub ones, searches from here.
     */
    private final View itemView;

    //  normal message container, single-emoji animation and text
    private final View normalContainer;
    private final LottieAnimationView emojiAnim;
    private final EmojiTextView messageTextSimpleEmoji;

    //  text and time block views of normal messages
    private final View chat_contentText;
    private final TextView time_text;
    private final AppCompatImageView stateIcon;
    private final AppCompatImageView editIcon;

    //  emoji-only message container + fields
    private final View singleEmojiLayout;
    private final View chat_contentTimeEmoji;
    private final TextView time_textEmoji;
    private final AppCompatImageView stateIconEmoji;
    private final AppCompatImageView editIconEmoji;

    //  message text
    private final EmojiTextView message_content;

    //  reply stub + cached views (LAZY INFLATE)
    private ViewStub replyStub;
    /**
     * Stays null until inflateReplyLayout succeeds. Once it is set, that method returns it without
     * touching the stub again, since a ViewStub can be inflated only once.
     */
    private View replyLayout;                 // inflated root
    private View chat_contentReply;
    private TextView reply_user_name;
    private TextView reply_message_content;
    private AppCompatImageView reply_thumbnail;
    private CardView imageFileLayoutReply;

    //  quoted reply cached views
    private ViewStub quotedReplyStub;
    /**
     * Cached result of inflateQuotedReply; hideQuotedReply and reset only change its visibility.
     */
    private View quotedReplyView;
    private TextView forwardSource;

    private String lastReplyThumbUrl = null;

    //  reaction + secondary reaction cached views
    private View reactionContainer;
    /**
     * Both reaction fields must be non-null for getReactionPair to use the cache. If only the
     * container is set, the next call looks the stub up again.
     */
    private ReactionView reactionView;
    private View secondaryReactionContainer;
    private ReactionView secondaryReactionView;

    //  time block of normal messages
    private final View chat_contentTime;
    /**
     * Views inside the single-emoji layout and the two time containers are searched within their
     * parent, not across the whole row. The normal and emoji time blocks share the ids time_text,
     * state_icon and edit_icon, so a row-wide lookup would find only the first match. A missing
     * parent leaves its children null instead of throwing.
     */
    public MessageViewHolder(@NonNull View root) {
        this.itemView = root;

        this.normalContainer = root.findViewById(R.id.normal_container);

        this.singleEmojiLayout = root.findViewById(R.id.single_emoji_layout);
        View singleEmojiLayout = this.singleEmojiLayout;
        this.messageTextSimpleEmoji = singleEmojiLayout != null
                ? (EmojiTextView) singleEmojiLayout.findViewById(R.id.message_text_simple_emoji)
                : null;

        View singleEmojiLayout2 = this.singleEmojiLayout;
        this.emojiAnim = singleEmojiLayout2 != null
                ? (LottieAnimationView) singleEmojiLayout2.findViewById(R.id.emoji_anim)
                : null;

        this.chat_contentText = root.findViewById(R.id.chat_content_text);
        View chat_contentText = this.chat_contentText;
        this.message_content = chat_contentText != null
                ? (EmojiTextView) chat_contentText.findViewById(R.id.message_content)
                : null;

        this.chat_contentTime = root.findViewById(R.id.chat_content_time);
        View normalTimeContainer = this.chat_contentTime;
        this.time_text = normalTimeContainer != null
                ? (TextView) normalTimeContainer.findViewById(R.id.time_text)
                : null;

        View normalTimeContainer2 = this.chat_contentTime;
        this.stateIcon = normalTimeContainer2 != null
                ? (AppCompatImageView) normalTimeContainer2.findViewById(R.id.state_icon)
                : null;

        View normalTimeContainer3 = this.chat_contentTime;
        this.editIcon = normalTimeContainer3 != null
                ? (AppCompatImageView) normalTimeContainer3.findViewById(R.id.edit_icon)
                : null;

        this.chat_contentTimeEmoji = root.findViewById(R.id.chat_content_time_emoji);

        View emojiTimeContainer = this.chat_contentTimeEmoji;
        this.time_textEmoji = emojiTimeContainer != null
                ? (TextView) emojiTimeContainer.findViewById(R.id.time_text)
                : null;

        View emojiTimeContainer2 = this.chat_contentTimeEmoji;
        this.stateIconEmoji = emojiTimeContainer2 != null
                ? (AppCompatImageView) emojiTimeContainer2.findViewById(R.id.state_icon)
                : null;

        View emojiTimeContainer3 = this.chat_contentTimeEmoji;
        this.editIconEmoji = emojiTimeContainer3 != null
                ? (AppCompatImageView) emojiTimeContainer3.findViewById(R.id.edit_icon)
                : null;
    }

    /**
     * Prepares the row for reuse: it drops the reply thumbnail load, stops the emoji animation and
     * rewinds it to frame 0, and hides every inflated optional section. Unlike clearContent, it
     * leaves the texts and the animation's visibility as they are.
     */
    public void reset() {
        clearThumb();

        // reset the lottie animation to its first frame
        LottieAnimationView animation = emojiAnim;
        if (animation != null) {
            // Cancelling before setting progress to 0 keeps a running animation from moving the
            // frame on again after the rewind.
            animation.cancelAnimation();
        }
        LottieAnimationView progressAnimation = emojiAnim;
        if (progressAnimation != null) {
            progressAnimation.setProgress(0F);
        }

        //  keep inflated views, but hide them
        hideQuotedReply();
        hideReplyLayout();
        hideReaction();
        hideSecondaryReaction();
    }

    /**
     * Glide's clear cancels any pending load into the thumbnail and releases its image, so a
     * recycled row can't receive an earlier message's thumbnail. When the reply layout was never
     * inflated, only the URL is reset.
     */
    public void clearThumb() {
        lastReplyThumbUrl = null;
        AppCompatImageView thumb = reply_thumbnail;
        if (thumb != null) {
            Glide.with(thumb).clear(thumb);
        }
    }

    /**
     * Returns the cached quoted-reply view, or else inflates quoted_reply_stub. It returns null
     * when the row has no such placeholder or inflation throws; nothing is cached then, so the
     * next call tries again.
     */
    @Nullable
    public View inflateQuotedReply() {
        View existing = quotedReplyView;
        if (existing != null) return existing;

        View placeholder = itemView.findViewById(R.id.quoted_reply_stub);
        if (placeholder == null) return null;

        View inflated = null;

        // A placeholder that is not a ViewStub, such as a plain included layout, is used as the
        // section itself.
        if (placeholder instanceof ViewStub) {
            quotedReplyStub = (ViewStub) placeholder;

            try {
                inflated = ((ViewStub) placeholder).inflate();
            } catch (Throwable e) {
                // a failed inflation yields no view
                inflated = null;
            }
        } else {
            inflated = placeholder;
        }

        if (inflated == null) return null;

        quotedReplyView = inflated;
        // forwardSource is looked up only on the first successful inflation, because later calls
        // return the cached view before reaching this line.
        forwardSource = (TextView) inflated.findViewById(R.id.forward_source);

        return quotedReplyView;
    }

    /**
     * Returns the secondary reaction container with its ReactionView, inflating
     * secondary_reaction_stub on first use. When the inflated layout lacks
     * secondary_reaction_view, the container is still stored but null is returned. Since the cache
     * check needs both fields, later calls then repeat the stub lookup.
     */
    @Nullable
    public Pair<View, ReactionView> getSecondaryReaction() {
        View cachedContainer = secondaryReactionContainer;
        if (cachedContainer != null && secondaryReactionView != null) {
            Pair pair = TuplesKt.to(secondaryReactionContainer, secondaryReactionView);
            return pair;
        } else {
            View placeholder = itemView.findViewById(R.id.secondary_reaction_stub);
            if (placeholder == null) {
                return null;
            } else {
                View inflated;
                if (placeholder instanceof ViewStub) {
                    try {
                        inflated = ((ViewStub) placeholder).inflate();
                    } catch (Throwable e) {
                        // a failed inflation yields no view
                        inflated = null;
                    }
                } else {
                    inflated = placeholder;
                }

                if (inflated == null) {
                    return null;
                } else {
                    secondaryReactionContainer = inflated;
                    if ((secondaryReactionView = (ReactionView) inflated.findViewById(R.id.secondary_reaction_view)) != null) {
                        View containerView = secondaryReactionContainer;
                        ReactionView reactionView2 = secondaryReactionView;
                        Pair result = TuplesKt.to(containerView, reactionView2);
                        return result;
                    } else {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as getSecondaryReaction, using reaction_stub and reaction_view. The
     * cached pair is returned only when both fields are set, and a missing placeholder, a failed
     * inflation or a missing ReactionView each give null.
     */
    @Nullable
    public Pair<View, ReactionView> getReactionPair() {
        if (reactionContainer != null && reactionView != null) {
            Pair pair = TuplesKt.to(reactionContainer, reactionView);
            return pair;
        } else {
            // Once the stub has inflated it is gone from the row, so the cache fields are what
            // stop a second inflate from being attempted.
            View placeholder = itemView.findViewById(R.id.reaction_stub);
            if (placeholder == null) {
                return null;
            } else {
                View inflated;
                if (placeholder instanceof ViewStub) {
                    try {
                        inflated = ((ViewStub) placeholder).inflate();
                    } catch (Throwable e) {
                        // a failed inflation yields no view
                        inflated = null;
                    }
                } else {
                    inflated = placeholder;
                }

                if (inflated == null) {
                    return null;
                } else {
                    reactionContainer = inflated;
                    View reactionViewContainer = reactionContainer;

                    reactionView = reactionViewContainer != null
                            ? (ReactionView) reactionViewContainer.findViewById(R.id.reaction_view)
                            : null;

                    //  if ReactionView not found, return null
                    return reactionView != null ? TuplesKt.to(reactionContainer, reactionView) : null;
                }
            }
        }
    }

    /**
     * Inflates reply_layout on the first call and caches its root together with the user-name,
     * text, thumbnail and thumbnail-card children; reply_layout may be a ViewStub or an included
     * view that is used as it is. A null result means there is no placeholder or inflation failed,
     * and the child fields then keep whatever values they already had.
     */
    @Nullable
    public View inflateReplyLayout() {
        View existing = replyLayout;
        if (existing != null) return existing;

        View included = itemView.findViewById(R.id.reply_layout);
        if (included == null) return null;

        View inflated = null;

        if (included instanceof ViewStub) {
            replyStub = (ViewStub) included;

            try {
                inflated = ((ViewStub) included).inflate();
            } catch (Throwable e) {
                // a failed inflation yields no view
                inflated = null;
            }
        } else {
            //  not a stub: use the view as it is
            inflated = included;
        }

        if (inflated == null) return null;

        replyLayout = inflated;

        //  Cache child views AFTER we know replyLayout exists
        View replyView = replyLayout;
        // The reply content view is the inflated root itself, not one of its children.
        chat_contentReply = replyView;

        View replyRoot = replyLayout;
        reply_user_name = replyRoot != null
                ? (TextView) replyRoot.findViewById(R.id.reply_user_name)
                : null;

        View replyRoot2 = replyLayout;
        reply_message_content = replyRoot2 != null
                ? (TextView) replyRoot2.findViewById(R.id.reply_message_content)
                : null;

        View replyRoot3 = replyLayout;
        reply_thumbnail = replyRoot3 != null
                ? (AppCompatImageView) replyRoot3.findViewById(R.id.reply_thumbnail)  // thumbnail
                : null;

        View replyRoot4 = replyLayout;
        imageFileLayoutReply = replyRoot4 != null
                ? (CardView) replyRoot4.findViewById(R.id.image_file_layout_reply)              // thumbnail container
                : null;

        return replyLayout;
    }

    public void hideQuotedReply() {
        View view = quotedReplyView;
        if (view != null) {
            // 8 is View.GONE, so the hidden section also gives up its layout space.
            view.setVisibility(8);
        }
    }

    public View getChat_contentReply() {
        return this.chat_contentReply;
    }

    public View getChat_contentText() {
        return this.chat_contentText;
    }

    public View getChat_contentTime() {
        return this.chat_contentTime;
    }

    public View getChat_contentTimeEmoji() {
        return this.chat_contentTimeEmoji;
    }

    public AppCompatImageView getEditIcon() {
        return this.editIcon;
    }

    public AppCompatImageView getEditIconEmoji() {
        return this.editIconEmoji;
    }

    public LottieAnimationView getEmojiAnim() {
        return this.emojiAnim;
    }

    public TextView getForwardSource() {
        return this.forwardSource;
    }

    public CardView getImageFileLayoutReply() {
        return this.imageFileLayoutReply;
    }

    public String getLastReplyThumbUrl() {
        return this.lastReplyThumbUrl;
    }

    public EmojiTextView getMessageTextSimpleEmoji() {
        return this.messageTextSimpleEmoji;
    }

    public EmojiTextView getMessage_content() {
        return this.message_content;
    }

    public View getNormalContainer() {
        return this.normalContainer;
    }

    public TextView getReply_message_content() {
        return this.reply_message_content;
    }

    public AppCompatImageView getReply_thumbnail() {
        return this.reply_thumbnail;
    }

    public TextView getReply_user_name() {
        return this.reply_user_name;
    }

    public final View getSingleEmojiLayout() {
        return this.singleEmojiLayout;
    }

    public AppCompatImageView getStateIcon() {
        return this.stateIcon;
    }

    public AppCompatImageView getStateIconEmoji() {
        return this.stateIconEmoji;
    }

    public TextView getTime_text() {
        return this.time_text;
    }

    public TextView getTime_textEmoji() {
        return this.time_textEmoji;
    }

    /**
     * Only hides a container that was already inflated and never inflates the stub, so on a fresh
     * row it does nothing.
     */
    public final void hideSecondaryReaction() {
        View view = secondaryReactionContainer;
        if (view != null) {
            view.setVisibility(8);
        }
    }

    public final void hideReaction() {
        View view = reactionContainer;
        if (view != null) {
            view.setVisibility(8);
        }
    }

    /**
     * Also clears the thumbnail, so a hidden reply never keeps a Glide load running into it.
     */
    public void hideReplyLayout() {
        //  Hide the inflated reply layout
        View view = replyLayout;
        if (view != null) {
            view.setVisibility(8);
        }

        //  clear the cached thumbnail url
        clearThumb();
    }

    /**
     * Empties both message texts and hides the emoji animation and every optional section. It
     * neither cancels nor rewinds the animation; reset does that.
     */
    public final void clearContent() {
        // Normal message
        EmojiTextView messageText = this.message_content;
        if (messageText != null) {
            messageText.setText((CharSequence) "");
        }

        // Single-emoji message
        EmojiTextView emojiText = this.messageTextSimpleEmoji;
        if (emojiText != null) {
            emojiText.setText((CharSequence) "");
        }

        View animationView = this.emojiAnim;
        if (animationView != null) {
            // No method in this class makes this view visible again.
            animationView.setVisibility(8);
        }

        hideQuotedReply();
        hideReplyLayout();
        hideReaction();
        hideSecondaryReaction();
    }

    /**
     * The setters replace cached views directly, and the getters return the set views until the
     * first successful run of inflateReplyLayout overwrites them.
     */
    public void setChat_contentReply(View chat_contentReply) {
        this.chat_contentReply = chat_contentReply;
    }


    public void setForwardSource(TextView forwardSource) {
        this.forwardSource = forwardSource;
    }

    public void setImageFileLayoutReply(CardView imageFileLayoutReply) {
        this.imageFileLayoutReply = imageFileLayoutReply;
    }

    /**
     * Unlike the view setters, this value is set back to null by clearThumb, hideReplyLayout and
     * reset.
     */
    public void setLastReplyThumbUrl(String lastReplyThumbUrl) {
        this.lastReplyThumbUrl = lastReplyThumbUrl;
    }

    public void setReply_message_content(TextView reply_message_content) {
        this.reply_message_content = reply_message_content;
    }

    public void setReply_thumbnail(AppCompatImageView reply_thumbnail) {
        this.reply_thumbnail = reply_thumbnail;
    }

    public void setReply_user_name(TextView reply_user_name) {
        this.reply_user_name = reply_user_name;
    }
}
