/*
 * Shows a bottom sheet listing the user's personal contacts who are not yet in the group, and lets
 * the user toggle them and send the chosen ids to the hosting GroupInformationActivity for
 * inviting. onCreateView reads the current user id, wires up the search field and the confirm row,
 * and then calls filterMembers with firatload true, which builds the adapter. Later searches call
 * filterMembers with false and resubmit the list to that same adapter. selectedIds is shared by
 * the adapter's click callback and the confirm row, and nothing shown clears it between searches.
 */
package ir.velvania.mresalat.bottomsheet

import adapter.MemberSelectAdapter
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
import app.chat3.GroupLimitKeys
import app.chat3.UserInfoKeys
import app.binding.DetailScreenBinding
import app.binding.InputBinding
import ir.velvania.mresalat.GroupInformationActivity
import ir.velvania.mresalat.PluralsRes
import ir.velvania.mresalat.ColorRes
import ir.velvania.mresalat.DrawableRes
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.ViewTintUtils
import ir.velvania.mresalat.ui.utils.AppPreferences
import resources.BottomSheetIds

class MemberSelectionSheet : BottomSheetDialogFragment() {
    private var _binding: DetailScreenBinding? = null
    lateinit var recyclerview: RecyclerView
    var buttomclick: LinearLayoutCompat? = null
    var buttomText: TextView? = null
    private lateinit var not_found_text: TextView
    var searchMainLayout: LinearLayoutCompat? = null
    var mainContentLayout: LinearLayoutCompat? = null
    var included_search: InputBinding? = null
    private lateinit var include_search: LinearLayoutCompat
    private lateinit var searchInput: TextInputEditText
    private lateinit var back_button: AppCompatImageButton
    /**
     * Throws if it is read while _binding is null, that is, before onCreateView assigns it.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: MemberSelectAdapter
    /**
     * Replaced on every non-empty filter. initAdapter reads this field instead of its own
     * parameter, so it must be assigned before initAdapter runs, as filterMembers does.
     */
    private lateinit var data: MutableList<FullForwardListSchema>
    /**
     * Each tap toggles an id in or out, so an id appears at most once and insertion order is kept.
     */
    private val selectedIds = mutableListOf<String>()
    var collapsedMargin = 0
    var buttonHeight = 0
    var expandedHeight = 0
    var trackersize = 0
    /**
     * Holds "0" when no user id is stored in preferences.
     */
    var myUserId = ""
    var mainViewModel: ChatPageViewModel2 = ChatPageViewModel2()
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The height and behaviour are set when the dialog is shown, and only if the design bottom
        // sheet frame is found.
        dialog.setOnShowListener { dialogInterface ->
            val d = dialogInterface as BottomSheetDialog
            val bottomSheet = d.findViewById<FrameLayout>(BottomSheetIds.designBottomSheet)
            bottomSheet?.let {
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val heightPixels = resources.displayMetrics.heightPixels
                val heightMultiplier = 4
                val heightDivisor = 7
                // The sheet takes four sevenths of the screen height using integer math. For
                // example, 1920 px gives 1920*4/7 = 1097. Multiplying before dividing keeps the
                // precision.
                val bottomSheetHeight = (heightPixels * heightMultiplier / heightDivisor)
                val layoutParams = it.layoutParams.apply {
                    height = bottomSheetHeight
                }
                it.layoutParams = layoutParams
                bottomSheet.setBackground(ContextCompat.getDrawable(requireContext(), DrawableRes.sheetBackground))
                BottomSheetBehavior.from(it).apply {
                    isDraggable = false
                    isHideable = true
                    // The peek height equals the full height and the state is collapsed, so the
                    // sheet opens at its whole 4/7 height. With dragging off, it cannot be pulled
                    // up or down.
                    peekHeight = layoutParams.height
                    state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, PluralsRes.plural2)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = DetailScreenBinding.inflate(inflater, container, false)
        val view = binding.root
        val backgroundView: View = view.findViewById(ResourceIds.sheetContainer)
        backgroundView.setBackgroundResource(DrawableRes.sheetBackground)
        AppPreferences.init(requireContext())
        myUserId = AppPreferences.preferences.getString(UserInfoKeys.user_id, "0") as String
        buttomclick = binding.topRow
        buttomText = binding.titleText
        // The confirm row's label, later used to send the selection.
        buttomText!!.text = "افزودن"
        not_found_text = view.findViewById(ResourceIds.notFoundText)
        included_search = binding.summarySection
        recyclerview = view.findViewById(ResourceIds.recyclerview)
        searchMainLayout = included_search!!.container
        mainContentLayout = binding.bottomRow
        ViewTintUtils.applyBackgroundColor(searchMainLayout!!, "#ffffff")
        include_search = view.findViewById(ResourceIds.includeSearch)
        searchInput = include_search.findViewById(ResourceIds.searchInput)
        back_button = include_search.findViewById(ResourceIds.backButton)
        // Clears the query and shows the full list again. Because firatload is false, an empty
        // result shows the "not found" text instead of the empty-contacts text.
        back_button.setOnClickListener {
            back_button.setImageResource(DrawableRes.resetSearchIcon)
            // If the field has focus, this also fires afterTextChanged, so filtering may run a
            // second time.
            searchInput.setText("")
            filterMembers("", false)
        }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only user edits in a focused field re-filter and restyle the button. Text
                // changes made while unfocused are ignored.
                val isFocused = searchInput.hasFocus()
                if (isFocused) {
                    val query = searchInput.text.toString()
                    // An empty query restores the full list with the empty-search icon and tint.
                    // Any other query filters and shows the clear icon and its tint.
                    val (actionResId, colorResId) = if (query.isEmpty()) {
                        filterMembers("", false)
                        DrawableRes.emptySearchIcon to ColorRes.emptySearchTint
                    } else {
                        filterMembers(query, false)
                        DrawableRes.clearSearchIcon to ColorRes.clearSearchTint
                    }

                    back_button.setImageResource(actionResId)
                    // Skips the tint if the fragment is no longer attached to a context.
                    context?.let {
                        back_button.setColorFilter(
                            ContextCompat.getColor(requireContext(), colorResId),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }
            }
        })
        // The sheet is dismissed in both branches. An empty selection only shows a toast, and
        // otherwise the live selectedIds list is handed to the activity's inviteUsers.
        buttomclick!!.setOnClickListener {
            if (selectedIds.isEmpty()) {
                dismiss()
                Toast.makeText(requireContext(), "موردی انتخاب نشد.", Toast.LENGTH_LONG).show()
            } else {
                dismiss()
                (activity as GroupInformationActivity?)!!.inviteUsers(selectedIds)
            }
        }
        // The first load creates the adapter, so it must run after every view above has been
        // looked up.
        filterMembers("", true)

        return binding.root
    }

