/*
 * Drives a voice-message mini player panel from a PlayingVoiceLiveDataModel, showing play state,
 * author, a position slider and the remaining time. Button clicks and slider drags become start,
 * pause, stop and seek intents to MyMediaPlayerService. Each intent carries the message's url,
 * ids, author and extra, plus a seekTo value. bind must run first, because every view, context and
 * data getter throws until it has been set. Later progress arrives through setSeekBar.
 */
package ir.velvania.mresalat.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.slider.Slider;

import app.chat3.PlayerAction;
import ir.velvania.mresalat.ViewIds;
import ir.velvania.mresalat.services.MyMediaPlayerService;
import ir.velvania.mresalat.ui.localdatabase.PlayingVoiceLiveDataModel;
import kotlin.UninitializedPropertyAccessException;

public final class VoicePlayerController {
    public TextView authorUsernameVoice;
    private int currentMessageId;
    /**
     * A position the user picked on the slider, used by the next play request. Zero means no pick,
     * in which case the data's own slider position is used.
     */
    private int currentseekBarPostion;
    public AppCompatImageButton exitVoice;
    public LinearLayoutCompat mainInclude;
    public Context mycontext;
    public AppCompatImageButton playstopVoice;
    public Slider sliderVolice;
    public TextView timeVoice;
    public PlayingVoiceLiveDataModel voiceData;

    /**
     * The button's selected state stands for playing. It flips at once on click without waiting
     * for the service to confirm.
     */
    private static final void onPlayStopClick(VoicePlayerController controller, View it) {
        if (controller.getPlaystopVoice().isSelected()) {
            controller.sendPauseIntent();
            controller.getPlaystopVoice().setSelected(false);
            return;
        }
        controller.sendPlayIntent();
        controller.getPlaystopVoice().setSelected(true);
    }

    private static final void onExitClick(VoicePlayerController controller, View it) {
        controller.sendStopIntent();
    }

    /**
     * Each getter below returns its field or throws UninitializedPropertyAccessException while the
     * field is still null.
     */
    public final LinearLayoutCompat getMainInclude() {
        LinearLayoutCompat linearLayoutCompat = this.mainInclude;
        if (linearLayoutCompat != null) {
            return linearLayoutCompat;
        }
        throw new UninitializedPropertyAccessException("lateinit property mainInclude has not been initialized");
    }

    public final void setMainInclude(LinearLayoutCompat linearLayoutCompat) {
        this.mainInclude = linearLayoutCompat;
    }

    public final AppCompatImageButton getPlaystopVoice() {
        AppCompatImageButton appCompatImageButton = this.playstopVoice;
        if (appCompatImageButton != null) {
            return appCompatImageButton;
        }
        throw new UninitializedPropertyAccessException("lateinit property playstopVoice has not been initialized");
    }

    public final void setPlaystopVoice(AppCompatImageButton appCompatImageButton) {
        this.playstopVoice = appCompatImageButton;
    }

    public final AppCompatImageButton getExitVoice() {
        AppCompatImageButton appCompatImageButton = this.exitVoice;
        if (appCompatImageButton != null) {
            return appCompatImageButton;
        }
        throw new UninitializedPropertyAccessException("lateinit property exitVoice has not been initialized");
    }

    public final void setExitVoice(AppCompatImageButton appCompatImageButton) {
        this.exitVoice = appCompatImageButton;
    }

    public final Slider getSliderVolice() {
        Slider slider = this.sliderVolice;
        if (slider != null) {
            return slider;
        }
        throw new UninitializedPropertyAccessException("lateinit property sliderVolice has not been initialized");
    }

    public final void setSliderVolice(Slider slider) {
        this.sliderVolice = slider;
    }

    public final TextView getAuthorUsernameVoice() {
        TextView textView = this.authorUsernameVoice;
        if (textView != null) {
            return textView;
        }
        throw new UninitializedPropertyAccessException("lateinit property authorUsernameVoice has not been initialized");
    }

    public final void setAuthorUsernameVoice(TextView textView) {
        this.authorUsernameVoice = textView;
    }

    public final TextView getTimeVoice() {
        TextView textView = this.timeVoice;
        if (textView != null) {
            return textView;
        }
        throw new UninitializedPropertyAccessException("lateinit property timeVoice has not been initialized");
    }

    public final void setTimeVoice(TextView textView) {
        this.timeVoice = textView;
    }

    public final Context getMycontext() {
        Context context = this.mycontext;
        if (context != null) {
            return context;
        }
        throw new UninitializedPropertyAccessException("lateinit property mycontext has not been initialized");
    }

    public final void setMycontext(Context context) {
        this.mycontext = context;
    }

    public final PlayingVoiceLiveDataModel getVoiceData() {
        PlayingVoiceLiveDataModel playingVoiceLiveDataModel = this.voiceData;
        if (playingVoiceLiveDataModel != null) {
            return playingVoiceLiveDataModel;
        }
        throw new UninitializedPropertyAccessException("lateinit property voiceData has not been initialized");
    }

