/*
 * A bottom sheet dialog that shows device media in a three-column grid and passes the tapped item
 * to the hosting activity chosen by the conType argument. onCreateView inflates the binding, reads
 * conType into openType and prepares the grid. It then posts getGallery 300 ms later; getGallery
 * lists media on the IO dispatcher and installs the adapter on the main thread. When the dialog is
 * shown, setupBottomSheet makes it peek at three fifths of the screen height. Each tap casts the
 * activity to the type that matches openType, passes the FileModel on and dismisses the sheet.
 */
package ir.velvania.mresalat.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.FrameRecyclerBinding
import app.chat.media.GalleryAdapter
import com.google.android.material.R as MaterialR

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ir.velvania.mresalat.CreateNewGroupAndChannelDetails
import ir.velvania.mresalat.EditGroupChannelInformation
import ir.velvania.mresalat.GramNewHighlightFinalize
import ir.velvania.mresalat.GramNewStoryMedia
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.UserProfileEdit
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.FileFinder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryPickerSheet() : BottomSheetDialogFragment() {


    lateinit var recyclerview: RecyclerView
    lateinit var adapter: GalleryAdapter

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private var bottomSheetLayout: FrameLayout? = null
    private var _binding: FrameRecyclerBinding? = null
    /**
     * Set from the conType argument. It decides both which activity receives the tapped item and
     * the video flag passed to listMedia.
     */
    var openType: String = ""
    var sheetType: String = ""
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!


    private fun setupBottomSheet(di: DialogInterface) {
        // The cast holds because onCreateDialog returns a BottomSheetDialog.
        bottomSheetLayout = (di as BottomSheetDialog)
            .findViewById(MaterialR.id.design_bottom_sheet)
        // Fails with a null pointer if the dialog has no view under MaterialR.id.design_bottom_sheet.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout!!)

        // Uses the whole system display height, not the window's. Example: heightPixels 2400 gives
        // a peekHeight of 2400 * 3 / 5 = 1440. Multiplying first keeps integer division from
        // truncating early.
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        val initialHeight = screenHeight * 3 / 5

        bottomSheetBehavior.peekHeight = (initialHeight)  // شروع از 60%
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED // حالت پایه
    }

    private fun loadGalleryDelayed() {
        getGallery()
    }


    private fun addScrollListener() {
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The show listener runs setupBottomSheet at show time, when the design_bottom_sheet view
        // can be found.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { setupBottomSheet(it) }
        return dialog
    }

    fun getGallery(){
        // The media query runs off the main thread. requireContext throws if the fragment is
        // detached when the coroutine starts.
        lifecycleScope.launch(Dispatchers.IO) {
            val finder = FileFinder(requireContext())
            // True only for these four openType values. It is false for every other value,
            // including the value that reaches the final else branch below.
            val isIncludeVideos: Boolean = openType=="CREATE_GROUP" || openType=="FinilizeHighlight" || openType == "CREATE_USER_PROFILE" || openType == "EDIT_GROUP"
            val mediaList: List<FileModel> = finder.listMedia(false, isIncludeVideos) as List<FileModel>
            // Creating the adapter and changing the RecyclerView must happen on the main thread.
            withContext(Dispatchers.Main) {
                DisplayMetrics()
                // Example: widthPixels 1080 gives (1080 - 14) / 3 = 355 pixels per cell, one third
                // of the width for the 3-span grid.
                val imageSize = (Resources.getSystem().displayMetrics.widthPixels - 14) / 3
                // تنظیمات آداپتر
                adapter = GalleryAdapter(mediaList, imageSize) { fileModel: FileModel ->

                    if (openType == "FinilizeHighlight") {
                        val act = getActivity() as GramNewHighlightFinalize
                        act.showSelectedFile(fileModel)
                        this@GalleryPickerSheet.dismiss()
                    } else if (openType == "CREATE_GROUP") {
                        val act = getActivity() as CreateNewGroupAndChannelDetails
                        act.showSelectedFile(fileModel)
                        this@GalleryPickerSheet.dismiss()
                    } else if (openType == "CREATE_USER_PROFILE") {
                        val act = getActivity() as UserProfileEdit
                        act.showSelectedImage(fileModel)
                        this@GalleryPickerSheet.dismiss()
                    } else if (openType == "EDIT_GROUP") {
                        val act = getActivity() as EditGroupChannelInformation
                        act.onFileSelected(fileModel)
                        this@GalleryPickerSheet.dismiss()
                    } else {
                        val act = getActivity() as GramNewStoryMedia
                        act.onFileSelected(fileModel)
                        this@GalleryPickerSheet.dismiss()
                    }

                }

                // Applies the grid settings again and installs the adapter; recyclerview and
                // adapter here are the fragment's fields.
                recyclerview.apply {
                    setHasFixedSize(false)
                    layoutManager = GridLayoutManager(requireContext(), 3)
                    isNestedScrollingEnabled = true
                    setItemViewCacheSize(20)

                    // The qualifier is needed because inside apply, a plain adapter would mean the
                    // RecyclerView's own adapter property.
                    adapter = this@GalleryPickerSheet.adapter
                }

                addScrollListener()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
         _binding = FrameRecyclerBinding.inflate(inflater, container, false)
        // toString() on a null String? yields "null", so a missing argument sets openType to
        // "null" and sends taps to the final else branch.
        openType  = arguments?.getString("conType").toString()

        recyclerview = binding.recyclerView
        recyclerview.apply {
            setHasFixedSize(false)
            layoutManager = GridLayoutManager(requireContext(), 3)
        }

        // Posts the gallery load 300 ms later on the main looper instead of running it during view
        // creation.
        Handler(Looper.getMainLooper()).postDelayed({
            loadGalleryDelayed()
        }, 300)

        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed views are not held; binding must not be read after
        // this.
        _binding = null
    }
}