    /**
     * Asks the view model for "PERSONAL" forward-list entries that match searchValue. firatload
     * picks which empty message to show and whether to build the adapter or resubmit to the
     * existing one.
     */
    fun filterMembers(searchValue: String, firatload: Boolean) {
        var chatListFilter = mainViewModel.searchForwardList(searchValue, "PERSONAL").toMutableList()
        // Emptiness is checked before group members are removed. If every contact is already a
        // member, the list is shown but empty, and no message appears.
        if (chatListFilter.isEmpty()) {
            if (firatload) {
                not_found_text.text = "لیست  مخاطبین شما خالی می باشد"
            } else {
                not_found_text.text = "موردی یافت نشد"
            }
            not_found_text.visibility = View.VISIBLE
            recyclerview.visibility = View.GONE
        } else {
            not_found_text.visibility = View.GONE
            recyclerview.visibility = View.VISIBLE
            // Read from the activity on each call, so members added since the last search are
            // excluded.
            val members = (activity as GroupInformationActivity).groupmembers
            // Only contacts that are not already members of the group
            chatListFilter = chatListFilter.asSequence()
                .filter { f1 -> members.all { it.userId != f1.targetId } }
                .map { it }.toMutableList()
            // For example, members with userIds a and b and contacts with targetIds a and c leave
            // only c here.
            if (firatload) {
                data = chatListFilter
                initAdapter(chatListFilter)
            } else {
                data = chatListFilter
                // Drops the current user, matching what initAdapter shows on first load.
                adapter.submitList(data.filter { it.targetId != myUserId }.toMutableList())
            }
        }
    }

    /**
     * Builds the adapter from data without the current user's entry, passing the group limits from
     * preferences (defaults 30 per request, 100 invitable, 500 members) and the activity's
     * userCount. The click callback toggles the tapped targetId and pushes the same selectedIds
     * list back to the adapter.
     */
    fun initAdapter(content: List<FullForwardListSchema>) {
        // The current user is never offered in the list
        val filteredList = data.filter { it.targetId != myUserId }
        val maxInvitablePerRequest = AppPreferences.preferences.getInt(GroupLimitKeys.maximum_INVITABLE_MEMBERS_OF_GROUP_PER_REQUEST, 30)
        val maxInvitable = AppPreferences.preferences.getInt(GroupLimitKeys.maximum_INVITABLE_MEMBERS_OF_GROUP, 100)
        val maxMembers = AppPreferences.preferences.getInt(GroupLimitKeys.maximum_MEMBERS_OF_GROUP, 500)
        maxInvitablePerRequest.toString()
        maxInvitable.toString()
        maxMembers.toString()
        val userCount = (activity as GroupInformationActivity?)!!.userCount
        adapter = MemberSelectAdapter(
            filteredList.toMutableList(),
            maxInvitablePerRequest,
            maxInvitable,
            maxMembers,
            userCount
        ) { selected ->
            if (selectedIds.contains(selected.targetId)) {
                selectedIds.remove(selected.targetId)
            } else {
                selectedIds.add(selected.targetId)
            }
            // Passes the shared list itself, so the adapter sees the selection after every toggle.
            adapter.setSelectedIds(selectedIds)
        }

        recyclerview.setHasFixedSize(false)
        recyclerview.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerview.isNestedScrollingEnabled = true
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // If the drawable is missing, the divider keeps its default drawable.
        ContextCompat.getDrawable(requireContext(), DrawableRes.listDivider)?.let {
            divider.setDrawable(it)
        }
        recyclerview.addItemDecoration(divider)
        // Keeps up to 20 off-screen rows bound before they are recycled.
        recyclerview.setItemViewCacheSize(20)
        recyclerview.adapter = adapter
    }

    /**
     * Half of the display height, read from the context's window manager. It gives 0 when there is
     * no context, since the metrics stay unfilled; for example, 2000 px gives 1000.
     */
    val bottomSheetDialogDefaultHeight2: Int
        get() {
            val displayMetrics = DisplayMetrics()
            (this.context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            val screenHeight = displayMetrics.heightPixels
            return screenHeight * 50 / 100
        }
    /**
     * Ninety percent of windowHeight; for example, 2000 px gives 1800.
     */
    val bottomSheetDialogDefaultHeight: Int
        get() = windowHeight * 90 / 100

    /**
     * Display height in pixels from the activity's window manager. It returns 0 when the fragment
     * has no activity.
     */
    val windowHeight: Int
        get() {
            val displayMetrics = DisplayMetrics()
            (activity as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    companion object
}
