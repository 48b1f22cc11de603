/*
 * Lists the files found by FileFinder in a vertical, multi-select list and reports each selection
 * change to the parent ChatMainBottomSheet. onCreateView inflates the layout, builds the adapter,
 * tints the three shortcut rows and wires the browse row, then attaches a SelectionTracker keyed
 * by FileModel. When the selection changes, the parent gets either the selected files and their
 * count, or a footer reset when nothing is selected. The fragment must be a child of
 * ChatMainBottomSheet, because the browse click and the selection observer both cast
 * parentFragment to it.
 */
package ir.velvania.mresalat.bottomsheet

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.media.FileDetailsLookup
import app.chat.media.FileListKeyProvider
import app.chat.media.FileListAdapter
import app.chat3.MessageType

import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.FileFinder

class FileBrowserFragment() : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Built in onCreateView. Its keys are FileModel objects, stored as Parcelables so the
     * selection can be written to a Bundle.
     */
    private var selectionTracker: SelectionTracker<FileModel>? = null

    private var pendingFiles = ArrayList<Any?>()

    lateinit var recyclerview: RecyclerView
    lateinit var storagefile: LinearLayoutCompat
    lateinit var resanfile: LinearLayoutCompat
    lateinit var gallaryfile: LinearLayoutCompat
    lateinit  var brows_internal: LinearLayoutCompat

    /**
     * Ignores the clicked view and asks the parent sheet to switch to the FILE message type. It
     * throws if the parent fragment is not a ChatMainBottomSheet.
     */
    private fun onBrowseClicked(view: View) {
        val f = parentFragment as ChatMainBottomSheet
        f.onMessageTypeSelected(MessageType.FILE)
    }

    /**
     * Recolors the view's existing background in place, chosen by drawable type; other drawable
     * types are left unchanged. The view must have a background, and parseColor throws
     * IllegalArgumentException on a string it cannot read.
     */
    fun View.tintBackground(colorString: String) {
        val background: Drawable = this.background
        when (background) {
            is ShapeDrawable -> background.paint.color = Color.parseColor(colorString)
            is GradientDrawable -> background.setColor(Color.parseColor(colorString))
            is ColorDrawable -> background.color = Color.parseColor(colorString)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

 override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rowView = inflater.inflate(LayoutRes2.fileBrowserFragment, container, false)

        val finder = FileFinder(requireContext())
        val files = finder.getFiles()
        val mAdapter = FileListAdapter(
        files) { _ ->
        }

       recyclerview = rowView.findViewById(ResourceIds.fileRecyclerView)
       storagefile = rowView.findViewById(ResourceIds.storageFile)
       resanfile = rowView.findViewById(ResourceIds.resanFile)
       gallaryfile = rowView.findViewById(ResourceIds.galleryFile)

       // parseColor reads this eight-digit form as #AARRGGBB, so 4d is the alpha, 77 of 255 or
       // about 30% opaque.
       storagefile.tintBackground("#4d1758BA")
       resanfile.tintBackground("#4d1758BA")
       gallaryfile.tintBackground("#4d1758BA")

       // This row is bound but not tinted; tapping it hands control back to the parent through
       // onBrowseClicked.
       brows_internal = rowView.findViewById(ResourceIds.browseInternal)
       brows_internal.setOnClickListener {onBrowseClicked(it)}

        recyclerview.apply {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled  = true
            // Keeps up to 20 off-screen item views before they go back to the recycled pool.
            setItemViewCacheSize(20)
            adapter = mAdapter
        }

        // The id string names this tracker's saved selection state. The key provider maps keys to
        // adapter positions, and the details lookup maps touch events to list items.
        selectionTracker = SelectionTracker.Builder(
            "selection=file-1",
            recyclerview,
            FileListKeyProvider(mAdapter),
            FileDetailsLookup(recyclerview),
            StorageStrategy.createParcelableStorage(FileModel::class.java)
        ).withSelectionPredicate(SelectionPredicates.createSelectAnything()).build()

        selectionTracker?.addObserver(object : SelectionTracker.SelectionObserver<FileModel>() {
            override fun onSelectionChanged() {
                    val nItems: Int? = selectionTracker?.getSelection()?.size()
                    val selectedFiles = selectionTracker!!.getSelection()

                    // Example: selecting two files calls setSelectedItems(list of 2, 2, 0), and
                    // deselecting the last one calls resetFooter(0).
                    if (nItems != null) {
                        if (nItems > 0) {
                            val f = parentFragment as ChatMainBottomSheet
                            val fl = selectedFiles.toList()
                            f.setSelectedItems(fl,nItems,0)
                        }
                        else{
                            val f = parentFragment as ChatMainBottomSheet
                            f.resetFooter(nItems)
                        }
                    }
            }
        })

        // setHasStableIds throws IllegalStateException while the adapter has observers, so the
        // guard skips the call in that case.
        if (!mAdapter.hasObservers()) {
            mAdapter.setHasStableIds(true)
        }
        // Hands the tracker to the adapter, then clears any selection through the adapter's getter
        // so the list opens with nothing selected.
        mAdapter.setTracker(selectionTracker)
        mAdapter.getTracker()?.clearSelection()

        return rowView
    }

    companion object
}
