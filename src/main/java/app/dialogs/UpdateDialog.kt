/*
 * Builds and shows a plain Dialog for an update prompt, filling the title, description and version
 * texts from show(). The dialog and binding live in lateinit fields, so setProgress only works
 * after show has run. Accept calls the caller's callback only while isConnected is true; otherwise
 * it shows a short toast. isConnected starts from the connected argument and can only become true
 * afterwards, through a NET_RECONNECTED event on either of two observed LiveData streams.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.binding.UpdateDialogBinding
import ir.velvania.mresalat.ColorRes
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel

class UpdateDialog {

    private lateinit var dialog: Dialog
    /**
     * This is always true and is the value passed to acceptButtonClick.
     */
    val bothValue = true
    private lateinit var binding: UpdateDialogBinding
    /**
     * It is set from show's connected argument, and after that only onNetworkMessage changes it,
     * and only to true.
     */
    private var isConnected: Boolean = false

    /**
     * A single observer instance is registered on both message streams.
     */
    private lateinit var lifecycleObserver: Observer<ChatPageLiveDataModel>
    fun show(
        context: Context,
        showAcceptButton: Boolean,
        title: String,
        description: String,
        cancelable: Boolean,
        newVersion: String,
        oldVersion: String,
        connected:Boolean,
        acceptButtonClick: (bothValue: Boolean) -> Unit,
    ) {
        // Each call to show replaces the dialog and binding fields, so the click handlers and
        // setProgress act on the most recent dialog.
        dialog = Dialog(context)
        isConnected = connected
        // The context is cast to LifecycleOwner here, so a context that is not one throws
        // ClassCastException before any view is built.
        observeNetworkEvents(context)
        binding = UpdateDialogBinding.inflate(dialog.layoutInflater)
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the next line.
        dialog.requestWindowFeature(1)
        dialog.setContentView(binding.root)

        dialog.window?.let {
            it.setBackgroundDrawableResource(ColorRes.updateDialogBackground)
            it.setLayout(MATCH_PARENT, WRAP_CONTENT)
        }

        dialog.setCancelable(cancelable)

        binding.titleText.text = title
        binding.descriptionText.text = description
        binding.newVersionText.text = newVersion
        binding.oldVersionText.text = oldVersion

        // This is the only place that makes the accept button visible; otherwise its visibility is
        // whatever the layout gives it.
        if (showAcceptButton) {
            binding.acceptButton.visibility = VISIBLE
        }
        // When the dialog is not cancelable, the cancel button is hidden as well, leaving accept
        // as the only button.
        if (!cancelable){
            binding.cancelButton.visibility = GONE
        }

        binding.cancelButton.setOnClickListener { onCancelClicked(it) }
        binding.acceptButton.setOnClickListener {
            onAcceptClicked(
                acceptButtonClick, binding, context, it
            )
        }

        dialog.show()
    }

    private fun onCancelClicked(v: View) {
        dialog.dismiss()
    }

    private fun onAcceptClicked(
        acceptButtonClick: (bothValue: Boolean) -> Unit,
        binding: UpdateDialogBinding,
        context: Context,
        it: View
    ) {
        isConnected.toString()

        // When offline, the callback is not called and both buttons stay visible, so the user can
        // tap accept again after a reconnect.
        if (isConnected) {
            isConnected.toString()
            acceptButtonClick(this.bothValue)
            binding.acceptButton.visibility = GONE
            binding.cancelButton.visibility = GONE
        } else {
            isConnected.toString()
            Toast.makeText(context, "عدم اتصال به اینترنت", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * With progress 45, this shows "45%" and sets the bar to 45. The buttons are hidden only if
     * accept is still visible.
     */
    fun setProgress(progress: Int) {
        binding.progressLayout.visibility = VISIBLE
        binding.progressPercentText.text = "$progress%"
        binding.progressBar.progress = progress
        if (binding.acceptButton.visibility == View.VISIBLE) {
            binding.cancelButton.visibility = View.GONE
            binding.acceptButton.visibility = View.GONE
        }
    }

    private fun observeNetworkEvents(context: Context) {
        lifecycleObserver = Observer(this::onNetworkMessage)
        // LiveData stops delivering to this observer once the owner's lifecycle is destroyed.
        MessageSchemas.fileSchema.observe(context as LifecycleOwner, lifecycleObserver)
        MessageSchemas.stickerSchema.observe(context as LifecycleOwner, lifecycleObserver)


    }

    private fun onNetworkMessage(messageEvent: ChatPageLiveDataModel){

        // Every other event type is ignored, and no event sets isConnected back to false.
        if (messageEvent.type == "NET_RECONNECTED") {
            isConnected = true
            isConnected.toString()

        }
    }



}
