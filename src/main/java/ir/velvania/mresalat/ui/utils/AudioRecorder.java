/*
 * Records audio with MediaRecorder into an .m4a file in the app cache directory and reports that
 * file's name and path. start builds and starts a recorder and notes the start time. pause and
 * resume act only while recording. stop ends or resets the recorder depending on elapsed time,
 * then releases it. The recorder, the flags, the start time and the audioData array are shared by
 * every method, so calls are expected in the order start, optional pause and resume, then stop.
 */
package ir.velvania.mresalat.ui.utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class AudioRecorder {

    private boolean paused;

    private boolean recording;
    private long startTimeMillis;

    private final String logTag = "AudioRecorder";

    // [0] = file name, [1] = full path of the current recording
    private final String[] audioData = {"name", "path"};

    private String filePath = "";

    private MediaRecorder recorder = null;

    public AudioRecorder() {
    }

    public final boolean pause() {
        if (this.recording && this.recorder != null) {
            // A second pause without a resume returns false and leaves the recorder untouched.
            if (this.paused) {
                return false;
            }
            try {
                MediaRecorder mediaRecorder = this.recorder;
                if (mediaRecorder != null) {
                    mediaRecorder.pause();
                }
                this.paused = true;
                return true;
            } catch (IllegalStateException e) {
                StringBuilder message = new StringBuilder("Pause failed: ");
                message.append(e.getMessage());
            }
        }
        return false;
    }

    public final boolean resume() {
        if (this.recording && this.recorder != null) {
            if (!this.paused) {
                return false;
            }
            try {
                MediaRecorder mediaRecorder = this.recorder;
                if (mediaRecorder != null) {
                    mediaRecorder.resume();
                }
                this.paused = false;
                return true;
            } catch (IllegalStateException e) {
                StringBuilder message = new StringBuilder("Resume failed: ");
                message.append(e.getMessage());
            }
        }
        return false;
    }

    public final void start(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // One timestamp names the file and fills audioData: a timestamp T gives the name T.m4a and
        // the path <cacheDir>/T.m4a.
        long timestamp = System.currentTimeMillis();
        String cacheDirPath = context.getCacheDir().getAbsolutePath();
        StringBuilder sb = new StringBuilder();
        sb.append('/');
        sb.append(timestamp);
        sb.append(".m4a");
        this.filePath = cacheDirPath + sb.toString();
        this.audioData[0] = timestamp + ".m4a";
        this.audioData[1] = this.filePath;
        try {
            MediaRecorder mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(1);
            mediaRecorder.setOutputFormat(2);
            mediaRecorder.setAudioEncoder(3);
            // 128000 bits per second at a 44100 Hz sampling rate.
            mediaRecorder.setAudioEncodingBitRate(128000);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setOutputFile(this.filePath);
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                this.recording = true;
                this.paused = false;
            } catch (IOException ignored) {
            }
            this.recorder = mediaRecorder;
            this.startTimeMillis = System.currentTimeMillis();
        } catch (Exception e) {
            MediaRecorder current = this.recorder;
            if (current != null) {
                current.release();
            }
            // After any other failure the recorder field is cleared and recording is false, so
            // stop returns audioData without touching a recorder.
            this.recorder = null;
            this.recording = false;
            e.toString();
        }
    }

    public final String[] stop() {
        // With no recorder, audioData is returned as start last filled it, or with its initial
        // entries if start never ran.
        if (this.recorder == null) {
            return this.audioData;
        }
        try {
            // Recordings of 300 ms or less are reset instead of stopped
            if (System.currentTimeMillis() - this.startTimeMillis > 300) {
                // For example, stop called 250 ms after start resets the recorder, while stop
                // called at 400 ms stops it normally.
                MediaRecorder mediaRecorder = this.recorder;
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                }
            } else {
                MediaRecorder mediaRecorder = this.recorder;
                if (mediaRecorder != null) {
                    mediaRecorder.reset();
                }
            }
        } catch (IllegalStateException e) {
            // If stop or reset throws IllegalStateException, the recorder is still released and
            // the same audioData is returned.
            MediaRecorder mediaRecorder = this.recorder;
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            this.recorder = null;
            this.recording = false;
            return this.audioData;
        } catch (Throwable th) {
            MediaRecorder mediaRecorder = this.recorder;
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            this.recorder = null;
            this.recording = false;
            throw th;
        }
        // Every path that reaches a recorder ends by releasing it and clearing the field, so the
        // next start begins with a new MediaRecorder.
        MediaRecorder mediaRecorder = this.recorder;
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        this.recorder = null;
        this.recording = false;
        return this.audioData;
    }

    public final String[] getAudioData() {
        // The same array is returned each time, so a caller holding it sees its entries replaced
        // by the next start.
        return this.audioData;
    }

    public final Integer getMaxamlitudeOfCurrent() {
        // Returns null when no recorder is held, before start or after stop.
        MediaRecorder mediaRecorder = this.recorder;
        if (mediaRecorder != null) {
            return Integer.valueOf(mediaRecorder.getMaxAmplitude());
        }
        return null;
    }
}
