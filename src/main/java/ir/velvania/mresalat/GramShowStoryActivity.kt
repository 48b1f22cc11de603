/*
 * Plays a full-screen sequence of stories grouped by user. It advances on a half-second tick and
 * lets the user tap, swipe or use footer buttons to move, like, forward, highlight or delete.
 * onCreate decodes the list of users and their stories from the intent, binds the views, builds a
 * ViewPager for the current user's stories and a row of progress segments, then starts the timer.
 * Two indices drive everything: currentPositionOfAllList picks the user and currentPosition picks
 * the story within that user, and every navigation path updates them before refreshing header,
 * pager, footer and progress row. Deleting, forwarding and marking stories seen go through
 * StoryActionViewModel, whose LiveData results are handled in observeViewModel, and the ids of
 * shown stories are reported once when the activity is destroyed.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ir.velvania.mresalat.bottomsheet.ForwardListBottomSheet
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramHomeResponseStoriesModel
import ir.velvania.mresalat.ui.api.postgetmodel.StorySeenPostModel
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.NameColorPalette
import ir.velvania.mresalat.ui.utils.SwipeGestureListener
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import ir.velvania.mresalat.ui.utils.ToastHelper

import app.chat3.TokenKeys
import app.chat3.UserInfoKeys

import app.ui.stories.StoriesAdapter
import app.ui.stories.StoriesPagerAdapter
import app.ui.stories.StoryPageTransformer

import app.posting.StoryActionViewModel

/**
 * Playback state lives in fields shared by the timer runnable, the touch listener, the page-change
 * listener and the LiveData observers, all of which run on the main thread.
 */
class GramShowStoryActivity : BaseActivity() {

    //view pager
    lateinit var mViewPager: ViewPager
    /**
     * Draws one progress segment per story of the current user. It is created in setupProgressBar,
     * which must run before the first tick because updateProgress writes to it.
     */
    lateinit var progressAdapter: StoriesAdapter
    private lateinit var gestureDetector: GestureDetector
    /**
     * Index of the playing story inside the current user's userStories. It is reset to 0 on every
     * user switch, and after a delete it can be clamped to the last remaining story.
     */
    var currentPosition = 0
    /**
     * Number of ticks since the current story started. stopTimer and startTimer reset it, while
     * the touch pause keeps it so playback resumes where it stopped.
     */
    private var elapsed = 0L
    var storyUserPosition = 0
    /**
     * Set to true just before code changes the pager page itself. onPageSelected then treats the
     * change as internal (refresh the header, clear the flag) instead of as a user swipe that
     * jumps to another user.
     */
    var pageSelectByProgressClick = false

    //story header
    lateinit var title: TextView
    lateinit var seenTime: TextView
    /**
     * Pages the current user's stories and receives stopTimerinTouch, startTimeUpTouch and
     * finishPlay as callbacks.
     */
    private lateinit var mViewPagerAdapter: StoriesPagerAdapter

    //story footer
    private lateinit var storyMyFooter: LinearLayoutCompat
    private lateinit var storyOtherFooter: LinearLayoutCompat
    private lateinit var deleteClick: LinearLayoutCompat
    private lateinit var highlightClick: LinearLayoutCompat
    private lateinit var menuClick: LinearLayoutCompat
    private lateinit var seenLayout: LinearLayoutCompat
    private lateinit var seenNumber: TextView
    private lateinit var forwardClick: LinearLayoutCompat


    //viewModel
    private lateinit var storyShowViewModel: StoryActionViewModel


    //story others action
    private lateinit var likeClickOther: MaterialButton
    private lateinit var menuClickOther: AppCompatImageButton
    private lateinit var forwardClickOther: AppCompatImageButton

    /**
     * Indicator shown while a delete request is waiting for its result.
     */
    private lateinit var progressbar: CircularProgressIndicator

    /**
     * Index into storyListData of the user whose stories are playing. It starts from the intent's
     * position extra and moves by exactly one on each user switch.
     */
    var currentPositionOfAllList = 0


    /**
     * Tick interval in milliseconds. At 2.5 percent per tick a segment fills after 40 ticks, which
     * is about 20 seconds per story.
     */
    private val delayMillis = 500L
    /**
     * Users with their stories, decoded from the intent. Deletes remove entries from a user's
     * userStories in place, and setPageByIndex rewrites each story's progress value.
     */
    var storyListData: List<GramHomeResponseStoriesModel> = arrayListOf<GramHomeResponseStoriesModel>()

    /**
     * Main-looper handler that schedules mStatusChecker, so ticks run on the UI thread and may
     * touch views directly.
     */
    val mHandler = Handler(Looper.getMainLooper())


