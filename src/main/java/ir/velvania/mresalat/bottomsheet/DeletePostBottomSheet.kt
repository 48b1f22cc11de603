/*
 * A bottom sheet of actions for one post. It reads a post id and a for-me flag from its arguments
 * and uses the flag to choose which rows show. The done row posts an empty "post_edit_request"
 * fragment result to the parent and closes the sheet. The delete row opens a confirmation dialog,
 * and only confirming it sends the delete request with a bearer token read from preferences. A
 * successful delete is reported through onApiResult, and the sheet closes once the request ends.
 */
package ir.velvania.mresalat.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.TokenKeys
import app.binding.GridBinding
import app.dialogs.CheckableDialog
import ir.velvania.mresalat.DrawableRes
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.utils.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeletePostBottomSheet : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {

    private var binding: GridBinding? = null
    /**
     * Non-null accessor that is only valid between onCreateView and onDestroyView, because binding
     * is null outside that span and the !! would throw.
     */
    private val getBinding get() = binding!!

    private var postId: String? = null
    /**
     * Decides which rows are visible, and stays false when no arguments were supplied.
     */
    private var forMe = false
    private lateinit var apiService: MessengerApi
    private lateinit var bearerToken: String

    /**
     * Set by the caller, and invoked with true only after a successful delete response.
     */
    var onApiResult: ((Boolean) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = GridBinding.inflate(inflater, container, false)
        // Arguments come from newInstance; without them postId stays null, and the delete row then
        // does nothing.
        arguments?.let {
            postId = it.getString("post_id")
            forMe = it.getBoolean("for_me", false)
        }
        return getBinding.root
    }

    private fun notifyPostEdited() {
        // The bundle is empty, so the parent's listener reacts to the request key alone.
        parentFragmentManager.setFragmentResult("post_edit_request", Bundle())
    }

    private fun handleResponseCode(code: Int) {
        when (code) {
            200 -> {
            }

            500, 400, 401, 403, 404, 405 -> {

            }

            else -> {
                "Unexpected error: $code"
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before any row can be clicked, so apiService and bearerToken are set before
        // deletePost reads them.
        initApiService()

        val grid = (getBinding)

        grid.apply {
            // With forMe true the fifth and second rows show and the third is hidden; with forMe
            // false only the third row shows.
            fifthRow.visibility = if (forMe) View.VISIBLE else View.GONE
            secondRow.visibility = if (forMe) View.VISIBLE else View.GONE
            thirdRow.visibility = if (!forMe) View.VISIBLE else View.GONE

            fifthRow.setOnClickListener { onDoneClicked(it) }
            secondRow.setOnClickListener { onDeleteClicked(it) }
            thirdRow.setOnClickListener { onCancelClicked(it) }
        }
    }

    private fun onDoneClicked(view: View) {
        notifyPostEdited() // Notify the parent fragment
        dismiss() // Close the bottom sheet
    }

    private fun onDeleteClicked(view: View) {
        // A null postId skips the confirmation dialog entirely.
        postId?.let { postId ->
            confirmDelete(postId) {
                dismiss()
            }
        }
    }

    private fun onCancelClicked(view: View) {
        dismiss() // Close the bottom sheet
    }

    private fun deletePost(postId: String, onDone: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            try {

                val response = apiService.deletePost(bearerToken, postId)
                if (response.isSuccessful) {
                    Toast.makeText(context, "پست با موفقیت حذف شد.", Toast.LENGTH_SHORT).show()
                    this@DeletePostBottomSheet.onApiResult?.invoke(true)
                } else {
                    handleResponseCode(response.code())
                }
            } catch (e: Exception) {
                e.localizedMessage
            } finally {
                // The finally block runs onDone, which dismisses the sheet, whether the response
                // succeeded, failed or threw.
                onDone()
            }
        }
    }

    private fun confirmDelete(postId: String, onDone: () -> Unit) {
        // The trailing lambda is what starts the delete, and it passes onDone along so the sheet
        // closes only after the request finishes.
        CheckableDialog().show(context,
            true,
            false,
            false,
            "حذف پست",
            "آیا از حذف این پست اطمینان دارید؟",
            DrawableRes.deleteIcon,
            "بله",
            "", "انصراف", true
        ) {
                deletePost(postId, onDone)
            }
    }

    private fun initApiService() {
        val retrofit = ApiClient.getInstance()
        apiService = retrofit.create(MessengerApi::class.java)

        // Retrieve the bearer token
        AppPreferences.init(requireContext())
        // Builds the Authorization value; when no token is stored, the "0" default yields "Bearer
        // 0".
        bearerToken = "Bearer ${
            AppPreferences.preferences.getString(
                TokenKeys.accessToken, "0"
            ) as String
        }"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept, and getBinding must not
        // be used after this.
        binding = null
    }

    companion object {

        /**
         * Packs the id and the flag under the same keys that onCreateView reads back.
         */
        fun newInstance(postId: String, forMe: Boolean): DeletePostBottomSheet {
            val fragment = DeletePostBottomSheet()
            val args = Bundle().apply {
                putString("post_id", postId)
                putBoolean("for_me", forMe)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied in onCreate, before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }
}
