/*
 * Shows a picked video's name and thumbnail with a choice between sending it original or
 * compressed, and relays that choice to the chat screen hosting it. onViewCreated reads the
 * arguments that newInstance set, and the view binding lives from onCreateView to onDestroyView.
 * The radio group's checked id becomes a compressor flag, and the back button closes the preview.
 * Both route by conType to GroupChatActivity, to AdminSupportChatActivity or, for any other value,
 * to PvChatActivity, and a host of a different type turns both into no-ops.
 */
package ir.velvania.mresalat.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import app.binding.SettingsItemBinding
import ir.velvania.mresalat.AdminSupportChatActivity
import ir.velvania.mresalat.Drawables
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.ResourceIds

class VideoPreviewFragment : Fragment() {

    companion object {
        /**
         * All four values go into the arguments bundle so they survive re-creation of the
         * fragment.
         */
        fun newInstance(videoPath: String, videoName: String, conType: String, thumbnailPath: String): VideoPreviewFragment {
            val fragment = VideoPreviewFragment()
            val args = Bundle()
            args.putString("videoPath", videoPath)
            args.putString("videoName", videoName)
            args.putString("conType", conType)
            args.putString("thumbnailPath", thumbnailPath)
            fragment.arguments = args
            return fragment
        }
    }


    private var _binding: SettingsItemBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the forced unwrap throws.
     */
    private val binding get() = _binding!!
    private var videoPath: String? = null
    private var videoName: String? = null
    private var thumbnailPath: String? = null
    /**
     * Any value other than "GROUP" or "SUPPORTADMIN" is routed as a private chat.
     */
    var conType: String = "PERSONAL"
    var myUserId: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        videoPath = arguments?.getString("videoPath")
        videoName = arguments?.getString("videoName")
        // A missing conType falls back to "PERSONAL", which routes to PvChatActivity.
        conType = arguments?.getString("conType") ?: "PERSONAL"
        thumbnailPath = arguments?.getString("thumbnailPath")

        binding.subtitle.setText(videoName ?: "")
        val imageView = binding.icon
        val gotoMore = binding.backButton
        val sendOriginal = binding.optionOne
        val sendCompress = binding.optionTwo
        // Despite the handler's name, this button only asks the host to close the preview.
        gotoMore.setOnClickListener {
            onSendClick(it)
        }
        binding.optionGroup.setOnCheckedChangeListener { _, checkedId ->
            onQualityChanged(checkedId)
        }

        // بارگذاری تامبنیل، مثل تصویر
        thumbnailPath?.let { path ->
            Glide.with(requireContext())
                .load(path)
                .override(180, 180)
                .placeholder(Drawables.videoPlaceholder)
                .error(Drawables.videoPlaceholder)
                .into(imageView)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SettingsItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The image request is cleared before the binding is dropped, while binding.icon is
        // still reachable.
        Glide.with(requireContext().applicationContext).clear(binding.icon)
        _binding = null
        super.onDestroyView()
    }

    /**
     * Ids other than the two quality options are ignored, leaving the host's compressor state
     * unchanged.
     */
    private fun onQualityChanged(checkedId: Int) {
        when (checkedId) {
            ResourceIds.sendOriginal -> {
                applyCompressorState(false)
            }
            ResourceIds.sendCompress -> {
                applyCompressorState(true)
            }
        }
    }
    /**
     * Each as? cast gives null for a host of another type, so nothing is called. Any exception the
     * host throws is swallowed. Public, so it can also be called from outside this fragment.
     */
    fun applyCompressorState(isCompressor: Boolean) {
        try {
            when {
                conType == "GROUP" -> (activity as? GroupChatActivity)?.setVideoCompressorState(
                    isCompressor
                )

                conType == "SUPPORTADMIN" -> (activity as? AdminSupportChatActivity)?.setVideoCompressorState(
                    isCompressor
                )

                else -> (activity as? PvChatActivity)?.setVideoCompressorState(
                    isCompressor
                )
            }
        } catch (_: Exception) { }
    }
    /**
     * Uses the same routing as applyCompressorState: the host matching conType closes the preview.
     * A mismatched host or a thrown exception leaves the preview open.
     */
    private fun onSendClick(view: View) {
        try {
            when {
                conType == "GROUP" -> (activity as? GroupChatActivity)?.closeVideoPreview()
                conType == "SUPPORTADMIN" -> (activity as? AdminSupportChatActivity)?.closeVideoPreview()
                else -> (activity as? PvChatActivity)?.closeVideoPreview()
            }
        } catch (_: Exception) { }
    }
}