    /**
     * Each run advances elapsed and lets updateProgress either redraw the segment or advance
     * playback. Rescheduling sits in finally, so the next tick is still posted if updateProgress
     * throws or calls finish(). Only stopTimer or stopTimerinTouch end the chain, which is why
     * onDestroy calls stopTimer.
     */
    var mStatusChecker: Runnable = object : Runnable {
        override fun run() {
            try {
                this@GramShowStoryActivity.elapsed++
                updateProgress(this@GramShowStoryActivity.elapsed)
            } finally {
                mHandler.removeCallbacks(this)
                mHandler.postDelayed(this, delayMillis)
            }
        }
    }

    var userId = ""

    private val progressDrawables = intArrayOf(
        R.drawable.story_progress_1,
        R.drawable.story_progress_2,
        R.drawable.story_progress_3,
        R.drawable.story_progress_4,
        R.drawable.story_progress_5
    )

    /**
     * Ids of stories shown in this session, without duplicates. markSeen sends them in a single
     * request from onDestroy.
     */
    private val seenStoryIds: ArrayList<String> = arrayListOf()
    /**
     * Ids toggled by the like button. updateStoryHeader reads this list to pick the like button
     * tint when the story changes.
     */
    private val likedStoryIds: ArrayList<String> = arrayListOf()
    private var pendingIds: ArrayList<String> = arrayListOf<String>()

    /**
     * Id of the story whose forward sheet is open. showForwardSheet sets it,
     * onForwardTargetsSelected sends it, and the forward response clears it.
     */
    var forwardStoryId = ""








    /**
     * Cancels pending ticks and resets elapsed, so the next start counts from zero. It is used
     * whenever the playing story changes.
     */
    private fun stopTimer() {
        elapsed = 0L
        try {
            mHandler.removeCallbacks(mStatusChecker)
            mHandler.removeMessages(0)
        } catch (e: Exception) {
            e.toString()
        }
    }



    // pauses the timer without resetting the elapsed time
    private fun stopTimerinTouch() {
        // Used while a finger is down, the forward sheet is open or a delete is pending.
        // startTimeUpTouch later resumes from the kept elapsed value.
        try {
            mHandler.removeCallbacks(mStatusChecker)
            mHandler.removeMessages(0)
        } catch (e: Exception) {
            e.toString()
        }
    }


























