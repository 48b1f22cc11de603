/*
 * Shows a bottom sheet that lists forward targets from ChatPageViewModel2, lets the user search
 * and pick several of them, and passes the picks to the hosting GramShowStoryActivity.
 * onCreateView wires the views and calls applySearch("", true), which builds the adapter through
 * setupRecyclerView. Each later edit of the focused search field calls applySearch with false,
 * which only refreshes that adapter. The selectedItems list is shared by the adapter's click
 * callback, the search refreshes and onForwardClick, so picks stay in place when the query
 * changes. When the dialog is shown, its sheet is expanded fully.
 */
package ir.velvania.mresalat.bottomsheet

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText

import app.chat.media.ForwardListAdapter2
import app.binding.DetailScreenBinding
import app.binding.InputBinding
import resources.EventBus
import app.chat3.UserInfoKeys

import ir.velvania.mresalat.ColorRes
import ir.velvania.mresalat.DrawableRes
import ir.velvania.mresalat.GramShowStoryActivity
import ir.velvania.mresalat.PluralsRes
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import ir.velvania.mresalat.ui.utils.setTint

class ForwardListBottomSheet : BottomSheetDialogFragment() {

    companion object {
    }


    /**
     * Set in onCreateView; the binding getter throws if it is read while this is still null.
     */
    private var _binding: DetailScreenBinding? = null
    private val binding get() = _binding!!


    private lateinit var bottomSheet: FrameLayout
    private lateinit var include_search: LinearLayoutCompat
    private lateinit var searchInput: TextInputEditText
    private lateinit var back_button: AppCompatImageButton
    private lateinit var behavior: BottomSheetBehavior<FrameLayout>
    lateinit var recyclerview: RecyclerView
    private lateinit var adapter: ForwardListAdapter2
    private lateinit var data: List<FullForwardListSchema>
    /**
     * Holds each pick at most once per userOrConversationId, because the adapter callback removes
     * a matching entry instead of adding a second one.
     */
    private val selectedItems = mutableListOf<FullForwardListSchema>()
    private lateinit var selected_items_count: TextView
    var buttomclick: LinearLayoutCompat? = null
    var included_search: InputBinding? = null
    var searchMainLayout: LinearLayoutCompat? = null
    var mainContentLayout: LinearLayoutCompat? = null
    private lateinit var not_found_text: TextView


    /**
     * Reads the data field that applySearch set just before the call. Entries whose
     * userOrConversationId equals myUserId are dropped and the rest is capped, so 450 remaining
     * entries show only the first 400. It needs recyclerview and selected_items_count, which
     * onCreateView binds first.
     */
    private fun setupRecyclerView(content: List<FullForwardListSchema>) {
        // Exclude the current user and cap the list at 400 entries
        val contentNew = data.filter { it.userOrConversationId != myUserId }
        val finalData = if (contentNew.size > 400) {
            contentNew.take(400)
        } else {
            contentNew
        }
        val dateTimeModel: TimeDateModel = TimeDateFactory().create()

        adapter = ForwardListAdapter2(
            finalData.toMutableList(),
            dateTimeModel
        ) { item: FullForwardListSchema ->
            val existingItem = selectedItems.find { it.userOrConversationId == item.userOrConversationId }

            if (existingItem != null) {
                selectedItems.remove(existingItem)
                selectedItems.size.toString()
            } else {
                selectedItems.add(item)
                selectedItems.size.toString()
            }
            selected_items_count.text = selectedItems.size.toString()
            if (selectedItems.size > 0) {
                selected_items_count.visibility = View.VISIBLE
            } else {
                selected_items_count.visibility = View.GONE
            }
        }
        recyclerview.setHasFixedSize(false)
        recyclerview.layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.VERTICAL, false
        )
        recyclerview.isNestedScrollingEnabled = true
        recyclerview.setItemViewCacheSize(20)
        recyclerview.adapter = adapter

        val dividerItemDecoration = DividerItemDecoration(requireContext(), RecyclerView.VERTICAL)

