/*
 * Shows a full-screen, transparent dialog that lists the users who reacted with one emoji, on a
 * card placed near a given point over a blurred host activity. newInstance packs the point, users
 * and emoji into arguments. onCreate reads them back and starts an IO coroutine that lists the
 * lotties asset folder and prefetches compositions into an LRU cache. onCreateView wires the blur,
 * the counts, a delayed list adapter and the card placement, while showEmojiAnimation shows either
 * a cached composition, an async-loaded one that crossfades in, or the plain emoji. Tapping a user
 * fades everything out, dismisses once the animations end and opens a conversation info screen.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.LruCache
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LayoutAnimationController
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.emoji2.widget.EmojiTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable

import eightbitlab.com.blurview.BlurTarget
import eightbitlab.com.blurview.BlurView

import app.chat.media.ReactionUsersAdapter
import app.chat2.ChatRepository
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ConversationInfoActivity
import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.dataclass.ReactionUser
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppPreferences

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import animation.DismissInterpolator
import animation.EnterInterpolator

/**
 * The fragment must be created through newInstance so that onCreate finds its arguments; without
 * them every field falls back to zero, empty list or empty string.
 */
class ReactionDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(
            x: Int,
            y: Int,
            users: List<ReactionUser>,
            emoji: String
        ): ReactionDialogFragment {
            val fragment = ReactionDialogFragment()
            val args = Bundle()
            // The users are copied into an ArrayList because the Bundle stores parcelable lists
            // only as ArrayList; onCreate reads them back under the same key.
            args.putParcelableArrayList("arg_users", ArrayList(users))
            args.putInt("arg_x", x)
            args.putInt("arg_y", y)
            args.putString("arg_emoji", emoji)
            fragment.arguments = args
            return fragment
        }
    }

    private val TAG = "ReactionDialogFragment"
    /**
     * argX and argY are pixel coordinates in the dialog's root view space, used by positionCardNow
     * as the card's horizontal centre and vertical anchor.
     */
    private var argX: Int = 0
    private var argY: Int = 0
    private lateinit var reactionUsers: List<ReactionUser>
    private lateinit var reactionCard: LinearLayout
    private lateinit var recycler: RecyclerView
    private lateinit var blureTarget: View
    private lateinit var blurView: BlurView
    private var emoji: String = ""

    /**
     * LruCache counts one unit per entry by default, so this holds up to 20 compositions; the 13
     * mapped animations all fit without eviction.
     */
    private class CompositionCache : LruCache<String, LottieComposition>(20)

    private val compositionCache = CompositionCache()

    /**
     * Stays empty until the asset listing finishes, and also stays empty if listing fails;
     * showEmojiAnimation treats empty as unknown and tries the load anyway.
     */
    private var loadedAssets: Set<String> = emptySet()

    private fun loadLottieAssets() {
        lifecycleScope.launch(Dispatchers.IO) {

            // A failed or null listing of the folder yields an empty set rather than an exception,
            // so prefetching is simply skipped.
            val assets = requireContext().assets.let {
                try { it.list("lotties")?.toSet() ?: emptySet() } catch (_: Exception) { emptySet() }
            }
            // Read by showEmojiAnimation on the main thread. That can run before this assignment,
            // in which case the set is still empty and the asset is loaded directly.
            loadedAssets = assets

            // preload compositions of the animations present in assets
            val prefetch = emojiToAnimation.values.filter { loadedAssets.contains(it) }
            // Only animations whose file is actually listed are fetched; names already cached are
            // skipped, and each fetch stores its result asynchronously while failures are dropped.
            for (name in prefetch) {
                if (compositionCache.get(name) != null) continue
                // async fetch and store (ignore result)
                LottieCompositionFactory.fromAsset(requireContext(), "lotties/$name")
                    .addListener { comp -> if (comp != null) compositionCache.put(name, comp) }
                    .addFailureListener { /* ignore */ }
            }
        }
    }

    /**
     * Keyed by exact emoji string, so an emoji with a different variation selector or skin tone
     * finds no entry and falls back to plain text.
     */
    private val emojiToAnimation = mapOf(
        "\ud83d\ude21" to "angri.json",
        "\ud83d\ude0e" to "glass_black1.json",
        "\ud83d\ude0d" to "eyes_heart1.json",
        "\ud83d\ude2d" to "crying.json",
        "\u2764\ufe0f" to "burn_calories.json",
        "\ud83d\udc4d" to "like_button.json",
        "\ud83d\ude4f" to "pray.json",
        "\ud83d\ude01" to "smiley_emoji.json",
        "\ud83d\udd25" to "fire.json",
        "\ud83d\ude02" to "laugh.json",
        "\ud83d\ude0a" to "smiley_blush.json",
        "\ud83d\ude00" to "grin.json",
        "\ud83d\ude18" to "kissing.json"
    )





    /**
     * The window is resized to MATCH_PARENT on start so the card's translation coordinates span
     * the whole screen, and the background is made transparent again after the window is laid out.
     */
    override fun onStart() {
        super.onStart()
        // full-screen dialog window with a transparent background
        val dw = dialog?.window
        dw?.let {
            WindowCompat.setDecorFitsSystemWindows(it, true)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
    /**
     * Exceptions from the base dismiss, for instance when the fragment is no longer attached, are
     * swallowed so a close tap cannot crash.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (_: Exception) { }
    }
    /**
     * Touching outside the dialog content or pressing back cancels it; those paths do not call
     * clearBlurEffect.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments default to 0, which pins the card near the top-left after clamping in
        // positionCardNow.
        argX = arguments?.getInt("arg_x") ?: 0
        argY = arguments?.getInt("arg_y") ?: 0
        @Suppress("DEPRECATION")
        reactionUsers = arguments?.getParcelableArrayList("arg_users") ?: emptyList()
        emoji = arguments?.getString("arg_emoji") ?: ""
        // Started here so the asset listing and prefetch can overlap view creation; it uses
        // requireContext inside the coroutine, so it relies on the fragment still being attached.
        loadLottieAssets()
    }


    @SuppressLint("DiscouragedApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutRes2.dialogReaction, container, false)

        // keep the card above the bottom system insets
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyWindowInsets(v, insets)
        }
// request insets after listener is set
        ViewCompat.requestApplyInsets(view)
        reactionCard = view.findViewById(ResourceIds.reactionCard)
        recycler = view.findViewById<RecyclerView>(ResourceIds.reactionRecycler)
        val btnClose = view.findViewById<View>(ResourceIds.btnClose)
        val lottieView = view.findViewById<LottieAnimationView>(ResourceIds.lottieReaction)
        val txtSelectedEmoji = view.findViewById<EmojiTextView>(ResourceIds.txtSelectedEmoji)
        val txtSelectedEmojiAmount = view.findViewById<EmojiTextView>(ResourceIds.txtSelectedEmojiAmount)
        val txtAmount = view.findViewById<TextView>(ResourceIds.txtAmount)

        blurView = view.findViewById(ResourceIds.blurView)
        val activity = requireActivity()


        // The blur source is looked up in the host activity, not in this dialog's layout;
        // setupBlur requires that view to be a BlurTarget.
        blureTarget = activity.findViewById(ResourceIds.blurTarget)

        setupBlur(blurView, blureTarget)

        txtSelectedEmojiAmount.text = emoji
        // The count is the size of the list passed in, so duplicate users are counted twice.
        txtAmount.text = reactionUsers.size.toString()

        txtSelectedEmoji.text = emoji

        val userToken: String = UserInfoKeys.user_id
        // Falls back to "0" when no user id is stored; it is compared with each row's userId to
        // choose the personal storage branch.
        val myuserid: String = AppPreferences.preferences.getString(userToken, "0")!!

        recycler.layoutManager = LinearLayoutManager(requireContext())
        // Attaching the adapter 120 ms later lets the dialog appear first; the layout animation in
        // setupRecycler then runs on the first rows shown.
        recycler.postDelayed({ setupRecycler(myuserid) }, 120)


        btnClose.setOnClickListener { onCloseClicked() }
        // start hidden, then position after layout
        reactionCard.visibility = View.INVISIBLE
        // The card is measured only after layout, so placement is posted; until positionCardNow
        // runs it stays INVISIBLE and its stale size is never used.
        reactionCard.post { positionAndAnimateCard() }

        showEmojiAnimation(lottieView, txtSelectedEmoji, emoji)

        return view
    }

    /**
     * Converts with the current density and truncates toward zero, e.g. 8 dp at density 2.625
     * gives 21 px and at 1.5 gives 12 px.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    }

    /**
     * Reads the platform's navigation bar dimension by name; returns 0 when the resource is not
     * found.
     */
    private fun getNavigationBarHeight(): Int {
        val resId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }

    private fun getBottomInsetHeight(): Int {
        val r = Rect()
        requireActivity().window.decorView.getWindowVisibleDisplayFrame(r)
        val screenHeight = DisplayMetrics().also {
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(it)
        }.heightPixels
        // Screen height minus the visible frame height, e.g. 2400 - 2274 = 126 px; a negative
        // result is clamped to 0.
        val insetsHeight = screenHeight - r.height()
        return if (insetsHeight > 0) insetsHeight else 0
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val sysBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val fallback = getNavigationBarHeight()
        val legacyFallback = getBottomInsetHeight()
        // The largest of the three estimates wins, e.g. insets 0, dimen 126 and frame difference 0
        // give 126, then plus 8 dp (16 px at density 2) makes a 142 px bottom margin.
        val finalBottom = maxOf(sysBottom, fallback, legacyFallback)

        val card = v.findViewById<View>(ResourceIds.reactionCard)
        if (card != null) {
            (card.layoutParams as ViewGroup.MarginLayoutParams).also { lp ->
                val extra = dpToPx(8) // extra margin in px
                // Reassigning the layout params triggers a new layout so the margin takes effect;
                // this assumes the card's parent uses margin layout params.
                lp.bottomMargin = finalBottom + extra
                card.layoutParams = lp
            }
            // keep the card above its sibling views
            card.bringToFront()
        }
        // The insets are returned unconsumed so children can still receive them.
        return insets
    }

    /**
     * Closes immediately with no exit animation, unlike a user tap that goes through
     * animateDismiss.
     */
    private fun onCloseClicked() {
        dismiss()
        clearBlurEffect()
    }

    private fun setupRecycler(myuserid: String) {
        // The click callback starts the fade-out and then launches the conversation info screen
        // right away, without waiting for finishDismiss.
        recycler.adapter = ReactionUsersAdapter(
            items = reactionUsers,myuserid
        ) { user ->
            animateDismiss()


            val helper = ChatPageViewModel2()

            val nickname = user.nickname.toString()
            val builder = helper.getDisplayName(user.userId.toString(), nickname)
            val intent = Intent(
                requireContext(),
                ConversationInfoActivity::class.java
            )
            intent.putExtra("avatarThumbnail", user.avatarThumbnail)
            intent.putExtra("userId", user.userId)

            // When the tapped user is the current user, the conversation looked up by that id is
            // used, or the user id string if none exists, with a fixed title and the personal
            // storage flag set.
            if (myuserid == user.userId) {



                val conversationId = helper.getIdByTarget(myuserid)

                val conversationIdString = conversationId?.toString() ?: user.userId.toString()

                intent.putExtra("conversationId", conversationIdString)
                intent.putExtra("title", "\u0641\u0636\u0627\u06cc \u0634\u062e\u0635\u06cc")
                intent.putExtra("isPersonalStorage", true)

            } else {
                val conversationId = helper.getIdByTarget(user.userId.toString())
                // For other users a missing conversation id becomes "0", and the title comes from
                // getDisplayName with the user's id and nickname.
                intent.putExtra("conversationId", conversationId ?: "0")
                intent.putExtra("title",builder)
                intent.putExtra("isPersonalStorage", false)
            }
            intent.putExtra("isMuted", false)
            startActivity(intent)
        }

        // Each row slides up 80 px, fades in and grows from 92% around its centre; the set shares
        // one enter interpolator across all three parts.
        val set = AnimationSet(true).apply {
            interpolator = EnterInterpolator()
            val translate = TranslateAnimation(0f, 0f, 80f, 0f).apply { duration = 420 }
            addAnimation(translate)
            val fade = AlphaAnimation(0f, 1f).apply { duration = 340 }
            addAnimation(fade)
            val scale = ScaleAnimation(
                0.92f, 1f, 0.92f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply { duration = 460 }
            addAnimation(scale)
        }

        // Each row starts 0.28 of the set's duration after the previous one; with the longest part
        // at 460 ms that is about 129 ms per row.
        val controller = LayoutAnimationController(set, 0.28f).apply {
            order = LayoutAnimationController.ORDER_NORMAL
        }

        recycler.layoutAnimation = controller
        // Scheduling only marks the animation; it plays on the next layout pass of the list.
        recycler.scheduleLayoutAnimation()
    }



    @SuppressLint("RestrictedApi")
    private fun positionCard(card: View) {
        // ensure we call after layout measured
        card.post { positionCardNow(card) }
    }

    private fun positionCardNow(card: View) {
        val spacing = dpToPx(8)
        // The card prefers to sit above the anchor; e.g. argY 500, height 200 and spacing 16 give
        // top 284, while argY 100 gives -116, so it flips below to 116.
        var top = argY - card.height - spacing
        if (top < 0) top = argY + spacing

        // The card is centred on argX and clamped inside the root view, e.g. argX 50, width 300
        // and root width 1080 give -100, clamped to 16.
        card.translationX = (argX - card.width / 2)
            .coerceIn(spacing, requireView().width - card.width - spacing)
            .toFloat()
        card.translationY = top.toFloat()
        card.visibility = View.VISIBLE
    }

    /**
     * Starts right away while the posted positioning runs a frame later, so the card is invisible
     * for the first part of this 260 ms overshoot animation.
     */
    private fun animateCardIn(card: View) {
        card.scaleX = 0.85f
        card.scaleY = 0.85f
        card.alpha = 0f

        card.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(260)
            .setInterpolator(OvershootInterpolator())
            .start()
    }

    private fun animateDismiss() {

        // The three fades overlap: blur ends at 240 ms, card at 220 ms and list at 40 + 200 = 240
        // ms.
        blurView.animate().alpha(0f).setDuration(240).start()



        reactionCard.animate()
            .scaleX(0.88f)
            .scaleY(0.88f)
            .alpha(0f)
            .setDuration(220)
            .setInterpolator(DismissInterpolator())
            .start()

        recycler.animate()
            .alpha(0f)
            .translationY(40f)
            .setDuration(200)
            .setStartDelay(40)
            .start()

        // 260 ms is just after the longest fade ends at 240 ms, so the dialog is removed only once
        // everything is transparent.
        recycler.postDelayed({
            finishDismiss()
        }, 260)
    }

    private fun finishDismiss() {
        try {
            // The state-loss variant lets this run even after the activity has saved its state,
            // since it comes from a delayed callback; errors are ignored.
            super.dismissAllowingStateLoss()
        } catch (_: Exception) { }
        clearBlurEffect()
    }
    /**
     * Positioning and the entrance animation run together from one posted call in onCreateView.
     */
    private fun positionAndAnimateCard() {
        positionCard(reactionCard)
        animateCardIn(reactionCard)
    }

    // removes any render effect from the activity's decor view
    private fun clearBlurEffect() {
        // RenderEffect exists only from API 31, so older devices skip this; any failure is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                requireActivity().window.decorView.setRenderEffect(null)
            } catch (_: Throwable) { /* ignore */ }
        }
    }

    private fun showEmojiAnimation(
        lottieLarge: LottieAnimationView,
        emojiText: EmojiTextView,
        emoji: String
    ) {
        // 1) Always show emoji text immediately (fast feedback)
        emojiText.text = emoji

        // An emoji with no mapped file never touches Lottie and shows as text only.
        val animName = emojiToAnimation[emoji]
        if (animName == null) {
            // no animation mapped -> just make sure emoji visible
            lottieLarge.visibility = View.GONE
            emojiText.visibility = View.VISIBLE
            return
        }

        // 2) If we have a cached composition, use it immediately (fastest)
        val cached = compositionCache.get(animName)
        // A hit in the cache, from prefetch or an earlier load, swaps straight to the animation
        // with no crossfade; any failure falls back to the text.
        if (cached != null) {
            // switch visibility quickly
            try {
                emojiText.visibility = View.GONE
                lottieLarge.visibility = View.VISIBLE
                lottieLarge.cancelAnimation()
                lottieLarge.repeatCount = LottieDrawable.INFINITE
                lottieLarge.setComposition(cached)
                lottieLarge.playAnimation()
            } catch (e: Exception) {
                lottieLarge.visibility = View.GONE
                emojiText.visibility = View.VISIBLE
            }
            return
        }

        // 3) If asset exists in assets (no need to call open), start async load but don't block UI
        if (loadedAssets.isEmpty() || loadedAssets.contains(animName)) {
            // keep emoji visible until Lottie ready
            emojiText.visibility = View.VISIBLE
            // The load runs whenever the asset list is still empty, because the listing may not
            // have finished yet; if the file is missing, the failure listener drops the error and
            // the text stays visible.
            lottieLarge.visibility = View.GONE

            // async load
            LottieCompositionFactory.fromAsset(requireContext(), "lotties/$animName")
                .addListener { comp ->
                    // store in cache and apply it to the view
                    if (comp != null) {
                        // Caching here lets a later call for the same emoji take the immediate
                        // cached path.
                        compositionCache.put(animName, comp)
                        // Must apply on main thread
                        lifecycleScope.launch(Dispatchers.Main) {
                            try {
                                // The composition is set before playback restarts, and playback
                                // loops forever while the dialog is shown.
                                lottieLarge.setComposition(comp)
                                lottieLarge.repeatCount = LottieDrawable.INFINITE
                                lottieLarge.cancelAnimation()
                                lottieLarge.playAnimation()
                                // crossfade from emoji to animation for smoother visual
                                lottieLarge.alpha = 0f
                                // The animation fades in over 200 ms while the text fades out over
                                // 160 ms; the text alpha is reset to 1 after hiding so a later
                                // fallback shows it fully opaque.
                                lottieLarge.visibility = View.VISIBLE
                                lottieLarge.animate().alpha(1f).setDuration(200).start()
                                emojiText.animate().alpha(0f).setDuration(160).withEndAction {
                                    emojiText.visibility = View.GONE
                                    emojiText.alpha = 1f
                                }.start()
                            } catch (e: Exception) {
                                // fallback
                                lottieLarge.visibility = View.GONE
                                emojiText.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                .addFailureListener { /* ignore */ }

            // meanwhile, emoji remains visible (no blocking)
        } else {
            // asset missing -> ensure emoji shown and lottie hidden
            lottieLarge.visibility = View.GONE
            // The file is known to be absent from the listed assets, so no load is attempted.
            emojiText.visibility = View.VISIBLE
        }
    }


    /**
     * The activity window background clears each blurred frame before the target is drawn, and a
     * translucent overlay is drawn over a 6 px blur.
     */
    private fun setupBlur(blurView: BlurView, blureTarget: View) {
        val windowBg = requireActivity().window.decorView.background

        // This cast throws if the activity's view with that id is not a BlurTarget.
        blurView.setupWith(blureTarget as BlurTarget)
            .setFrameClearDrawable(windowBg)
            .setBlurRadius(6f)
            .setOverlayColor(
                Color.parseColor("#80000000")
            )
    }


}