    /**
     * Registers handlers for the view model's results. The handlers reference views that are bound
     * later in onCreate, so they rely on no result being delivered before those fields are set.
     */
    private fun observeViewModel() {
        storyShowViewModel.loading.observe(this) { isLoading ->
        }

        storyShowViewModel.hasError.observe(this) {
            if (it == true) {
            } else {
            }
        }

        // The delete failed: undo the waiting state set by the delete click (indicator shown,
        // button disabled, timer paused) and ask the user to retry.
        storyShowViewModel.deleteDataError.observe(this) {
            deleteClick.isClickable = true
            progressbar.visibility = View.GONE

            startTimeUpTouch()
            ToastHelper.showToast(
                this,
                "مشکل در ارتباط با سرور ، لطفا مجددا تلاش کنید",
                null,
                null
            )

        }

        // The delete succeeded, and the emitted value is the deleted story's id. Playback then
        // either stays on the same index if a story now occupies it, steps back to the new last
        // story, moves to the next user when none remain, or closes after the last user. Example:
        // with four stories, deleting index 3 leaves three, so currentPosition becomes 2.
        storyShowViewModel.deleteData.observe(this) {
            progressbar.visibility = View.GONE
            deleteClick.isClickable = true

            this@GramShowStoryActivity.currentPosition.toString()
            storyListData[currentPositionOfAllList].userStories.toString()
            if (storyListData[currentPositionOfAllList].userStories.isNotEmpty()) {
                this@GramShowStoryActivity.currentPosition.toString()
                it.toString()

                storyListData.toString()
                // Removes every story with a matching id, so a duplicate id is dropped as well.
                storyListData[currentPositionOfAllList].userStories.removeAll { data -> data.storyId == it }

                storyListData.toString()
                mViewPager.adapter?.notifyDataSetChanged()
                // The index now holds the story that followed the deleted one. Example: deleting
                // index 1 of three shows the former index 2 at index 1, so only the views are
                // refreshed and the timer restarts from zero.
                if (this@GramShowStoryActivity.currentPosition < storyListData[currentPositionOfAllList].userStories.size) {
                    this@GramShowStoryActivity.currentPosition.toString()
                    refreshUserHeader()
                    refreshViewPagerData()
                    refreshProgressBars()
                    startTimer()
                } else {


                    if (storyListData[currentPositionOfAllList].userStories.isEmpty()) {
                        if (currentPositionOfAllList < storyListData.size - 1) {
                            currentPosition = 0
                            currentPositionOfAllList++
                            showUserHeader()
                            updateViewPagerData()
                            updateProgressBars()
                            mViewPager.adapter?.notifyDataSetChanged()
                            mViewPager.setCurrentItem(currentPosition, false)
                            startTimer()
                        } else {
                            finish()
                        }
                    } else {

                        // The deleted story was the last one, so step back to the new last story.
                        // The flag keeps the resulting page change from being read as a swipe.
                        this@GramShowStoryActivity.currentPosition =
                            storyListData[currentPositionOfAllList].userStories.size - 1
                        pageSelectByProgressClick = true
                        mViewPager.setCurrentItem(this@GramShowStoryActivity.currentPosition, false)
                        startTimer()
                        refreshUserHeader()
                        refreshViewPagerData()
                        refreshProgressBars()
                    }
                }
            } else {
                // Reached when the list was already empty before the removal; it is handled like
                // running out of stories.
                if (currentPositionOfAllList < storyListData.size - 1) {
                    currentPosition = 0
                    currentPositionOfAllList++
                    showUserHeader()
                    updateViewPagerData()
                    updateProgressBars()
                    mViewPager.adapter?.notifyDataSetChanged()
                    mViewPager.setCurrentItem(currentPosition, false)
                    startTimer()
                } else {
                    finish()
                }
            }
            ToastHelper.showToast(this, "استوری مورد نظر حذف شد", null, null)
        }


        storyShowViewModel.likeData.observe(this) {

        }


        storyShowViewModel.seenData.observe(this) {

        }


        // The forward succeeded: clear the pending id, resume the paused timer, and post the
        // confirmation popup to the decor view so it runs after this callback.
        storyShowViewModel.forwardStoryResponseModel.observe(this@GramShowStoryActivity) {

            forwardStoryId = ""
            startTimeUpTouch()
            window.decorView.post {
                AppUtils.showPopupMessage(
                    this,
                    R.drawable.ic_forward_sent,
                    "اعلان",
                    "رسانک باز ارسال شد"

                )
            }

        }

    }


    /**
     * Toggles the current story in likedStoryIds and swaps the tint. The liked icon is set on
     * every click, whichever way the toggle goes. The list is left unchanged when currentPosition
     * is past the end.
     */
    private fun likeCurrentStory() {
        likeClickOther.isSelected = true
        likeClickOther.setIconResource(R.drawable.ic_story_liked)
        if (storyListData[currentPositionOfAllList].userStories.size > currentPosition) {
            val storyId =
                storyListData[currentPositionOfAllList].userStories[this@GramShowStoryActivity.currentPosition].storyId

            if (storyId !in likedStoryIds) {
                likeClickOther.setIconTintResource(R.color.color24)
                likedStoryIds.add(storyId)
            } else {
                likedStoryIds.remove(storyId)
                likeClickOther.setIconTintResource(R.color.color23)
            }

        }
    }


    /**
     * Adds only new ids, so revisiting a story does not repeat it in the seen report.
     */
    private fun addSeenStory(storyId: String) {
        if (!seenStoryIds.contains(storyId)) {
            seenStoryIds.add(storyId)
        }
    }

    /**
     * Starts the server delete; the result arrives through deleteData or deleteDataError.
     */
    private fun deleteStory(storyId: String) {
        storyShowViewModel.deleteStory(storyId)
    }

    /**
     * Opens the highlight screen without passing any story data in the intent.
     */
    private fun openHighlightSelection() {
        startActivity(
            Intent(this, GramNewHighLightSelection::class.java)
        )
    }


    /**
     * Builds the segmented progress row for the current user. The grid uses one column per story,
     * so all segments share one row. The onCreate guard ensures at least one story, because
     * GridLayoutManager rejects a span count below one. Tapping a segment jumps to that story
     * through setPageByIndex.
     */
    private fun setupProgressBar() {


        val recyclerView = findViewById<RecyclerView>(R.id.progress_recycler)
        val displayMetrics = DisplayMetrics()
        // Width handed to the adapter is the screen width minus 14 pixels, divided by 3. On a
        // 1080-pixel screen that is 1066 / 3 = 355.
        val screenWidth = (Resources.getSystem().displayMetrics.widthPixels - 14) / 3
        progressAdapter = StoriesAdapter(

            storyListData[currentPositionOfAllList].userStories.toMutableList(),
            screenWidth
        ) {
            it.toString()
            // Marks the jump as internal so onPageSelected does not switch user.
            pageSelectByProgressClick = true
            setPageByIndex(it, false)

        }

        recyclerView.apply {
            setHasFixedSize(false)
            layoutManager = GridLayoutManager(
                this@GramShowStoryActivity,
                storyListData[currentPositionOfAllList].userStories.size
            )
            isNestedScrollingEnabled = true
            setItemViewCacheSize(20)
            adapter = progressAdapter
        }
    }