        ContextCompat.getDrawable(requireContext(), DrawableRes.divider)?.let {
            dividerItemDecoration.setDrawable(
                it
            )
        }
        recyclerview.addItemDecoration(dividerItemDecoration)
        // RecyclerView.Adapter throws IllegalStateException if stable ids change while observers
        // are registered, so the change is made only when there are none.
        if (!adapter.hasObservers()) {
            adapter.setHasStableIds(true)
        }
    }

    private fun setupBottomSheetBehavior(di: DialogInterface) {
        // Throws if the dialog has no view with this container id.
        bottomSheet = (di as BottomSheetDialog).findViewById<FrameLayout>(EventBus.bottomSheetContainer)!!
        behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


    /**
     * Resets the icon and clears the field. Clearing goes through the TextWatcher, which runs the
     * search again with "" only if the field has focus.
     */
    private fun onBackButtonClick(view: View) {
        back_button.setImageResource(DrawableRes.searchBackIcon)
        searchInput.setText("")
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet's container view is looked up once the dialog is shown, so the expanded state
        // is set here rather than when the dialog is created.
        dialog.setOnShowListener { dialogInterface ->
            setupBottomSheetBehavior(dialogInterface)
        }
        return dialog

    }

    /**
     * Returns half the display height in pixels using integer division, so 1921 px gives 960. If
     * context is null the metrics stay zero and 0 is returned; a context that is not an Activity
     * throws on the cast.
     */
    fun getBottomSheetDialogDefaultHeight2(): Int {
        val displayMetrics = DisplayMetrics()
        val activity = context as Activity?
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels * 50 / 100
    }

    var mainViewModel = ChatPageViewModel2()


    /**
     * Reloads data from the view model for the query. An empty result shows not_found_text, with
     * one text for the first load and another for a search, and hides the list. A non-empty first
     * load builds the adapter, and later calls reuse it.
     */
    fun applySearch(search: String, firstLoad: Boolean) {

        data = mainViewModel.search(search).toMutableList()
        if (data.isEmpty()) {
            if (firstLoad) {
                not_found_text.text = "لیست باز ارسال شما خالی می باشد"
            } else {
                not_found_text.text = "موردی یافت نشد"

            }
            not_found_text.visibility = View.VISIBLE
            recyclerview.visibility = View.GONE
        } else {

            not_found_text.visibility = View.GONE
            recyclerview.visibility = View.VISIBLE

            if (firstLoad) {
                data.toString()
                setupRecyclerView(data)
            } else {
                search.toString()
                data.toString()
                // Uses the same own-id filter and 400-entry cap as setupRecyclerView, so a search
                // never shows more rows than the first load could.
                val contentNew = data.filter { it.userOrConversationId != myUserId }
                val finalData = if (contentNew.size > 400) {
                    contentNew.take(400)
                } else {
                    contentNew
                }
                selectedItems.toString() + selectedItems.size.toString()
                // The picks are handed over before the new items, so rows that are still picked
                // keep their state after the list changes.
                adapter.setSelectedItems(selectedItems)
                adapter.updateItems(finalData)
            }
        }
    }

    var buttonHeight = 0
    var collapsedMargin = 0

    var expandedHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, PluralsRes.bottomSheetTheme)
    }

    var conType = "PERSONAL"
    var myUserId = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = DetailScreenBinding.inflate(inflater, container, false)

        val root = binding.root
        // Resizes the dialog window when the keyboard opens, so the search field and the list stay
        // above it.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        root.findViewById<View>(ResourceIds.sheetRoot)
            .setBackgroundResource(DrawableRes.sheetBackground)


        // Falls back to "0" when no user id is stored; this id is the one excluded from every list
        // shown.
        myUserId = AppPreferences.preferences.getString(UserInfoKeys.user_id, "0") as String


        buttomclick = _binding!!.topRow

        included_search = _binding!!.summarySection
        // When the argument is missing, calling toString on null stores the text "null" rather
        // than null.
        conType = arguments?.getString("conType").toString()

        recyclerview = root.findViewById(ResourceIds.recyclerview)
        selected_items_count = root.findViewById(ResourceIds.selectedItemsCount)
        not_found_text = root.findViewById(ResourceIds.notFoundText)
        searchMainLayout = included_search!!.container
        mainContentLayout = _binding!!.bottomRow


        searchMainLayout!!.setTint("#ffffff")

        include_search = root.findViewById(ResourceIds.includeSearch)
        searchInput = include_search.findViewById(ResourceIds.searchInput)
        back_button = include_search.findViewById(ResourceIds.backButton)
        back_button.setOnClickListener { onBackButtonClick(it) }

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Reacts only while the field has focus. Empty trimmed text, such as "   ", runs
                // the search with "" and uses the empty-state icon and tint. Otherwise the trimmed
                // text is searched and the clear icon is shown.
                if (searchInput.hasFocus()) {
                    val content = searchInput.text.toString().trim()
                    val (intOne, intTwo) = if (content.length == 0) {
                        Pair(DrawableRes.searchEmptyIcon, ColorRes.searchEmptyTint)
                    } else {
                        Pair(DrawableRes.searchClearIcon, ColorRes.searchActiveTint)
                    }
                    if (content.length == 0) {
                        applySearch("", false)
                    } else {
                        applySearch(content, false)
                    }

                    back_button.setImageResource(intOne)
                    // The tint is set only while a context is present, because requireContext
                    // throws without one.
                    context?.let {
                        back_button.setColorFilter(
                            ContextCompat.getColor(requireContext(), intTwo),
                            PorterDuff.Mode.SRC_IN
                        )
                    }

                }
            }
        })
        buttomclick!!.setOnClickListener {
            this@ForwardListBottomSheet.onForwardClick(it)
        }

        // First load: builds the adapter through setupRecyclerView when rows exist, and otherwise
        // shows the first-load text.
        applySearch("", true)

        return binding.root
    }

    /**
     * Refuses to forward when nothing is picked. Otherwise it closes the sheet and passes
     * selectedItems to the host, which must be a GramShowStoryActivity or the cast throws.
     */
    private fun onForwardClick(view: View) {
        if (selectedItems.size == 0) {
            Toast.makeText(requireContext(), "موردی انتخاب نشده", Toast.LENGTH_LONG).show()
            return
        }
        dismiss()
        val act = this@ForwardListBottomSheet.activity as GramShowStoryActivity
        act.apply {
            onForwardTargetsSelected(selectedItems)

        }
    }

}
