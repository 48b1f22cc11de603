/*
 * LiveData that shows each chat message briefly and then falls back to a placeholder. setMessage
 * delivers the message on the main looper and, unless its type is "not", schedules resetMessage
 * 300 ms later. A newer message cancels the earlier pending reset, and becoming inactive cancels
 * it as well, so at most one reset is queued at a time.
 */
package ir.velvania.mresalat.ui.localdatabase;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import ir.velvania.mresalat.ui.api.postgetmodel.FileData;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedMessageLiveData extends MutableLiveData<ChatPageLiveDataModel> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * setMessage checks the type "not", so passing this placeholder, or any other message with
     * that type, schedules no reset.
     */
    private final ChatPageLiveDataModel placeholderMessage = new ChatPageLiveDataModel("", "", "not", 0, "", "", "not", new FileData());
    private Runnable pendingReset;

    // Puts the placeholder message back once the delay has passed
    private static final void resetMessage(DelayedMessageLiveData liveData) {
        Intrinsics.checkNotNullParameter(liveData, "this$0");
        liveData.postValue(liveData.placeholderMessage);
        // Clearing the reference lets onInactive and setMessage see that nothing is pending.
        liveData.pendingReset = null;
    }

    // Cancels a pending reset
    @Override
    protected void onInactive() {
        super.onInactive();
        Runnable runnable = pendingReset;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        pendingReset = null;
    }

    public final void setMessage(ChatPageLiveDataModel message) {
        Intrinsics.checkNotNullParameter(message, "message");

        Runnable runnable = pendingReset;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        // Handed on in order through the main looper, so a message that follows at once doesn't overwrite it
        handler.post(() -> setValue(message));

        // Any message other than the placeholder is replaced by it after 300 ms
        if (!Intrinsics.areEqual(message.getType(), "not")) {
            Runnable resetTask = () -> resetMessage(this);
            pendingReset = resetTask;
            handler.postDelayed(resetTask, 300L);
        }
    }
}