    /**
     * Fills the header time and the per-story footer details for currentPosition, which must be a
     * valid index of the current user's stories. For the user's own story it shows the view count;
     * for others it picks the like tint from likedStoryIds.
     */
    fun updateStoryHeader() {
        val timeClass = TimeDateFactory()
        val startTime = timeClass.formatTime(
            TimeDateModel(
                this@GramShowStoryActivity.storyListData[currentPositionOfAllList].userStories[this@GramShowStoryActivity.currentPosition].createdAt.year,
                this@GramShowStoryActivity.storyListData[currentPositionOfAllList].userStories[this@GramShowStoryActivity.currentPosition].createdAt.month,
                this@GramShowStoryActivity.storyListData[currentPositionOfAllList].userStories[this@GramShowStoryActivity.currentPosition].createdAt.day,
                this@GramShowStoryActivity.storyListData[currentPositionOfAllList].userStories[this@GramShowStoryActivity.currentPosition].createdAt.hour,
                this@GramShowStoryActivity.storyListData[currentPositionOfAllList].userStories[this@GramShowStoryActivity.currentPosition].createdAt.minute,
                this@GramShowStoryActivity.storyListData[currentPositionOfAllList].userStories[this@GramShowStoryActivity.currentPosition].createdAt.second
            )
        )
        seenTime.text = startTime

        // A story counts as the user's own when its owner id equals the id read from preferences
        // in onCreate.
        val isMyStory = userId == storyListData[currentPositionOfAllList].userInfo.userId

        if (isMyStory) {
            seenNumber.text =
                storyListData[currentPositionOfAllList].userStories[currentPosition].viewCount.toString()
        } else {
            if (storyListData[currentPositionOfAllList].userStories[currentPosition].storyId !in likedStoryIds) {
                likeClickOther.setIconTintResource(R.color.color24)
            } else {
                likeClickOther.setIconTintResource(R.color.color23)
            }

        }
    }

    /**
     * Shows one of the two footers depending on ownership and seeds the view count from the first
     * story. updateStoryHeader and setPageByIndex later overwrite that count for the playing
     * story.
     */
    fun updateFooter() {
        val isMyStory = userId == storyListData[currentPositionOfAllList].userInfo.userId
        if (isMyStory) {

            storyMyFooter.visibility = View.VISIBLE
            storyOtherFooter.visibility = View.GONE
            if (storyListData[currentPositionOfAllList].userStories.size > 0)
                seenNumber.text = storyListData[currentPositionOfAllList].userStories[0].viewCount.toString()
        } else {
            storyOtherFooter.visibility = View.VISIBLE
            storyMyFooter.visibility = View.GONE

        }
    }

    /**
     * Fills the avatar colour, initial and name for the current user and resets currentPosition to
     * 0, which is why every user switch calls it. The nickname must not be empty, because first()
     * throws on an empty string.
     */
    fun showUserHeader() {
        currentPosition = 0
        val img = findViewById<ShapeableImageView>(R.id.user_profile_pic)
        val imgTv = findViewById<TextView>(R.id.user_profile_pic_text)
        img.setBackgroundColor(
            NameColorPalette().pickColor(

                storyListData[currentPositionOfAllList].userInfo.nickname
            )
        )
        imgTv.text = storyListData[currentPositionOfAllList].userInfo.nickname.first().toString()
        title.setTextColor(Color.parseColor("#FFFFFF"))
        title.text = storyListData[currentPositionOfAllList].userInfo.nickname

        updateStoryHeader()
    }

    /**
     * Same header fill as showUserHeader but keeps currentPosition, for refreshing the same user
     * after a delete.
     */
    fun refreshUserHeader() {
        val img = findViewById<ShapeableImageView>(R.id.user_profile_pic)
        val imgTv = findViewById<TextView>(R.id.user_profile_pic_text)
        img.setBackgroundColor(
            NameColorPalette().pickColor(

                storyListData[currentPositionOfAllList].userInfo.nickname
            )
        )
        imgTv.text = storyListData[currentPositionOfAllList].userInfo.nickname.first().toString()
        title.setTextColor(Color.parseColor("#FFFFFF"))
        title.text = storyListData[currentPositionOfAllList].userInfo.nickname

        updateStoryHeader()
    }

