/*
 * Shows a notification's dialog action as an AlertDialog built in code. After injection it decodes
 * the action and the message from the intent and makes one EditText per input hint. Up to three
 * buttons, sorted by order, go to the positive, negative and neutral slots. A button click sends
 * the typed values keyed by hint, runs the button's action with any error logged, and finishes the
 * activity; cancelling the dialog also finishes it.
 */
package ir.dorravo.notification.ui

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.ioExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actions.DialogAction
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionDependencies
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.downstream.NotificationTracker
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.utils.FileDownloader

/**
 * The dialog of a notification's dialog action (extras `data_action`, the action as JSON, and
 * `data_notification`, the message): a title, a text, an optional icon, the text fields the action
 * asks for and its buttons. A button sends what was typed to the server and runs its action.
 */
internal class PopupDialogActivity : Activity() {
    lateinit var moshi: MetrixMoshi
    lateinit var actionDependencies: ActionDependencies
    lateinit var messageSender: NotificationTracker
    lateinit var downloader: FileDownloader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = MetrixInternals.getComponent(NotificationComponent::class.java)
        if (component == null) {
            Mlog.error("Notification", "Notification component not found for the dialog")
            finish()
            return
        }
        component.injectPopupDialogActivity(this)
        val action = intent.getStringExtra("data_action")?.let { moshi.adapter(DialogAction::class.java).fromJson(it) }
        val message = intent.getStringExtra("data_notification")?.let { moshi.adapter(NotificationMessage::class.java).fromJson(it) }
        // A missing action closes the activity. A missing message is allowed; then the message id
        // is empty and ActionContext gets a null message.
        if (action == null) {
            finish()
            return
        }
        val inputs = action.inputs.map { hint -> EditText(this).apply { this.hint = hint } }
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            inputs.forEach { addView(it) }
        }
        val dialog = AlertDialog.Builder(this)
            .setTitle(action.title)
            .setMessage(action.content)
            .setView(form)
            .setOnCancelListener { finish() }
            .create()
        val messageId = message?.messageId ?: ""
        // Buttons after the third are dropped; for example, orders 5, 1, 3, 2 give 1 positive, 2
        // negative and 3 neutral.
        action.buttons.sortedBy { it.order }.take(3).forEachIndexed { index, button ->
            val which = listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)[index]
            dialog.setButton(which, button.text) { _, _ ->
                if (inputs.isNotEmpty()) {
                    messageSender.sendUserInputData(messageId,
                        inputs.associate { (it.hint?.toString() ?: "") to it.text.toString() })
                }
                try {
                    // The action gets the application context, which stays valid after this
                    // activity finishes.
                    button.action.execute(ActionContext(message, messageId, applicationContext, moshi))
                } catch (e: Exception) {
                    Mlog.error("Notification", "Dialog button action failed", e)
                }
                finish()
            }
        }
        // The icon is downloaded on the IO executor and set on the UI thread, usually after the
        // dialog is already showing. A failed download leaves the dialog without an icon.
        action.iconUrl?.let { url ->
            ioExecutor {
                runCatching { downloader.downloadImage(url) }.getOrNull()?.let { bitmap ->
                    runOnUiThread { dialog.setIcon(BitmapDrawable(resources, bitmap)) }
                }
            }
        }
        dialog.show()
    }
}