    public final void setVoiceData(PlayingVoiceLiveDataModel playingVoiceLiveDataModel) {
        this.voiceData = playingVoiceLiveDataModel;
    }

    public final String getMessageId() {
        return getVoiceData().getMessageId();
    }

    public final int getCurrentseekBarPostion() {
        return this.currentseekBarPostion;
    }

    public final void setCurrentseekBarPostion(int i) {
        this.currentseekBarPostion = i;
    }

    public final int getCurrentMessageId() {
        return this.currentMessageId;
    }

    public final void setCurrentMessageId(int i) {
        this.currentMessageId = i;
    }

    /**
     * This stores the context, panel and data and clears any earlier slider pick before the views
     * are looked up and filled.
     */
    public final void bind(Context context, LinearLayoutCompat linearLayoutCompat, PlayingVoiceLiveDataModel voiceData) {
        setMycontext(context);
        setMainInclude(linearLayoutCompat);
        setVoiceData(voiceData);
        this.currentseekBarPostion = 0;
        if (voiceData.getState() == PlayerAction.STOP && voiceData.getState() == PlayerAction.EXIST) {
            return;
        }
        bindViews();
    }

    /**
     * Messages are compared by id only, with null ids counting as equal. With the same id it
     * returns true and keeps the old data. With a different id it swaps in the new data and
     * returns false.
     */
    public final boolean updateVoiceIfNew(PlayingVoiceLiveDataModel currentVoiceData) {
        if (java.util.Objects.equals(currentVoiceData.getMessageId(), getVoiceData().getMessageId())) {
            return true;
        }
        setVoiceData(currentVoiceData);
        return false;
    }

