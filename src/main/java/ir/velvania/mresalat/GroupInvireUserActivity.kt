/*
 * Screen for inviting users to a group. onCreate sets the layout, finds the list and titles the
 * header, then wires the search icon to switch the header between its title and a search field.
 * Every header view is a lazy lookup inside main_Header, so none may be read before setContentView
 * has run.
 */
package ir.velvania.mresalat

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2

class GroupInvireUserActivity : BaseActivity() {

    /**
     * Reading this first forces the lazy main_Header lookup, since the icon is searched for inside
     * that header.
     */
    private val iconSerach: AppCompatImageButton by lazy { main_Header.findViewById(ResourceIds.iconSearch) }

    private val main_Header: LinearLayoutCompat by lazy { findViewById(ResourceIds.mainHeader) }

    private lateinit var recyclerView: RecyclerView

    private val viewModel: ChatPageViewModel2 by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes2.activityGroupInviteUser)
        recyclerView = findViewById(ResourceIds.recyclerView)
        // This is the first read of the lazy header views, which works only because setContentView
        // ran just above.
        searchHeaderTitle.text = getString(StringRes.groupInviteUserTitle)

        iconSerach.setOnClickListener {
        toggleSearch(it)
        }
        loadUsers(0, 50)
        setupList()
    }

    private fun loadUsers(number: Int, number2: Int) {
    }

    // Switches the header between its title and the search field, clearing the search text.
    private fun toggleSearch(v: View) {
     // The search layout's visibility is the only toggle state: visible means search mode, so this
     // branch goes back to the title.
     if (mainLayoutSearch.visibility==View.VISIBLE){
         searchHeaderTitle.visibility=View.VISIBLE
         mainLayoutSearch.visibility=View.GONE
         editTextSerach.setText("")
         iconSerach.setImageResource(DrawableRes.iconSearch)
     }
        else{
            iconSerach.setImageResource(DrawableRes.iconClose)

searchHeaderTitle.visibility=View.GONE
            mainLayoutSearch.visibility=View.VISIBLE

         // The text is cleared on both opening and closing, so each search starts from an empty
         // field.
         editTextSerach.setText("")
     }
    }

    private fun setupList() {
    }

    private val mainLayoutSearch by lazy{main_Header.findViewById<LinearLayoutCompat>(ResourceIds.mainLayoutSearch)}
    private val searchHeaderTitle by lazy{main_Header.findViewById<TextView>(ResourceIds.searchHeaderTitle)}
    private val editTextSerach by lazy{main_Header.findViewById<TextInputEditText>(ResourceIds.editTextSearch)}

}
