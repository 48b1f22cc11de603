/*
 * Strategies that copy interleaved 16-bit samples from input to output when their remaining
 * lengths differ or match.
 */
package audio.stretch;

import java.nio.ShortBuffer;

public interface AudioStretcher {

    public void stretch(ShortBuffer input, ShortBuffer output, int channels);

    /**
     * Shared instances that DispatchingStretcher chooses between.
     */
    public static AudioStretcher PASS_THROUGH = new PassThroughAudioStretcher();
    public static AudioStretcher CUT = new CutAudioStretcher();
    public static AudioStretcher INSERT = new InsertAudioStretcher();
}