    /**
     * This makes the panel visible, looks up and casts each child by id, fills them from the
     * current data, and then attaches the listeners.
     */
    public final void bindViews() {
        getMainInclude().setVisibility(0);
        View playstopView = getMainInclude().findViewById(ViewIds.playstopVoice);
        setPlaystopVoice((AppCompatImageButton) playstopView);
        View exitView = getMainInclude().findViewById(ViewIds.exitVoice);
        setExitVoice((AppCompatImageButton) exitView);
        View sliderView = getMainInclude().findViewById(ViewIds.sliderVolice);
        setSliderVolice((Slider) sliderView);
        View authorView = getMainInclude().findViewById(ViewIds.authorUsernameVoice);
        setAuthorUsernameVoice((TextView) authorView);
        View timeView = getMainInclude().findViewById(ViewIds.timeVoice);
        setTimeVoice((TextView) timeView);
        updateUi();
        getPlaystopVoice().setOnClickListener(view -> VoicePlayerController.onPlayStopClick(this, view));
        getExitVoice().setOnClickListener(view -> VoicePlayerController.onExitClick(this, view));
        getSliderVolice().addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                // A user drag stores the chosen value only while the player is not playing, but
                // setSeekbarByUser then stores the value in every case and sends a seek.
                // Programmatic changes, such as setValue in updateUi, clear the pick so that the
                // data's position is used instead.
                if (fromUser) {
                    String.valueOf(value);
                    if (VoicePlayerController.this.getVoiceData().getState() != PlayerAction.Playing) {
                        VoicePlayerController.this.setCurrentseekBarPostion((int) value);
                    } else {
                        VoicePlayerController.this.setCurrentseekBarPostion(0);
                    }
                    VoicePlayerController.this.setSeekbarByUser((int) value);
                } else {
                    VoicePlayerController.this.setCurrentseekBarPostion(0);
                }
            }
        });
    }

    public final void updateUi() {
        if (getVoiceData().getState() == PlayerAction.Playing) {
            getPlaystopVoice().setSelected(true);
        } else {
            getPlaystopVoice().setSelected(false);
        }
        getAuthorUsernameVoice().setText("- " + getVoiceData().getAuthorMickName());
        // Material Slider's setValue throws if the position is outside the slider's configured
        // range.
        getSliderVolice().setValue(getVoiceData().getSeekBarPostion());
        updateTime(getVoiceData().getCurrentPosition(), getVoiceData().getTotalTimeOfVoiceInSecond());
    }

    public final void sendPlayIntent() {
        Intent intent = new Intent(getMycontext(), (Class<?>) MyMediaPlayerService.class);
        intent.setAction("com.example.musicplayer.action.START_FOREGROUND");
        intent.putExtra("url", getVoiceData().getLocalUrl());
        intent.putExtra("messageId", getVoiceData().getMessageId());
        intent.putExtra("conversationId", getVoiceData().getConversationId());
        intent.putExtra("authorUserId", getVoiceData().getAuthorUserId());
        intent.putExtra("authorUsername", getVoiceData().getAuthorMickName());
        intent.putExtra("extra", getVoiceData().getExtra());
        // For example, a slider pick of 30 sends a seekTo of 31. With no pick and a data position
        // of 12, it sends 13.
        int i = this.currentseekBarPostion;
        if (i > 0) {
            int seekValue = i + 1;
            intent.putExtra("seekTo", seekValue);
        } else {
            intent.putExtra("seekTo", getVoiceData().getSeekBarPostion() + 1);
        }
        getMycontext().startService(intent);
    }

    public final void sendPauseIntent() {
        Intent intent = new Intent(getMycontext(), (Class<?>) MyMediaPlayerService.class);
        intent.setAction("com.example.musicplayer.action.PAUSE_FOREGROUND");
        intent.putExtra("url", getVoiceData().getLocalUrl());
        intent.putExtra("messageId", getVoiceData().getMessageId());
        intent.putExtra("conversationId", getVoiceData().getConversationId());
        intent.putExtra("authorUserId", getVoiceData().getAuthorUserId());
        intent.putExtra("authorUsername", getVoiceData().getAuthorMickName());
        intent.putExtra("extra", getVoiceData().getExtra());
        // Unlike play, pause sends the data's slider position unchanged, without the +1 and
        // without the user's pick.
        intent.putExtra("seekTo", getVoiceData().getSeekBarPostion());
        getMycontext().startService(intent);
    }

    public final void sendStopIntent() {
        // The time label is cleared first. updateTime(0, 0) shows 00:00.
        updateTime(0, 0);
        Intent intent = new Intent(getMycontext(), (Class<?>) MyMediaPlayerService.class);
        intent.setAction("com.example.musicplayer.action.STOP_FOREGROUND");
        intent.putExtra("url", getVoiceData().getLocalUrl());
        intent.putExtra("messageId", getVoiceData().getMessageId());
        intent.putExtra("conversationId", getVoiceData().getConversationId());
        intent.putExtra("authorUserId", getVoiceData().getAuthorUserId());
        intent.putExtra("authorUsername", getVoiceData().getAuthorMickName());
        intent.putExtra("extra", getVoiceData().getExtra());
        intent.putExtra("seekTo", getVoiceData().getSeekBarPostion());
        getMycontext().startService(intent);
    }

    public final void hide() {
        // Visibility 8 is GONE, so the panel also gives up its layout space.
        getMainInclude().setVisibility(8);
    }

    public final void release() {
    }

    /**
     * The play button is marked as playing in both branches. For a new message, updateUi refreshes
     * everything, including author and time. For the same message, only the data, slider and time
     * are refreshed.
     */
    public final void setSeekBar(PlayingVoiceLiveDataModel currentVoiceData) {
        getPlaystopVoice().setSelected(true);
        if (!updateVoiceIfNew(currentVoiceData)) {
            updateUi();
            updateTime(getVoiceData().getCurrentPosition(), getVoiceData().getTotalTimeOfVoiceInSecond());
            return;
        }
        setVoiceData(currentVoiceData);
        getVoiceData().getSeekBarPostion();
        getSliderVolice().setValue(getVoiceData().getSeekBarPostion());
        updateTime(getVoiceData().getCurrentPosition(), getVoiceData().getTotalTimeOfVoiceInSecond());
    }

    public final void resetPlayButton() {
        // This only changes the button's look and sends nothing to the service.
        getPlaystopVoice().setSelected(false);
    }

    public final void hideVoicePlayer() {
        getMainInclude().setVisibility(8);
    }

    /**
     * This records the value as the pending pick for the next play request, and then asks the
     * service to seek there.
     */
    public final void setSeekbarByUser(int value) {
        this.currentseekBarPostion = value;
        Intent intent = new Intent(getMycontext(), (Class<?>) MyMediaPlayerService.class);
        intent.setAction("com.example.musicplayer.action.SEEK_FOREGROUND");
        intent.putExtra("url", getVoiceData().getLocalUrl());
        intent.putExtra("messageId", getVoiceData().getMessageId());
        intent.putExtra("conversationId", getVoiceData().getConversationId());
        intent.putExtra("authorUserId", getVoiceData().getAuthorUserId());
        intent.putExtra("authorUsername", getVoiceData().getAuthorMickName());
        intent.putExtra("extra", getVoiceData().getExtra());
        intent.putExtra("seekTo", value);
        getMycontext().startService(intent);
    }

    // Shows the remaining time as mm:ss.
    public final void updateTime(int currentPosition, int totalTimeOfVoiceInSecond) {
        String.valueOf(currentPosition);
        String.valueOf(totalTimeOfVoiceInSecond);
        // Both arguments are divided by 1000 as thousandths. For example, a total of 125000 and a
        // current position of 5000 give 120 seconds, which splits into "2" and "0" and is padded
        // to "02:00".
        long secondsTotal = (totalTimeOfVoiceInSecond - currentPosition) / 1000;
        String seconds = String.valueOf(secondsTotal % 60);
        String minutes = String.valueOf(secondsTotal / 60);
        String str = seconds.length() < 2 ? "0" + seconds : seconds;
        String str2 = minutes.length() < 2 ? "0" + minutes : minutes;
        getTimeVoice().setText(str2 + ":" + str);
    }
}