    /**
     * Pushes the new user's stories into the segment adapter after a user switch.
     */
    fun updateProgressBars() {


        progressAdapter.updateItems(
            storyListData[currentPositionOfAllList].userStories
        )
    }


    /**
     * Called on every tick. While the segment is below 100 percent it only redraws it. Once full,
     * it advances to the next story, moves to the next user, or finishes when nothing is left.
     */
    fun updateProgress(time: Long) {


        // Each tick adds 2.5 percent: elapsed 39 gives 97 and elapsed 40 gives 100, so a story
        // ends on its 40th tick.
        val percentBy2 = (elapsed.toInt() * 2.5).toInt()


        // The percentage bound is always reached first, since elapsed grows by one per tick and
        // reaches 40 long before 20000.
        if (percentBy2 < 100 && elapsed < 20000) {
            progressAdapter.updateProgress(currentPosition, percentBy2)
        } else {
            this@GramShowStoryActivity.currentPosition.toString()
            storyListData[currentPositionOfAllList].userStories.size.toString()
            // Normal case, where the index still points inside the list. On the last story of the
            // last user the screen closes; otherwise the index moves one forward. For the last
            // story of a user who is not last, the new index equals the list size. The pager
            // cannot move past its last page, all segments are set to 100, and when the bar fills
            // again this check fails and the else branch switches user.
            if (this@GramShowStoryActivity.currentPosition < storyListData[currentPositionOfAllList].userStories.size) {

                if (
                    this@GramShowStoryActivity.currentPosition == storyListData[currentPositionOfAllList].userStories.size - 1 &&
                    this@GramShowStoryActivity.currentPositionOfAllList == storyListData.size - 1
                ) {
                    stopTimer()
                    finish()
                } else {
                    pageSelectByProgressClick = true
                    setPageByIndex(this@GramShowStoryActivity.currentPosition + 1, true)

                }

            } else {
                // currentPosition is past the end, so switch to the next user's first story, or
                // close after the last user.
                if (currentPositionOfAllList < storyListData.size - 1) {
                    pageSelectByProgressClick = true
                    stopTimer()
                    currentPositionOfAllList++
                    showUserHeader()
                    updateViewPagerData()
                    updateProgressBars()
                    startTimer()
                } else {
                    finish()
                }

            }
        }
    }


    /**
     * Same push as updateProgressBars, used when the same user's list changed after a delete.
     */
    fun refreshProgressBars() {
        progressAdapter.updateItems(
            storyListData[currentPositionOfAllList].userStories
        )
    }

    /**
     * Loads the current user's stories into the pager from the first story, updates the footer and
     * records the first story as seen. Callers run showUserHeader before it so header and footer
     * agree on the new user.
     */
    fun updateViewPagerData() {
        currentPosition = 0
        mViewPagerAdapter.updateStories(
            storyListData[currentPositionOfAllList].userStories
        )
        updateFooter()
        if (storyListData[currentPositionOfAllList].userStories.size > 0) {
            addSeenStory(storyListData[currentPositionOfAllList].userStories[0].storyId)

        }
    }

    /**
     * Rebuilds the pager pages for the same user after a delete without moving currentPosition. It
     * records the first story as seen, whichever story is playing.
     */
    fun refreshViewPagerData() {
        storyListData.toString()
        mViewPagerAdapter.resetPages()
        mViewPagerAdapter.updateStories(
            storyListData[currentPositionOfAllList].userStories
        )
        updateFooter()
        if (storyListData[currentPositionOfAllList].userStories.size > 0)
            addSeenStory(storyListData[currentPositionOfAllList].userStories[0].storyId)
    }


