package ir.velvania.mresalat.ui.localdatabase;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.y_2;

import ir.velvania.mresalat.ui.api.postgetmodel.FileData;

import vi.s_2;

public final class DelayedMessageLiveData extends y_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ChatPageLiveDataModel placeholderMessage = new ChatPageLiveDataModel("", "", "not", 0, "", "", "not", new FileData("", "", "", "", "", null, null, null, null, null, null, 2016, null));
    private Runnable pendingReset;

    // Puts the placeholder message back once the delay has passed
    private static final void resetMessage(DelayedMessageLiveData liveData) {
        s_2.f(liveData, "this$0");
        liveData.l(liveData.placeholderMessage);
        liveData.pendingReset = null;
    }

    // Cancels a pending reset
    @Override
    protected void k() {
        super.k();
        Runnable runnable = pendingReset;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        pendingReset = null;
    }

    public final void setMessage(ChatPageLiveDataModel message) {
        s_2.f(message, "message");

        Runnable runnable = pendingReset;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        l(message);

        // Any message other than the placeholder is replaced by it after 300 ms
        if (!s_2.a(message.getType(), "not")) {
            Runnable resetTask = () -> resetMessage(this);
            pendingReset = resetTask;
            handler.postDelayed(resetTask, 300L);
        }
    }
}
