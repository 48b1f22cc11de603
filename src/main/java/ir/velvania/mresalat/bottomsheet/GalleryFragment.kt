/*
 * Shows the device's media files in a three-column grid inside a parent ChatMainBottomSheet and
 * lets the user pick several at once. onCreateView builds a GalleryAdapter from FileFinder results
 * and attaches a SelectionTracker keyed by FileModel. It also registers an observer that, on every
 * change, filters out camera entries and numbers the remaining picks in the adapter. That observer
 * forwards the picks to the parent sheet, or resets its footer when nothing is left. oldListSize
 * carries the last forwarded count between callbacks and is zeroed with the tracker in
 * onDestroyView.
 */
package ir.velvania.mresalat.bottomsheet

import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.media.GalleryAdapter
import app.chat.media.GalleryItemDetailsLookup
import app.chat.media.GalleryKeyProvider

import app.chat3.MessageType

import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.FileFinder

class GalleryFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Count of non-camera selected items last forwarded to the parent; the selection observer only
     * renumbers and notifies when the new count differs from it.
     */
    var oldListSize: Int = 0
    lateinit var recyclerview: RecyclerView

    private var selectionTracker: SelectionTracker<FileModel>? = null

    lateinit var adapter: GalleryAdapter
    private var liveDataObserver: Observer<ChatPageLiveDataModel>? = null
    private var fileList = ArrayList<FileModel>()

    /**
     * Empty override that only calls through to the superclass.
     */
    override fun onResume() {
        super.onResume()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreateView has already assigned recyclerview by this point, so this normally scrolls
        // the grid back to its first item; the check only avoids an exception if it was never set.
        if (this::recyclerview.isInitialized) recyclerview.scrollToPosition(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutRes2.fragmentGallery, container, false)
        val fileFinder = FileFinder(requireContext())
        var galleryFiles = fileFinder.listMedia(true, false)
        DisplayMetrics().also {
            // The 14 pixels are subtracted before splitting the screen into three columns; for
            // example, a 1080-pixel-wide screen gives 1066 / 3 = 355 pixels per cell with integer
            // division.
            val widthPixels = Resources.getSystem().displayMetrics.widthPixels-14
            val sizeItem = widthPixels / 3
            // The click callback first notifies the adapter and then hands the file to the parent;
            // the cast requires this fragment to be a child of ChatMainBottomSheet, otherwise it
            // throws ClassCastException.
            adapter = GalleryAdapter(
                galleryFiles.toMutableList(),
                sizeItem,
                { fileModel ->
                    adapter.onFileClicked()
                    (this@GalleryFragment.parentFragment as ChatMainBottomSheet).sendFileItem(
                        fileModel
                    )
                })
        }



        recyclerview = view.findViewById(ResourceIds.galleryRecycler)
        recyclerview.setHasFixedSize(false)
        val layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerview.layoutManager = layoutManager
        recyclerview.setNestedScrollingEnabled(true)
        recyclerview.setItemViewCacheSize(20);
        recyclerview.adapter = adapter
        recyclerview.setItemAnimator(null)


        val keyProvider =
            GalleryKeyProvider(adapter)
        // The key provider maps adapter positions to FileModel keys, and the lookup maps touch
        // events on the list to items; the tracker needs both to turn gestures into selections.
        val itemDetailsLookup = GalleryItemDetailsLookup(recyclerview)


            // Parcelable storage lets the tracker save the selected FileModel objects into a
            // Bundle, and select-anything puts no limit on which or how many items may be picked.
            selectionTracker = SelectionTracker.Builder<FileModel>(
                "selection=gallary-1",
                recyclerview,
                keyProvider,
                itemDetailsLookup,
                StorageStrategy.createParcelableStorage(FileModel::class.java)
            )
                .withSelectionPredicate(SelectionPredicates.createSelectAnything())
                .build()

        selectionTracker?.addObserver(object: SelectionTracker.SelectionObserver<FileModel>(){

           override fun onSelectionChanged() {
                val selectionTracker = this@GalleryFragment.selectionTracker
                val selection = selectionTracker?.selection
                // A missing tracker or selection collapses to an empty list, so the code below
                // always works on a list, never on null.
                val selectionFiles : List<FileModel> = if (selectionTracker != null && selection != null){
                    selection.toList()
                }else{
                    null
                } ?: emptyList()


                val noCamera = selectionFiles.filter {
                    it.type != MessageType.CAMERA.toString()
                }

                val selectedItems = noCamera.size

                val prevSelected = oldListSize
                // When the filtered count is unchanged, for example after only a camera item was
                // toggled, nothing is renumbered and the parent is not called.
                if (prevSelected != selectedItems) {
                    oldListSize = selectedItems
                    noCamera.forEachIndexed { inViewIndex, fileModel ->
                        // scrollindex in dunamic list
                        val scrollIndex = galleryFiles.indexOf(fileModel)
                        if (scrollIndex!=-1){
                            activity?.runOnUiThread {
                                adapter.setSelectionNumber(scrollIndex, inViewIndex +1)
                            }
                        }
                    }
                    if (selectedItems > 0) {
                        (this@GalleryFragment.parentFragment as ChatMainBottomSheet).setSelectedItems(noCamera,selectedItems, oldListSize)
                    } else {
                        (this@GalleryFragment.parentFragment as ChatMainBottomSheet).resetFooter(selectedItems)
                        // Reaching here means no non-camera items are selected; if exactly one
                        // item is still selected, it must be a camera entry, and it is cleared
                        // too.
                        if (selectionFiles.size == 1){
                            val getSelectionTracker = this@GalleryFragment.selectionTracker
                            getSelectionTracker?.clearSelection()
                        }
                    }
                }
            }
        })
        // RecyclerView throws if stable ids are changed while the adapter has registered
        // observers, so the flag is only set when there are none.
        if (!adapter.hasObservers()){
            adapter.setHasStableIds(true)
        }
        adapter.setTracker(selectionTracker)
        // Starts the new view with an empty selection even if the tracker has restored an older
        // one.
        adapter.getTracker()?.clearSelection()

        observeMessages()
        // Posting delays the scroll until the list has been laid out.
        recyclerview.post(Runnable { scrollToTop() })
        return view
    }
    private fun observeMessages() {
        liveDataObserver = Observer { message ->
            onMessage(message)
        }
        // Bound to the view lifecycle, so the observer is removed automatically when the view is
        // destroyed and comes back on the next onCreateView.
        MessageSchemas.messagesLiveData().observe(viewLifecycleOwner,liveDataObserver!!)

    }
    private fun onMessage(message: ChatPageLiveDataModel) {
        when (message.type) {
            "camera_full_closed" -> {
                // Messages can arrive before onCreateView has created the adapter; the guard skips
                // them in that case.
                if (this::adapter.isInitialized){
                    adapter.onCameraClosed()
                }
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the shared count and drops the tracker so a recreated view starts from zero
        // selections.
        oldListSize = 0
        selectionTracker?.clearSelection()
        selectionTracker = null
    }

    private fun scrollToTop() {
        recyclerview.scrollToPosition(0);
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }

}