    /**
     * Jumps to story index of the current user and restarts its timer from zero. Segments before
     * index are set to 100 and the rest to 0; for example, index 2 of four gives 100, 100, 0, 0.
     * With autoChange false and the same index, the pager does not move but the story restarts and
     * its segments reset. Afterwards the story is recorded as seen and, for the user's own story,
     * its view count is shown. Callers set pageSelectByProgressClick first so the page change is
     * not taken for a swipe.
     */
    fun setPageByIndex(index: Int, autoChange: Boolean) {
        // Drops any pending tick and resets elapsed before the index changes, so no tick can
        // advance the old story.
        stopTimer()
        if (autoChange) {
            if (this@GramShowStoryActivity.currentPosition != index) {
                currentPosition = index

                mViewPager.setCurrentItem(index)
                startTimer()
                for (data in 0 until storyListData[currentPositionOfAllList].userStories.size) {
                    if (index > data)
                        storyListData[currentPositionOfAllList].userStories[data].progress = 100
                    else
                        storyListData[currentPositionOfAllList].userStories[data].progress = 0
                }




                progressAdapter.updateItems(
                    storyListData[currentPositionOfAllList].userStories
                )
            }


        } else {

            if (this@GramShowStoryActivity.currentPosition != index) {
                currentPosition = index

                mViewPager.setCurrentItem(index)
                startTimer()
                for (data in 0 until storyListData[currentPositionOfAllList].userStories.size) {
                    if (index > data)
                        storyListData[currentPositionOfAllList].userStories[data].progress = 100
                    else
                        storyListData[currentPositionOfAllList].userStories[data].progress = 0
                }




                progressAdapter.updateItems(storyListData[currentPositionOfAllList].userStories)


            } else {

                currentPosition = index
                startTimer()

                for (data in 0 until storyListData[currentPositionOfAllList].userStories.size) {
                    if (index > data)
                        storyListData[currentPositionOfAllList].userStories[data].progress = 100
                    else
                        storyListData[currentPositionOfAllList].userStories[data].progress = 0
                }
                progressAdapter.updateItems(storyListData[currentPositionOfAllList].userStories)

            }
        }

        // Skipped when index is past the end, which updateProgress passes for a user's last story.
        if (storyListData[currentPositionOfAllList].userStories.size > currentPosition) {

            addSeenStory(storyListData[currentPositionOfAllList].userStories[currentPosition].storyId)

            if (userId == storyListData[currentPositionOfAllList].userInfo.userId)
                seenNumber.text =
                    storyListData[currentPositionOfAllList].userStories[currentPosition].viewCount.toString()
        }


    }

    /**
     * Receives the chosen forward targets and sends the story id stored by showForwardSheet.
     */
    fun onForwardTargetsSelected(users: List<FullForwardListSchema>) {
        storyShowViewModel.forwardStory(forwardStoryId, users)
    }


    /**
     * Passed to the pager adapter as its end-of-story callback. It advances one story, then to the
     * next user, then closes, the same as a full progress bar does.
     */
    fun finishPlay() {

        if (currentPosition < storyListData[currentPositionOfAllList].userStories
            .size - 1
        ) {
            pageSelectByProgressClick = true
            setPageByIndex(currentPosition + 1, false)
        } else {
            if (currentPositionOfAllList < storyListData.size - 1) {
                pageSelectByProgressClick = true
                stopTimer()
                currentPositionOfAllList++
                showUserHeader()
                updateViewPagerData()
                updateProgressBars()
                startTimer()
            } else {
                finish()
            }

        }

    }


    /**
     * Pauses without resetting elapsed, remembers the story id and opens the forward sheet; the
     * timer resumes when the forward response arrives. Nothing happens when currentPosition is
     * past the end.
     */
    fun showForwardSheet() {

        if (storyListData[currentPositionOfAllList].userStories.size > currentPosition) {
            stopTimerinTouch()
            forwardStoryId = storyListData[currentPositionOfAllList].userStories[currentPosition].storyId
            val bundle = Bundle()
            bundle.putString("conType", "Story")
            val forwardList = ForwardListBottomSheet()
            forwardList.arguments = bundle

            forwardList.show(supportFragmentManager, "forwardListBottomSheet")
        }

    }

    /**
     * Passed as the first callback of the swipe gesture listener.
     */
    fun closeScreen() {
        finish()
    }


