// Stand-in for the video trimmer library (com.redevrx.video_trimmer), which is not served by Maven
// Central: only the members the app calls. There is no media engine here: saving copies the whole
// source video to the destination folder and reports it as the trimmed file.
package com.redevrx.video_trimmer.event;

import android.net.Uri;

public interface VideoSaveListener {
    void onSaveSuccess(Uri uri);

    void onError(String message);
}
