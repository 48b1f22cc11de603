/*
 * Gathers the AudioWaveformView styleable and its attribute indices under shorter static names.
 */
package ir.velvania.mresalat;

/**
 * Aliases for the styleable of the audio waveform view and its attribute indices; fields are mutable and not final.
 */
public abstract class StyleableIds {
    /**
     * The array is what gets passed to obtainStyledAttributes, and each int below is an index into
     * the TypedArray that call returns. Keep the array and its indices from the same styleable, or
     * the reads point at the wrong attribute.
     */
    public static int[] audioWaveformView = R.styleable.AudioWaveformView;
    public static int barCount = R.styleable.AudioWaveformView_barCount;
    public static int barGap = R.styleable.AudioWaveformView_barGap;
    public static int barWidth = R.styleable.AudioWaveformView_barWidth;
    public static int maxBarRatio = R.styleable.AudioWaveformView_maxBarRatio;
    public static int minBarHeight = R.styleable.AudioWaveformView_minBarHeight;
    public static int minBarRatio = R.styleable.AudioWaveformView_minBarRatio;
    public static int playedColor = R.styleable.AudioWaveformView_playedColor;
    public static int seekEnabled = R.styleable.AudioWaveformView_seekEnabled;
    public static int unplayedColor = R.styleable.AudioWaveformView_unplayedColor;
}
