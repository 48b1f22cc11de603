/*
 * Runs an emoji picker panel attached to an EditText. It swaps the panel with the soft keyboard
 * and shows emojis in a 9-column grid, with one full-width header row per category. A horizontal
 * category tab strip stays in step with the grid in both directions. Category data from MyApp is
 * filtered by search or updated with recent picks, then flattened by updateEmojiList into headers
 * plus items, pushed to both adapters, and indexed in categoryPositionMap. Recent emojis (as JSON)
 * and the first measured keyboard height persist in SharedPreferences, and the panel height reuses
 * that keyboard height or falls back to 280dp.
 */
package ir.velvania.mresalat.ui.views.emoji

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ResourceIds

/**
 * clickEmoji is called with true when the show animation ends, and with false shortly after the
 * panel is hidden.
 */
class EmojiPanel(
    private val context: Context,
    private val rootView: View,
    private val emojiPanelContainer: View,
    private val editText: EditText,
    private val toggleButton: AppCompatImageButton,
    private val clickEmoji: (isShow: Boolean) -> Unit,
) {
    /**
     * Holds two keys: the recent-emoji list serialized as JSON and the keyboard height in pixels.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    private val categoryTabsRecyclerView: RecyclerView =
        emojiPanelContainer.findViewById(ResourceIds.categoryTabsRecyclerView)

    private val emojiListRecyclerView: RecyclerView = emojiPanelContainer.findViewById(ResourceIds.emojiListRecyclerView)
    private val searchEditText: EditText = emojiPanelContainer.findViewById(ResourceIds.searchEditText)
    private val noRecentEmojisTextView: TextView = emojiPanelContainer.findViewById(ResourceIds.noRecentEmojisTextView)


    /**
     * Maps a category key to the adapter position of its header row; it is valid only for the
     * current tabCategories and is rebuilt whenever that list changes.
     */
    private val categoryPositionMap: MutableMap<String, Int> = mutableMapOf()
    /**
     * Source of truth for filtering; an empty list is used when MyApp returns null, and the
     * "Recent" entry's items are replaced in place by loadRecentEmojis and addRecentEmoji.
     */
    private val allEmojiCategories: MutableList<EmojiCategory> =
        MyApp.getEmojiCategories()?.toMutableList() ?: mutableListOf()

    /**
     * filterEmojis clears and refills this same list instance, which is also the list handed to
     * EmojiCategoryAdapter in initViews.
     */
    private var currentDisplayedCategories: MutableList<EmojiCategory> = allEmojiCategories.toMutableList()

    /**
     * The categories actually shown after an empty Recent is dropped; tab positions, header
     * offsets and scroll-to-tab mapping all index into it.
     */
    private var tabCategories: List<EmojiCategory> = currentDisplayedCategories

    private lateinit var emojiListAdapter: EmojiListAdapter
    private lateinit var categoryAdapter: EmojiCategoryAdapter

    private var isKeyboardVisible = false

    private var isEmojiPanelVisible = false

    private var keyboardHeight: Int = 0

    private var isKeyboardOpen: Boolean = false
    private var categoryTabsHeight: Int = 0

    companion object {
        private const val PREFS_NAME = "EmojiPanelPrefs"
        private const val RECENT_EMOJIS = "recent_emojis"
        private const val KEYBOARD_HEIGHT = "keyboard_height"
        private const val MAX_RECENT_EMOJIS = 50
    }

    /**
     * Order matters: initViews creates both adapters before setupListeners registers on them, and
     * Recent must be loaded before the first list build.
     */
    init {
        initViews()
        setupListeners()
        loadRecentEmojis()
        // Passing true keeps Recent even when it is empty, so the empty-recent message can appear
        // on first display.
        updateEmojiList(true)
    }

    /**
     * Each category occupies its item count plus one header; e.g. Recent with 3 items and Smileys
     * with 10 give Recent→0, Smileys→4, and the next category starts at 15.
     */
    private fun buildCategoryPositionMap() {
        categoryPositionMap.clear()
        var cumulativePosition = 0
        tabCategories.forEachIndexed { index, category ->
            categoryPositionMap[category.category] = cumulativePosition
            // هر دسته یک یونیت هدر دارد + تعداد ایموجی‌های آن دسته
            cumulativePosition += category.items.size + 1
        }
    }

    private fun initViews() {
        categoryTabsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        categoryAdapter = EmojiCategoryAdapter(context, currentDisplayedCategories)
        categoryTabsRecyclerView.adapter = categoryAdapter


        // The grid lays out 9 emojis per row, and header rows override this through the span
        // lookup below.
        val spanCount = 9
        val layoutManager = GridLayoutManager(context, spanCount)

        // هدر دسته تمام عرض ردیف را می‌گیرد
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // emojiListAdapter is assigned after this lookup is created, which works because
                // getSpanSize is only called during layout, after the adapter has been set.
                return if (emojiListAdapter.getItemViewType(position) == EmojiListAdapter.VIEW_TYPE_HEADER) layoutManager.spanCount else 1
            }
        }

        emojiListRecyclerView.layoutManager = layoutManager

        emojiListAdapter = EmojiListAdapter(context, mutableListOf())
        emojiListRecyclerView.adapter = emojiListAdapter


        // The panel stays hidden until toggleEmojiPanel shows it.
        emojiPanelContainer.visibility = View.GONE
    }

    private fun setupListeners() {
        toggleButton.setOnClickListener {
            toggleEmojiPanel()
        }

        // This listener fires on every layout pass of the root view, so handleKeyboardVisibility
        // runs often and must stay cheap.
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            handleKeyboardVisibility()
        }

        categoryAdapter.setOnItemClickListener(object : EmojiCategoryAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Positions outside tabCategories are ignored, which guards against clicks
                // reported against a tab list that has since been replaced.
                if (tabCategories.isNotEmpty() && position >= 0 && position < tabCategories.size) {
                    val selectedCategory = tabCategories[position]
                    val targetPosition = categoryPositionMap[selectedCategory.category] ?: 0
                    val layoutManager = emojiListRecyclerView.layoutManager as? GridLayoutManager
                    // An offset of 0 pins the category header to the top of the grid; a key
                    // missing from the map scrolls to the very top.
                    layoutManager?.scrollToPositionWithOffset(targetPosition, 0)
                }
            }
        })

        emojiListAdapter.setOnItemClickListener(object : EmojiListAdapter.OnItemClickListener {
            override fun onItemClick(emojiItem: EmojiItem) {
                insertEmojiAtCursor(emojiItem.emoji)
                addRecentEmoji(emojiItem)
            }
        })

        // Every keystroke in the search box rebuilds the whole flattened list through
        // filterEmojis.
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterEmojis(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        emojiListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // NO_POSITION is returned when the grid has no items, for example after a search
                // with no match.
                if (firstVisibleItemPosition == RecyclerView.NO_POSITION) return

                // محاسبه موقعیت ایموجی برای یافتن ایندکس دسته مربوطه در لیست فعلی
                val categoryIndex = getCategoryIndexFromScrollPosition(firstVisibleItemPosition)

                if (categoryIndex != RecyclerView.NO_POSITION) {
                    // The tab is only updated when it changes, which avoids re-scrolling the tab
                    // strip on every scroll pixel.
                    if (categoryIndex != categoryAdapter.getSelectedPosition()) {
                        categoryAdapter.setSelectedPosition(categoryIndex)
                        categoryTabsRecyclerView.scrollToPosition(categoryIndex)
                    }
                }
            }
        })
    }

    /**
     * Walks the same header-plus-items layout as buildCategoryPositionMap; with sizes 3 and 10,
     * position 4 falls outside block 0..3 and inside 4..14, so it returns 1.
     */
    private fun getCategoryIndexFromScrollPosition(scrollPosition: Int): Int {
        var currentPosition = 0
        for (i in 0 until tabCategories.size) {
            val categorySize = tabCategories[i].items.size + 1 // +1 برای هدر
            if (scrollPosition >= currentPosition && scrollPosition < currentPosition + categorySize) {
                return i
            }
            currentPosition += categorySize
        }
        return RecyclerView.NO_POSITION
    }

    private fun handleKeyboardVisibility() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = rootView.rootView.height
        // The keyboard height is taken as the distance from the bottom of the visible frame to the
        // bottom of the root; e.g. a 2000 px root with rect.bottom 1200 gives 800, above the 300
        // px (15%) threshold, so the keyboard counts as visible.
        val keypadHeight = screenHeight - rect.bottom

        val wasKeyboardVisible = isKeyboardVisible
        isKeyboardVisible = keypadHeight > screenHeight * 0.15

        // Only the first nonzero measurement is saved, and later keyboard heights are never
        // written back.
        if (isKeyboardVisible && sharedPreferences.getInt(KEYBOARD_HEIGHT, 0) == 0) {
            sharedPreferences.edit().putInt(KEYBOARD_HEIGHT, keypadHeight).apply()
        }


        if (wasKeyboardVisible != isKeyboardVisible) {

            if (!isKeyboardVisible && emojiPanelContainer.visibility == View.GONE) {

            }
        }
    }

    private fun toggleEmojiPanel() {
        if (isEmojiPanelVisible) {
            hideEmojiPanel()

        } else {
            if (isKeyboardVisible) {
                hideKeyboard()
                // The 90 ms delay gives the keyboard time to start closing before the panel takes
                // its place.
                emojiPanelContainer.postDelayed({ showEmojiPanel() }, 90)
            } else {
                showEmojiPanel()
            }
        }
    }

    private fun showKeyboard() {
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    // ارتفاع پنل و لیست ایموجی را بر اساس ارتفاع ذخیره‌شده کیبورد تنظیم می‌کند
    private fun adjustEmojiPanelHeight() {
        // Posting lets the tab strip be laid out first; if its height is still 0, 48dp is assumed.
        categoryTabsRecyclerView.post {
            categoryTabsHeight = categoryTabsRecyclerView.height
            if (categoryTabsHeight == 0) {
                categoryTabsHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 48f, context.resources.displayMetrics
                ).toInt()
            }

            var panelHeight = sharedPreferences.getInt(KEYBOARD_HEIGHT, 0)
            if (panelHeight <= 0) {
                panelHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 280f, context.resources.displayMetrics
                ).toInt()
            }

            // The grid gets the panel height minus the tab strip, clamped at 0; e.g. 800 − 126
            // leaves 674 px for emojis.
            emojiListRecyclerView.layoutParams.height = (panelHeight - categoryTabsHeight).coerceAtLeast(0)
            emojiListRecyclerView.requestLayout()

            val layoutParams: ViewGroup.LayoutParams = emojiPanelContainer.layoutParams
            layoutParams.height = panelHeight
            emojiPanelContainer.layoutParams = layoutParams
        }
    }

    private fun showEmojiPanel() {

        // This uses the same saved-height-or-280dp rule as adjustEmojiPanelHeight, so the
        // container height and the inner list agree.
        var emojiPanelHeight = sharedPreferences.getInt(KEYBOARD_HEIGHT, 0)

        if (emojiPanelHeight <= 0) {
            val defaultHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 280f, context.resources.displayMetrics
            ).toInt()

            emojiPanelHeight = defaultHeight
        }

        val targetHeight = emojiPanelHeight

        // Height changes and visibility are deferred to the next frame, but the visible flag below
        // is set at once, so a second toggle in between already sees the panel as shown.
        emojiPanelContainer.post {

            // The container takes the full target height, and the list gets the target minus the
            // measured tab height.
            updateEmojiPanelHeight(targetHeight)
            adjustEmojiPanelHeight()

            emojiPanelContainer.visibility = View.VISIBLE
            emojiPanelContainer.animate().translationY(0f).setDuration(100)
                .withEndAction {
                    clickEmoji.invoke(true)
                }
                .setInterpolator(AccelerateDecelerateInterpolator()).start()
        }

        isEmojiPanelVisible = true
    }

    /**
     * Public so the host can close the panel; it hides at once and reports false after the next
     * frame plus 30 ms.
     */
    fun hideEmojiPanel() {


        isEmojiPanelVisible = false

        emojiPanelContainer.visibility = View.GONE
        emojiPanelContainer.post {
            Handler(Looper.getMainLooper()).postDelayed({
                clickEmoji.invoke(false)
            }, 30)

        }

    }

    private fun updateEmojiPanelHeight(height: Int) {
        emojiPanelContainer.layoutParams.height = height
        // Reassigning the same params object triggers a new layout pass for the height change.
        emojiPanelContainer.layoutParams = emojiPanelContainer.layoutParams
    }

    /**
     * Replaces the current selection, handled in either direction, with the emoji and puts the
     * cursor after it; a negative selection, meaning no cursor, appends at the end instead.
     */
    private fun insertEmojiAtCursor(emoji: String) {
        val start = editText.selectionStart
        val end = editText.selectionEnd

        if (start >= 0 && end >= 0) {
            editText.text.replace(minOf(start, end), maxOf(start, end), emoji)
            // emoji.length counts UTF-16 units, so multi-unit emojis place the cursor after the
            // whole sequence.
            val newPos = minOf(start, end) + emoji.length
            editText.setSelection(newPos)
        } else {
            editText.append(emoji)
            editText.setSelection(editText.text.length)
        }
    }

    /**
     * Read-modify-write of the stored JSON list: remove drops the first entry equal to the item
     * under EmojiItem.equals, and the item is then put at the front.
     */
    private fun addRecentEmoji(emojiItem: EmojiItem) {
        val json = sharedPreferences.getString(RECENT_EMOJIS, "[]")
        // A null result from Gson is replaced by an empty list.
        val recentEmojis: MutableList<EmojiItem> = gson.fromJson(json, object : TypeToken<List<EmojiItem>>() {}.type) ?: mutableListOf()

        recentEmojis.remove(emojiItem)
        recentEmojis.add(0, emojiItem)

        if (recentEmojis.size > MAX_RECENT_EMOJIS) {
            // Trims the list to the 50 newest entries.
            recentEmojis.subList(MAX_RECENT_EMOJIS, recentEmojis.size).clear()
        }

        val newJson = gson.toJson(recentEmojis)
        sharedPreferences.edit().putString(RECENT_EMOJIS, newJson).apply()

        // The in-memory Recent category is refreshed too, so the grid shows the new order without
        // reloading.
        allEmojiCategories.find { it.category == "Recent" }?.items = recentEmojis
        updateEmojiList(false)
    }

    private fun loadRecentEmojis() {
        val json = sharedPreferences.getString(RECENT_EMOJIS, "[]")
        val recentEmojis: MutableList<EmojiItem> = gson.fromJson(json, object : TypeToken<List<EmojiItem>>() {}.type) ?: mutableListOf()
        allEmojiCategories.find { it.category == "Recent" }?.items = recentEmojis
    }

    /**
     * An empty query restores every category. Otherwise a non-empty Recent is kept unfiltered, and
     * each other category keeps the items whose English or Persian name contains the query,
     * ignoring case.
     */
    private fun filterEmojis(query: String) {
        currentDisplayedCategories.clear()

        if (query.isEmpty()) {
            currentDisplayedCategories.addAll(allEmojiCategories)
        } else {
            val recentCategory = allEmojiCategories.find { it.category == "Recent" }
            if (recentCategory != null && recentCategory.items.isNotEmpty()) {
                currentDisplayedCategories.add(recentCategory)
            }

            allEmojiCategories.forEach { category ->
                if (category.category != "Recent") {
                    val filteredItems = category.items.filter { item ->
                        item.name_en.contains(query, ignoreCase = true) ||
                                item.name_fa.contains(query, ignoreCase = true)
                    }
                    if (filteredItems.isNotEmpty()) {
                        // New EmojiCategory objects are built here, so filtering never changes the
                        // item lists in allEmojiCategories.
                        currentDisplayedCategories.add(
                            EmojiCategory(category.category, category.category_fa, category.icon, filteredItems)
                        )
                    }
                }
            }
        }
        updateEmojiList(false)
    }

    /**
     * Recent is dropped when empty unless initialLoad is true, while all other categories pass
     * through unchanged.
     */
    private fun updateEmojiList(initialLoad: Boolean) {
        // لیست جدید برای آداپتر ایمجی
        val displayList = mutableListOf<Any>()
        // لیست جدید برای آداپتر تب‌ها
        val categoriesToDisplay = currentDisplayedCategories.filter { it.category != "Recent" || it.items.isNotEmpty() || initialLoad }.toMutableList()

        // This message appears when a non-empty search matched nothing.
        if (categoriesToDisplay.isEmpty() && (searchEditText.text?.isNotEmpty() == true)) {
            noRecentEmojisTextView.text = "\u0627\u06cc\u0645\u0648\u062c\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f."
            noRecentEmojisTextView.visibility = View.VISIBLE
        } else if (categoriesToDisplay.size == 1 && categoriesToDisplay[0].category == "Recent" && categoriesToDisplay[0].items.isEmpty()) {
            // This message appears when the only category left is an empty Recent.
            noRecentEmojisTextView.text = "\u0627\u06cc\u0645\u0648\u062c\u06cc\u200c\u0647\u0627\u06cc \u0627\u062e\u06cc\u0631 \u062e\u0627\u0644\u06cc \u0627\u0633\u062a."
            noRecentEmojisTextView.visibility = View.VISIBLE
        } else {
            noRecentEmojisTextView.visibility = View.GONE
        }

        // Flattens the categories into a header object followed by that category's items, which is
        // the layout the position map and scroll mapping assume.
        categoriesToDisplay.forEach { category ->
            displayList.add(category) // اضافه کردن هدر
            displayList.addAll(category.items) // اضافه کردن ایموجی‌های آن دسته
        }

        emojiListAdapter.updateData(displayList)
        categoryAdapter.updateData(categoriesToDisplay) // آداپتر تب‌ها با لیست جدید آپدیت می‌شود

        // tabCategories and the position map are updated together, so tab clicks and scroll
        // syncing use the same list the adapters were just given.
        tabCategories = categoriesToDisplay
        // ساخت مجدد نقشه موقعیت‌ها با لیست جدید
        buildCategoryPositionMap()
    }

}
