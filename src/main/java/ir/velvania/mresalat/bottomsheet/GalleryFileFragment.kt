/*
 * Shows the media found by FileFinder in a three-column grid and lets the user pick several files
 * through a RecyclerView SelectionTracker keyed by FileModel. onCreateView builds the list, the
 * adapter and the tracker, so submitFileList, showVideosOnly and the selection observer need it to
 * have run first. On each selection change, a picked camera tile is turned into a click on the
 * host's camera layout. Other picks are numbered in the adapter and decide whether the host's send
 * action is on. The host activity must be a GramSendPostStoryHighlight, because item clicks and
 * send state are cast to it.
 */
package ir.velvania.mresalat.bottomsheet

import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat3.MessageType
import ir.velvania.mresalat.GramSendPostStoryHighlight
import ir.velvania.mresalat.LayoutRes
import ir.velvania.mresalat.ViewIds
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.FileFinder
import app.chat.media.AdapterDataSource
import app.chat.media.FileAdapter
import app.chat.media.GramGalleryItemDetailsLookup

class GalleryFileFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    lateinit var recyclerview: RecyclerView
    private var selectionTracker: SelectionTracker<FileModel>? = null
    /**
     * Number of non-camera picks at the last relabel; labels and send state are refreshed only
     * when this count changes.
     */
    var oldListSize = 0
    lateinit var fileList: List<FileModel>
    lateinit var adapter: FileAdapter
    /**
     * List currently given to the adapter; selection labels look up positions here, not in
     * fileList.
     */
    private var shownList: List<FileModel> = emptyList()

    private var pendingFiles = ArrayList<Any>()
    var filePathsData: MutableList<FileModel> = mutableListOf();

    fun submitFileList(){
        shownList = fileList
        adapter.updateItems(shownList)
    }

    fun showVideosOnly(){
        // Keeps only entries whose type string equals the VIDEO name; a pick missing from this
        // list later gets no number, since its index lookup returns -1.
        shownList = fileList.filter {it.type == MessageType.VIDEO.toString()}
        adapter.updateItems(shownList)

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
    ): View {
        val view = inflater.inflate(LayoutRes.fragmentGalleryFile, container, false)
        fileList = FileFinder(requireContext()).listMedia(true, false) as List<FileModel>
        shownList = fileList
        // Cell width for three columns after 14 pixels are held back: a 1080-pixel screen gives
        // (1080 - 14) / 3 = 355 with integer division.
        var width : Int = (Resources.getSystem().displayMetrics.widthPixels - 14) / 3
        adapter = FileAdapter(fileList,width, onItemClicked =
            { filemodel ->  (activity as GramSendPostStoryHighlight).openFile(filemodel)})
        recyclerview= view.findViewById<RecyclerView>(ViewIds.recyclerview)
        recyclerview.setHasFixedSize(false)

        recyclerview.layoutManager = GridLayoutManager(requireContext(), 3)

        recyclerview.isNestedScrollingEnabled = true
        recyclerview.setItemViewCacheSize(20)
        recyclerview.adapter = adapter


        // init select multiple
        val predicate = SelectionPredicates()
        val adapterDataSource = AdapterDataSource(adapter!!)

        val key = "selection=gallary-1"
        val detailsLookup = GramGalleryItemDetailsLookup(recyclerview!!)
        // Keys are kept as Parcelable FileModel objects, so FileModel must be Parcelable for the
        // tracker to save its selection.
        val keyProvider = StorageStrategy.createParcelableStorage(FileModel::class.java);
        selectionTracker = SelectionTracker.Builder(key, recyclerview!!, adapterDataSource, detailsLookup, keyProvider).withSelectionPredicate(predicate).build()
        selectionTracker?.addObserver(object: SelectionTracker.SelectionObserver<FileModel>(){
            override fun onSelectionChanged() {
                val selection = selectionTracker?.selection?.toList() ?: kotlin.collections.emptyList()
                // The camera tile is not a pick: it opens the screen's camera.
                selection.firstOrNull { it.type == MessageType.CAMERA.toString() }?.let {
                    // Deselecting first keeps the tile from staying picked, and returning skips
                    // numbering and send state for this change.
                    selectionTracker?.deselect(it)
                    activity?.findViewById<View>(ViewIds.cameraMainLayout)?.performClick()
                    return
                }

                val pFiles: MutableList<FileModel> = mutableListOf()

                for(file in selection){
                    if(file.type != MessageType.CAMERA.toString()){
                        pFiles.add(file)
                    }
                }

                val pSelectedList: List<FileModel> = pFiles
                // Only real files count toward numbering and the send button.
                var fileSize = pSelectedList.size
                // Stored on every change, even when the count is unchanged, so getSelectedFileUrl
                // sees the current picks.
                filePathsData = selection.toMutableList()
                if (oldListSize != fileSize) {
                    oldListSize = fileSize
                    // Labels are 1-based in selection order, so the first pick shows 1 and the
                    // second shows 2; a pick absent from shownList is skipped.
                    for ((indexSelected, fileSelected) in pSelectedList.withIndex()) {
                        val _index = shownList.indexOf(fileSelected)
                        if (_index != -1) {
                            // Posted to the UI thread; with no attached activity the label is not
                            // updated.
                            activity?.runOnUiThread{
                                adapter.updateSelectionText(_index, indexSelected + 1)
                            }
                        }
                    }
                    // Any pick turns send on; zero picks turns it off.
                    if (fileSize > 0){
                        (activity as GramSendPostStoryHighlight).setSendEnabled(true)
                    }
                    else {
                        (activity as GramSendPostStoryHighlight).setSendEnabled(false)
                        if(selection.size == 1) {
                            selectionTracker?.clearSelection()
                        }
                    }
                }
            }
        })

        // RecyclerView.Adapter throws IllegalStateException when stable ids change while observers
        // are registered, so the flag is set only when there are none.
        if(!adapter.hasObservers()) adapter.setHasStableIds(true)
        adapter.tracker = selectionTracker
        // Each new view starts with nothing picked.
        adapter.tracker?.clearSelection()
        return view;
    }


    /**
     * Returns a new list, so callers can change it without altering filePathsData.
     */
    fun getSelectedFileUrl(): MutableList<FileModel>{
        var stringList : MutableList<FileModel> = mutableListOf()
           for(fileModel in filePathsData)
               stringList.add(fileModel)
        return stringList
    }

    companion object

    /**
     * Allows multi-select and accepts every key and every position, so any item, the camera tile
     * included, can be toggled.
     */
    class SelectionPredicates : SelectionTracker.SelectionPredicate<FileModel>() {

        override fun canSelectMultiple(): Boolean {
            return true
        }

        override fun canSetStateForKey(key: FileModel, nextState: Boolean): Boolean {
            return isKeySelectable(key, nextState)
        }

        override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
            return true
        }

        fun isKeySelectable(key: FileModel, nextState: Boolean): Boolean {
            return true
        }
    }
}
