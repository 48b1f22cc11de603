/*
 * Lets the user pick stories from their own story list in a three-column grid and hands the picks
 * to GramNewHighlightFinalize. onCreate builds the view model with the stored access token and
 * subscribes to it before it requests the stories. The grid and its selection tracker are built
 * only after a non-empty list arrives. A selection observer keeps storiessData in step with the
 * tracker and renumbers the picked cells, and the action button opens the finalize screen with a
 * copy of that list or shows a toast when nothing is picked.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.selection.SelectionPredicates
import app.binding.ListWithButtonBinding
import app.chat.media.RecyclerItemLookup
import app.chat.media.StoryListAdapter
import app.chat.media.StoryKeyProvider
import app.chat3.TokenKeys
import app.posting.PostViewModel
import ir.velvania.mresalat.ui.api.dataclass.GramUserStoryListResponseModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ToastHelper

class GramNewHighLightSelection : BaseActivity() {

    private lateinit var gramViewModel: PostViewModel
    private lateinit var binding: ListWithButtonBinding
    private lateinit var adapter: StoryListAdapter
    private var selectionTracker: SelectionTracker<GramUserStoryListResponseModel>? = null
    private val storyList = ArrayList<GramUserStoryListResponseModel>()
    var storiessData: List<GramUserStoryListResponseModel> = ArrayList()

    var oldListSize: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ListWithButtonBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If no token is stored, the string "0" is used, so the Bearer header is still built.
        val token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0")!!

        gramViewModel = PostViewModel("Bearer $token", this)

        observeViewModel()
        setupToolbar()
        setupNextButton()
        loadUserStories()
    }

    private fun loadUserStories() {
        gramViewModel.getMyUserStories()
    }

    private fun openFinalize() {
        // Copied into an ArrayList because putParcelableArrayListExtra needs one, while
        // storiessData can be any List.
        val listCopy = ArrayList(storiessData)
        val intent = Intent(this, GramNewHighlightFinalize::class.java)
        intent.putParcelableArrayListExtra("story_list_key", listCopy)
        startActivity(intent)
    }

    private fun setupAdapter(items: List<GramUserStoryListResponseModel>) {

        val screenWidth = resources.displayMetrics.widthPixels
        val spacingDp = 14
        val columnCount = 3
        // For a 1080 px wide screen this gives (1080 - 14) / 3 = 355 px per item, using integer
        // division.
        val itemWidth = (screenWidth - spacingDp) / columnCount

        // The item click callback is empty, so picking items relies on the selection tracker
        // attached below.
        adapter = StoryListAdapter(items, itemWidth) { }

        binding.itemList.apply {
            layoutManager = GridLayoutManager(this@GramNewHighLightSelection, columnCount)
            setHasFixedSize(true)
            isNestedScrollingEnabled = true
            setItemViewCacheSize(20)
            adapter = this@GramNewHighLightSelection.adapter
        }

        // The selection keys are the story models themselves, supplied by StoryKeyProvider and
        // stored as Parcelables so a selection can be saved in a Bundle.
        selectionTracker = SelectionTracker.Builder<GramUserStoryListResponseModel>(
            "selection=gallary-1",
            binding.itemList,
            StoryKeyProvider(adapter),
            RecyclerItemLookup(binding.itemList),
            StorageStrategy.createParcelableStorage(GramUserStoryListResponseModel::class.java)
        ).withSelectionPredicate(SelectionPredicates.createSelectAnything()).build()

        selectionTracker?.addObserver(object :
            SelectionTracker.SelectionObserver<GramUserStoryListResponseModel>() {

            override fun onSelectionChanged() {
                val selectedList = selectionTracker?.selection?.toList() ?: emptyList()
                val listSize = selectedList.size

                // Rebuilt from the tracker on every change, so it mirrors the current selection.
                storiessData = selectedList.toMutableList()

                // Renumbering runs only when the count changes. Each picked model's cell, found by
                // its index in items, is refreshed with a 1-based rank, so the second entry in the
                // selection shows 2.
                if (oldListSize != listSize) {
                    oldListSize = listSize

                    selectedList.forEachIndexed { newIndex, model ->
                        val oldIndex = items.indexOf(model)

                        if (oldIndex != -1) {
                            adapter.refreshItem(
                                oldIndex,
                                newIndex + 1
                            )
                        }
                    }
                }

                // The label asks to go to the next step only when exactly one story is picked.
                // With none or several picked, it asks the user to choose.
                binding.actionButton.text = if (listSize > 0 && listSize <= 1)
                    "مرحله بعد" else
                    "انتخاب کنید"
            }
        })

        // setHasStableIds throws once the adapter has an observer, so the call is guarded by this
        // check.
        if (!adapter.hasObservers()) {
            adapter.setHasStableIds(true)
        }

        adapter.tracker = selectionTracker

        adapter.tracker?.clearSelection()
    }

    private fun setupToolbar() {
        binding.itemLayout.infoText.text = "قاب جدید"
        binding.itemLayout.actionButton.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun setupNextButton() {
        binding.actionButton.setOnClickListener { onNextClick(it) }
    }

    private fun onNextClick(view: View) {
        // Any non-empty selection goes on to the finalize screen, and an empty one only shows a
        // toast asking for one or more stories.
        if (storiessData.size > 0)
            openFinalize()
        else
            ToastHelper.showToast(
                this,
                "لطفا یک یا چند استوری جهت ایجاد قاب جدید انتخاب کنید",
                null,
                null
            )
    }

    private fun observeViewModel() {
        gramViewModel.loadingData.observe(this@GramNewHighLightSelection) { }

        gramViewModel.errorData.observe(this@GramNewHighLightSelection) { it!! }

        // An empty list shows a toast asking the user to post media first and leaves the grid
        // unbuilt. Otherwise the grid is built from the received list.
        gramViewModel.userStorieseData.observe(this@GramNewHighLightSelection) { list ->
            if (list.isEmpty())
                ToastHelper.showToast(
                    this@GramNewHighLightSelection,
                    "برای ایجاد قاب ابتدا حداقل یک رسانک ثبت کنید",
                    null,
                    null
                )
            else
                setupAdapter(list as List<GramUserStoryListResponseModel>)
        }
    }
}
