/*
 * Shows a bottom sheet where the user picks chats or contacts to forward messages to, then hands
 * the picks back to the hosting chat screen. onCreateView binds the views, reads the current user
 * id and chat type, and wires search and confirm. It ends with a first loadItems call, which
 * builds the adapter through setupAdapter. Later typing in the search field calls loadItems again,
 * which swaps the adapter's list in place while selectedItems keeps the choices made so far.
 * onCreateDialog fixes the sheet's size and drag behaviour each time the dialog is shown.
 */
package ir.velvania.mresalat.bottomsheet

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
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

import app.binding.DetailScreenBinding
import app.binding.InputBinding
import app.chat.media.ForwardListAdapter2
import app.chat3.UserInfoKeys

import ir.velvania.mresalat.AdminSupportChatActivity
import ir.velvania.mresalat.ColorRes
import ir.velvania.mresalat.DrawableRes
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.PersonalStorageChatActivity
import ir.velvania.mresalat.PluralsRes
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import ir.velvania.mresalat.ui.utils.ViewTintUtils

class ForwardBottomSheetFragment : BottomSheetDialogFragment() {
    private var _binding: DetailScreenBinding? = null
    /**
     * Throws if read while _binding is null, so it is valid only after onCreateView has inflated
     * the layout.
     */
    private val binding get() = _binding!!

    var buttomclick: LinearLayoutCompat? = null
    var included_search: InputBinding? = null
    var searchMainLayout: LinearLayoutCompat? = null
    var mainContentLayout: LinearLayoutCompat? = null
    lateinit var recyclerview: RecyclerView
    private lateinit var selectedItemsCount: TextView
    private lateinit var notFoundText: TextView
    /**
     * Chosen entries, kept across searches; an entry counts as chosen when its
     * userOrConversationId matches, so tapping the same chat twice removes it rather than adding a
     * duplicate.
     */
    private val selectedItems = mutableListOf<FullForwardListSchema>()
    private lateinit var searchInclude: LinearLayoutCompat
    private lateinit var searchInput: TextInputEditText
    private lateinit var backButton: AppCompatImageButton
    private lateinit var adapter: ForwardListAdapter2
    /**
     * Holds the last result of mainViewModel.search; setupAdapter builds its list from this field,
     * so loadItems must assign it first.
     */
    private lateinit var data: List<FullForwardListSchema>
    var mainViewModel = ChatPageViewModel2()

    var collapsedMargin: Int = 0
    var buttonHeight: Int = 0
    var expandedHeight: Int = 0


    /**
     * Set from the "conType" argument in onCreateView; it decides which activity receives the
     * selection.
     */
    var conType = "PERSONAL"
    /**
     * Filled from preferences in onCreateView, falling back to "0"; used to keep the user's own
     * entry out of the list.
     */
    var myUserId = ""

    companion object {
        /** The sheet for a chat of this type (PERSONAL, STORAGE, SUPPORTADMIN, or a group's); the choice goes back to that screen. */
        fun newInstance(conType: String) = ForwardBottomSheetFragment().apply { arguments = Bundle().apply { putString("conType", conType) } }
    }