    /**
     * The setup order matters. The view model and its observers exist before any action can fire,
     * and the intent data is decoded before any view reads storyListData. title and seenTime are
     * bound before showUserHeader, and the timer starts last because its first tick writes to
     * progressAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gram_show_story)


        // Both values fall back to "0" when the preference is missing. userId is compared with
        // each user's id to choose which footer to show.
        userId = AppPreferences.preferences.getString(
            UserInfoKeys.user_id, "0"
        ) as String
        val authKey = TokenKeys.accessToken
        val token =
            AppPreferences.preferences.getString(authKey, "0") as String
        storyShowViewModel = StoryActionViewModel(
            "Bearer $token",
            this@GramShowStoryActivity

        )

        observeViewModel()
        val bundle = intent.extras
        if (bundle != null) {

            // storyList holds the users with their stories as JSON. position selects the starting
            // user, and getInt returns 0 when the key is absent.
            val storyDataString = bundle.getString("storyList").toString()
            currentPositionOfAllList = bundle.getInt("position")
            storyListData = Gson().fromJson(
                storyDataString,
                object : TypeToken<List<GramHomeResponseStoriesModel>>() {}.type
            )

        }


        progressbar = findViewById(R.id.page_seen_progress_bar)
        storyMyFooter = findViewById(R.id.page_my_story_footer_parent)
        storyOtherFooter = findViewById(R.id.page_other_story_footer_parent)
        deleteClick = storyMyFooter.findViewById(R.id.page_show_delete_story)
        highlightClick = storyMyFooter.findViewById(R.id.page_show_highlight_story)
        menuClick = storyMyFooter.findViewById(R.id.page_show_more_story_options)
        forwardClick = storyMyFooter.findViewById(R.id.page_show_forward_story)
        seenNumber = storyMyFooter.findViewById(R.id.adapter_story_show_viewed_number)
        seenLayout = storyMyFooter.findViewById(R.id.page_see_seen_users_seen_layout)


        likeClickOther = storyOtherFooter.findViewById(R.id.page_other_story_like)
        menuClickOther = storyOtherFooter.findViewById(R.id.page_show_more_story_options)
        forwardClickOther = storyOtherFooter.findViewById(R.id.page_show_forward_story)


        likeClickOther.setOnClickListener {
            likeCurrentStory()
        }

        menuClickOther.setOnClickListener {

        }


        highlightClick.setOnClickListener {
            openHighlightSelection()
        }
        menuClick.setOnClickListener {
            showForwardSheet()

        }
        forwardClick.setOnClickListener {
            showForwardSheet()

        }

        forwardClickOther.setOnClickListener {
            showForwardSheet()

        }


        // Acts only when a story sits at currentPosition. It shows the indicator, disables the
        // button until a result arrives and pauses the timer; deleteData or deleteDataError undo
        // all three.
        deleteClick.setOnClickListener {

            if (storyListData[currentPositionOfAllList].userStories.size > currentPosition) {
                progressbar.visibility = View.VISIBLE
                deleteClick.isClickable = false
                stopTimerinTouch()
                deleteStory(
                    storyListData[currentPositionOfAllList].userStories[currentPosition].storyId
                )
            }
        }


        seenLayout.setOnClickListener {

        }



        title = findViewById(R.id.page_show_story_header_nickname)
        seenTime = findViewById(R.id.fragment_story_show_day_text)
        // The header is filled only when the chosen user exists and has stories; otherwise the
        // pager guard below shows a toast and closes the screen.
        if (storyListData.isNotEmpty() && currentPositionOfAllList in 0 until storyListData.size &&
            storyListData[currentPositionOfAllList].userStories.isNotEmpty()
        ) {
            showUserHeader()
            updateFooter()
            if (storyListData[currentPositionOfAllList].userStories.size > 0)
                addSeenStory(storyListData[currentPositionOfAllList].userStories[0].storyId)

        }


        // The three callbacks are, in order: close the screen, pause the timer, resume it.
        gestureDetector = GestureDetector(
            this,
            SwipeGestureListener(
                {
                    closeScreen()
                },
                {
                    stopTimerinTouch()

                },
                {
                    startTimeUpTouch()
                }
            )
        )


        mViewPager = findViewById(R.id.story_header_navigation_show)
        mViewPager.setPageTransformer(true, StoryPageTransformer())

        // If the starting user is missing or has no stories, onCreate returns here, before the
        // progress row and the timer are created.
        if (storyListData.isNotEmpty() && currentPositionOfAllList in 0 until storyListData.size &&
            storyListData[currentPositionOfAllList].userStories.isNotEmpty()
        ) {
            mViewPagerAdapter = StoriesPagerAdapter(
                this,
                storyListData[currentPositionOfAllList].userStories.toMutableList(),
                ::stopTimerinTouch,
                ::startTimeUpTouch,
                ::finishPlay

            )


            mViewPager.adapter = mViewPagerAdapter
        } else {
            Toast.makeText(this, "هیچ استوری\u200cای وجود ندارد", Toast.LENGTH_SHORT).show()
            finish()
            return
        }


        // Taps are split by horizontal position. x below width / 5 advances, x above four fifths
        // goes back, and the middle changes no story. Example: on a view 1000 pixels wide the
        // fifth is 200, so x 150 advances and x 850 goes back.
        mViewPager.setOnTouchListener { v, event ->


            if (event.action == MotionEvent.ACTION_UP) {
                // The finger is lifted: hand touch handling back to the parent and resume
                // playback.
                mViewPager.parent.requestDisallowInterceptTouchEvent(false)
                startTimeUpTouch()

            }
            val quarterWidth = mViewPager.width / 5
            if (event.action == MotionEvent.ACTION_DOWN) {


                val index = mViewPager.currentItem

                // Stops parent views from taking over the gesture while the finger is down.
                mViewPager.parent.requestDisallowInterceptTouchEvent(true)
                if (event.x < quarterWidth) {
                        if (index < storyListData[currentPositionOfAllList].userStories
                                .size - 1
                        ) {
                            // Posted so the page change runs after this touch event has been
                            // handled.
                            mViewPager.post {
                                pageSelectByProgressClick = true
                                setPageByIndex(index + 1, false)

                            }
                        } else {


                            // A forward tap on a user's last story opens the next user's first
                            // story, or closes the screen after the last user.
                            if (currentPositionOfAllList < storyListData.size - 1) {
                                pageSelectByProgressClick = true
                                stopTimer()
                                currentPositionOfAllList++
                                showUserHeader()
                                updateViewPagerData()
                                updateProgressBars()
                                startTimer()
                            } else {
                                finish()
                            }

                        }

                } else if (event.x > quarterWidth * 4) {
                    if (index > 0) {
                        mViewPager.post {
                            pageSelectByProgressClick = true
                            setPageByIndex(index - 1, false)

                        }

                    } else if (currentPositionOfAllList > 0) {
                        // A back tap on a user's first story opens the previous user at their
                        // first story, because showUserHeader resets currentPosition to 0.
                        stopTimer()
                        currentPositionOfAllList--
                        showUserHeader()
                        updateViewPagerData()
                        updateProgressBars()
                        startTimer()
                    } else {
                        finish()
                    }
                }

            }

            // Movement releases the parent again so it can handle drags.
            if (event.action == MotionEvent.ACTION_MOVE) {

                mViewPager.parent.requestDisallowInterceptTouchEvent(false)
            }


            gestureDetector.onTouchEvent(event) // Pass to custom gesture
            // Returning false leaves the event to the ViewPager's own handling, so swipes still
            // turn pages.
            false // Allow other touch events to continue processing
        }


        mViewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                position.toString()
            }


            // Page changes not flagged as internal come from a swipe and switch user. A higher
            // position goes to the next user and any other position to the previous one, and the
            // screen closes at either end. Internal changes only refresh the header and clear the
            // flag.
            override fun onPageSelected(position: Int) {
                "${position}selected"
                "${pageSelectByProgressClick}selected"
                if (!pageSelectByProgressClick) {
                    mViewPagerAdapter.resetPages()


                    // Compared with currentPosition as it was before the swipe, since a swipe
                    // alone does not update it.
                    if (position > currentPosition) {

                        if (this@GramShowStoryActivity.currentPositionOfAllList < storyListData.size - 1) {
                            stopTimer()
                            currentPositionOfAllList++
                            showUserHeader()
                            updateViewPagerData()
                            updateProgressBars()
                            startTimer()
                        } else {
                            finish()
                        }
                    } else {

                        if (this@GramShowStoryActivity.currentPositionOfAllList > 0) {
                            stopTimer()
                            currentPositionOfAllList--
                            showUserHeader()
                            updateViewPagerData()
                            updateProgressBars()
                            startTimer()
                        } else {
                            finish()
                        }
                    }
                } else {
                    updateStoryHeader()
                    pageSelectByProgressClick = false
                }

            }


            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Built here, after the guard, so the grid gets at least one column. startTimer must
        // follow it because each tick writes to progressAdapter.
        setupProgressBar()
        startTimer()

    }


    /**
     * Sends the collected seen ids and ends the tick chain so no tick runs after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()


        markSeen()
        stopTimer()
    }


    /**
     * Wraps all seen ids into one request body.
     */
    private fun markSeen() {
        val storyData = StorySeenPostModel(seenStoryIds)
        storyShowViewModel.markStorySeen(
            storyData
        )
    }

    // resumes the timer without resetting the elapsed time
    fun startTimeUpTouch() {
        // Runs one tick at once, then the runnable keeps re-posting itself every delayMillis.
        // Each run removes any pending tick before posting the next, so only one chain is
        // ever scheduled.
        mStatusChecker.run()
    }


    /**
     * Restarts the current story from zero. The first run ticks at once, so elapsed becomes 1 and
     * the segment shows 2 percent immediately.
     */
    fun startTimer() {
        elapsed = 0L
        mStatusChecker.run()
    }
}
