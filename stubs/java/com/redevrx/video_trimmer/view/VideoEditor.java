// Stand-in for the video trimmer library (com.redevrx.video_trimmer), which is not served by Maven
// Central: only the members the app calls. There is no media engine here: saving copies the whole
// source video to the destination folder and reports it as the trimmed file.
package com.redevrx.video_trimmer.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.redevrx.video_trimmer.event.VideoSaveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the listener, source, destination folder and duration bounds set through the chained
 * setters, and shows the source's last path segment with the bounds in a bottom-centred label.
 * onSaveClicked streams the source into a new trimmed_<millis>.mp4 in the destination folder,
 * deleting that file and reporting the message if reading or writing fails. The minimum and
 * maximum durations only change the label text here, where the library limits the range the user
 * can select to them.
 */
public class VideoEditor extends FrameLayout {
    private final TextView information;
    @Nullable
    private VideoSaveListener listener;
    @Nullable
    private Uri source;
    @Nullable
    private String destinationPath;
    private int maxDuration;
    private int minDuration;

    public VideoEditor(Context context) {
        this(context, null);
    }

    public VideoEditor(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        information = new TextView(context);
        addView(information, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public VideoEditor setVideoBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    public VideoEditor setOnTrimVideoListener(VideoSaveListener listener) {
        this.listener = listener;
        return this;
    }

    public VideoEditor setVideoURI(Uri videoUri) {
        source = videoUri;
        showInformation();
        return this;
    }

    public VideoEditor setDestinationPath(String path) {
        destinationPath = path;
        return this;
    }

    public VideoEditor setVideoInformationVisibility(boolean visible) {
        information.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** The longest part, in seconds, that may be kept. */
    public VideoEditor setMaxDuration(int seconds) {
        maxDuration = seconds;
        showInformation();
        return this;
    }

    public VideoEditor setMinDuration(int seconds) {
        minDuration = seconds;
        showInformation();
        return this;
    }

    /** Writes the kept part to the destination folder and tells the listener. */
    public void onSaveClicked() {
        if (listener == null) {
            return;
        }
        if (source == null || destinationPath == null) {
            listener.onError("No video or destination path set");
            return;
        }
        File out = new File(destinationPath, "trimmed_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContext().getContentResolver().openInputStream(source);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("Cannot open " + source);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            out.delete();
            listener.onError(String.valueOf(e.getMessage()));
            return;
        }
        listener.onSaveSuccess(Uri.fromFile(out));
    }

    private void showInformation() {
        String name = source == null ? "" : String.valueOf(source.getLastPathSegment());
        information.setText(name + "  " + minDuration + "-" + maxDuration + " s");
    }
}