    private fun setupAdapter(list: List<FullForwardListSchema>) {
        // Builds from the data field, dropping every entry whose userOrConversationId is the
        // current user, then keeps at most the first 400; for example, 450 remaining entries show
        // as 400.
        var newList = data.filter { it.userOrConversationId != myUserId }
        if (newList.size > 400) newList = newList.take(400)
        // Each tap toggles the item in selectedItems and refreshes the counter, which is visible
        // only while at least one item is chosen.
        adapter = ForwardListAdapter2(newList.toMutableList(), TimeDateFactory().create()) { item ->
            val exists = selectedItems.find { it.userOrConversationId == item.userOrConversationId }
            if (exists != null) {
                selectedItems.remove(exists)
            } else {
                selectedItems.add(item)
            }
            selectedItemsCount.text = selectedItems.size.toString()
            if (selectedItems.size > 0) {
                selectedItemsCount.visibility = View.VISIBLE
            } else {
                selectedItemsCount.visibility = View.GONE
            }

        }

        recyclerview.setHasFixedSize(false)
        recyclerview.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerview.setNestedScrollingEnabled(true)
        recyclerview.setItemViewCacheSize(20)
        recyclerview.adapter = adapter
        val dividerItemDecoration =
            DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
        // Uses the app's divider drawable when it resolves; otherwise the decoration keeps its
        // default divider.
        ContextCompat.getDrawable(requireContext(), DrawableRes.listDivider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        recyclerview.addItemDecoration(dividerItemDecoration)
        if (!adapter.hasObservers()) {
            adapter.setHasStableIds(true)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Sizing is done when the dialog is shown, by looking up the Material sheet container; if
        // it is not found, the listener returns and the default layout stays.
        dialog.setOnShowListener {
            val sheetDialog = it as BottomSheetDialog
            val bottomSheet: FrameLayout =
                sheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
                    ?: return@setOnShowListener

            // Make dialog background transparent
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Set custom height (4/7 of screen height)
            val displayMetrics = resources.displayMetrics
            val screenHeight = displayMetrics.heightPixels
            // For example, a 2100 px tall screen gives a 1200 px sheet; integer division rounds
            // down.
            val customHeight = (screenHeight * 4) / 7
            val layoutParams = bottomSheet.layoutParams
            layoutParams.height = customHeight
            bottomSheet.layoutParams = layoutParams
            bottomSheet.background = ContextCompat.getDrawable(requireContext(), DrawableRes.bottomSheetBackground)

            //set the bottom sheet to not draggable
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // With dragging off, the user cannot swipe the sheet open or shut.
            behavior.isDraggable = false
            behavior.isHideable = true

            // Setting the peek height to the full sheet height makes the collapsed state show the
            // whole sheet.
            behavior.peekHeight = layoutParams.height

            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        return dialog
    }

    fun getBottomSheetDialogDefaultHeight2(): Int {
        val displayMetrics = DisplayMetrics()
        (this.context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Half of the screen height, e.g. 1000 for 2000 px; if the context is null, the metrics
        // stay zero and 0 is returned.
        return displayMetrics.heightPixels * 50 / 100
    }

    /**
     * firstLoad tells the initial call from a search; the first call builds the adapter, and later
     * calls reuse it.
     */
    fun loadItems(search: String, firstLoad: Boolean) {
        // An empty query is passed both for the first load and when the search box is cleared.
        data = mainViewModel.search(search).toMutableList()
        // With no matches, the list is hidden and a message is shown; the first-load text differs
        // from the search text.
        if (data.isEmpty()) {
            if (firstLoad) {
                notFoundText.text = "لیست باز ارسال شما خالی می باشد"
            } else {
                notFoundText.text = "موردی یافت نشد"
            }
            notFoundText.visibility = View.VISIBLE
            recyclerview.visibility = View.GONE
        } else {
            notFoundText.visibility = View.GONE
            recyclerview.visibility = View.VISIBLE
            if (firstLoad) {
                val ff = mutableListOf<FullForwardListSchema>()
                for (a in data) {
                    // Skips only entries where both userOrConversationId and targetId are the
                    // current user; setupAdapter then applies its own filter to data.
                    if (a.userOrConversationId == myUserId && a.targetId == myUserId) continue
                    else ff.add(a)
                }
                setupAdapter(ff)
            } else {
                //this is search
                val curateddata = mutableListOf<FullForwardListSchema>()
                for (a in data) {
                    if (a.userOrConversationId == myUserId && a.targetId == myUserId) continue
                    else curateddata.add(a)
                }
                var replacedata: List<FullForwardListSchema> = curateddata
                // Same 400-entry cap as setupAdapter, so a search never shows more rows than the
                // first load.
                if (curateddata.size > 400) {
                    replacedata = curateddata.take(400)
                }

                // Hands the current selection to the adapter before the new list is shown, so rows
                // chosen before the search can appear as chosen.
                adapter.setSelectedItems(selectedItems)

                // notifyDataSetChanged is needed because mList is assigned directly and the
                // adapter is not told which rows changed.
                adapter.mList = replacedata; adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called here and not
        // in onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, PluralsRes.bottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DetailScreenBinding.inflate(inflater, container, false)
        val root = binding.root
        // Adjust-resize shrinks the window when the keyboard opens, so the search field and list
        // stay reachable.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        root.findViewById<View>(ResourceIds.topSection)
            .setBackgroundResource(DrawableRes.bottomSheetBackground)
        myUserId =
            AppPreferences.preferences.getString(UserInfoKeys.user_id, "0") as String
        buttomclick = _binding!!.topRow
        included_search = _binding!!.summarySection
        // A missing argument becomes the string "null", which later falls through to the group
        // branch.
        conType = arguments?.getString("conType").toString()

        //find all views first
        recyclerview = root.findViewById(ResourceIds.stickerDialogPager)
        selectedItemsCount = root.findViewById(ResourceIds.selectedItemsCount)
        notFoundText = root.findViewById(ResourceIds.notFoundText)
        searchMainLayout = included_search!!.container
        mainContentLayout = _binding!!.bottomRow
        ViewTintUtils.applyBackgroundColor(searchMainLayout!!, "#ffffff")
        searchInclude = root.findViewById(ResourceIds.includeSearch)
        searchInput = searchInclude.findViewById(ResourceIds.searchStickerInput)
        backButton = searchInclude.findViewById(ResourceIds.backbutton)
        // Clearing the text resets the query; afterTextChanged reloads the full list only if the
        // field has focus.
        backButton.setOnClickListener {
            backButton.setImageResource(DrawableRes.backButtonIcon)
            searchInput.setText("")
        }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Acts only while the field has focus, so text set while it is unfocused does not
                // trigger a reload.
                if (searchInput.hasFocus()) {
                    val q = searchInput.text.toString().trim()
                    // An empty trimmed query reloads all entries and shows the empty-search icon;
                    // otherwise the query is searched and the clear icon is shown.
                    val replace = if (q.isEmpty()) {
                        loadItems("", false)
                        DrawableRes.emptySearchIcon to ColorRes.emptySearchIconTint
                    } else {
                        loadItems(q, false)
                        DrawableRes.clearSearchIcon to ColorRes.clearSearchIconTint
                    }
                    val drawable = replace.first
                    val color = replace.second
                    backButton.setImageResource(drawable)
                    // The tint is applied only while the fragment is attached to a context.
                    if (context != null) backButton.setColorFilter(ContextCompat.getColor(requireContext(), color), PorterDuff.Mode.SRC_IN)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        buttomclick!!.setOnClickListener {
            // Confirming with nothing chosen only shows a toast and leaves the sheet open.
            if (selectedItems.size == 0) {
                Toast.makeText(
                    requireContext(), "موردی انتخاب نشده", Toast.LENGTH_LONG
                ).show()
            } else {
                // The sheet is dismissed before the host is called, and the fragment's own
                // selectedItems list is what gets passed on.
                dismiss()
                // PERSONAL, STORAGE and SUPPORTADMIN each map to their own activity; any other
                // value, including "null", is treated as a group chat. The host must be the
                // matching activity type, or the cast fails.
                if (conType == "PERSONAL") {
                    val parentActivity = activity as PvChatActivity?
                    parentActivity!!.onForwardUsersSelected(selectedItems)
                } else if (conType == "STORAGE") {
                    val parentActivity = activity as PersonalStorageChatActivity?
                    parentActivity!!.onForwardUsersSelected(selectedItems)
                } else if (conType == "SUPPORTADMIN") {
                    val parentActivity = activity as AdminSupportChatActivity?
                    parentActivity!!.forwardMessages(selectedItems)
                } else {
                    val parentActivity = activity as GroupChatActivity?
                    parentActivity!!.onForwardUsersSelected(selectedItems)
                }
            }
        }

        // Runs last because loadItems needs notFoundText, recyclerview and myUserId, which are set
        // above.
        loadItems("", true)
        return binding.root
    }

}
