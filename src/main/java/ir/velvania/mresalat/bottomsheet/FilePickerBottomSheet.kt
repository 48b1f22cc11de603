/*
 * Shows the items returned by FileFinder's getMusics in a vertical list that supports
 * multi-selection, and wires up the option rows above it. Everything is set up in onCreateView:
 * views are bound, the adapter is attached, and a SelectionTracker is built over the list and
 * handed back to the adapter. Each selection change is sent to the parent fragment. A non-empty
 * selection goes to setSelectedItems and an empty one to resetFooter. Tapping the brows_internal
 * row tells the same parent that the AUDIO message type was chosen.
 */
package ir.velvania.mresalat.bottomsheet

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import app.chat.media.FileListAdapter
import app.chat.media.FileListKeyProvider
import app.chat3.MessageType
import ir.velvania.mresalat.LayoutRes
import ir.velvania.mresalat.ViewIds
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.FileFinder

class FilePickerBottomSheet() : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    lateinit var recyclerview:RecyclerView

    lateinit var storagefile: LinearLayoutCompat
    lateinit var gallaryfile: LinearLayoutCompat
    lateinit var resanfile: LinearLayoutCompat
    lateinit var brows_internal: LinearLayoutCompat
    /**
     * Built in onCreateView. Keys are the FileModel items themselves, kept through Parcelable
     * storage, so FileModel must be Parcelable.
     */
    private var tracker: SelectionTracker<FileModel>? = null
    private var files= ArrayList<FileModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no arguments bundle was given, both values stay null.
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
        val view = inflater.inflate(LayoutRes.filePicker, container, false)
        val musics = FileFinder(requireContext()).getMusics()
        val adapter = FileListAdapter(musics) { }
        recyclerview=view.findViewById(ViewIds.recyclerview)
        storagefile=view.findViewById(ViewIds.storagefile)
        resanfile=view.findViewById(ViewIds.resanfile)
        // The eight-digit form is #AARRGGBB, so the first byte is the alpha of the tint.
        storagefile.applyBackgroundColor("#4d1758BA")
        resanfile.applyBackgroundColor("#4d1758BA")
        brows_internal=view.findViewById(ViewIds.brows_internal)
        brows_internal.setOnClickListener{ onAudioClicked(it) }
        recyclerview.apply {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
            isNestedScrollingEnabled = true
            // Keeps up to 20 off-screen item views before they go back to the shared recycled
            // pool.
            setItemViewCacheSize(20)
            setAdapter(adapter)
        }

        val  keyProvider=FileListKeyProvider(adapter)
        val tmpLookup = FileDetailsLookup(recyclerview)
        // SelectionTracker.Builder needs this id to tell trackers apart and to save selection
        // state, so it must be unique within the fragment.
        tracker=SelectionTracker.Builder<FileModel>(
            "selection=file-1",
            recyclerview,
            keyProvider,
            tmpLookup,
            StorageStrategy.createParcelableStorage(FileModel::class.java)
        ).withSelectionPredicate(SelectionPredicates.createSelectAnything())
            .build();
        tracker?.addObserver(object : SelectionTracker.SelectionObserver<FileModel >() {
            override fun onSelectionChanged() {
                val selectedCount = tracker?.selection?.size()
                val selected = tracker!!.selection.toList()
                if (selectedCount != null) {
                    // The parent must be a ChatMainBottomSheet, or the cast throws. The trailing 0
                    // is passed through unchanged.
                    if (selectedCount > 0)
                        (getParentFragment() as ChatMainBottomSheet).setSelectedItems(selected, selectedCount, 0)
                    else
                        (getParentFragment() as ChatMainBottomSheet).resetFooter(selectedCount)
                }
            }
        })
        // setHasStableIds throws IllegalStateException once the adapter has registered observers,
        // so it is only called while there are none.
        if (!adapter.hasObservers()){
            adapter.setHasStableIds(true)
        }
        adapter.tracker = tracker
        // Each new view starts with nothing selected.
        adapter.tracker?.clearSelection()

        return view
    }
    /**
     * The clicked view is ignored, and only the parent is notified.
     */
    private fun onAudioClicked(view: View) {
        (getParentFragment() as ChatMainBottomSheet).onMessageTypeSelected(MessageType.AUDIO)
    }
    /**
     * Recolours the background according to its drawable class. A null background or any other
     * drawable kind is left as it is, and Color.parseColor throws IllegalArgumentException on a
     * malformed string.
     */
    fun View.applyBackgroundColor(colorString: String) {
        when (val bg = this@applyBackgroundColor.background) {
            is ShapeDrawable  -> bg.paint.color = Color.parseColor(colorString)
            is GradientDrawable -> bg.setColor(Color.parseColor(colorString))
            is ColorDrawable  -> bg.color = Color.parseColor(colorString)
        }
    }
    companion object {

    }
}
