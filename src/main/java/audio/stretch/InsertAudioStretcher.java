/*
 * Lengthens the input by interleaving its frames with small random samples up to the output's free
 * space. It accepts only mono or stereo and needs strictly more output room than input.
 */
package audio.stretch;

import java.nio.ShortBuffer;
import java.util.Random;

public class InsertAudioStretcher implements AudioStretcher {

    private static final Random random = new Random();
    private static short nextShort() {
        // Yields values from 0 to 299, used as low-level noise samples.
        return (short) random.nextInt(300);
    }

    private static float ratio(int a, int total) {
        return (float) a / total;
    }

    @Override
    public void stretch(ShortBuffer input, ShortBuffer output, int channels) {
        if (input.remaining() >= output.remaining())
            throw new IllegalArgumentException("Illegal use of AudioStretcher.INSERT");

        if (channels != 1 && channels != 2)
            throw new IllegalArgumentException("Illegal use of AudioStretcher.INSERT. Channels:" + channels);


        int inputFrames = input.remaining() / channels;
        // Number of filler frames: the extra room divided by channels, rounded down. For stereo
        // with 1000 input and 1401 output samples, 401 / 2 gives 200.
        int remainingFrames = (int) Math.floor((double) (output.remaining() - input.remaining()) / channels);

        // When both counts are positive, both ratios start at 1, so the first frame written comes
        // from the input.
        float inputFillRatio = ratio(inputFrames, inputFrames);
        float outputFillRatio = ratio(remainingFrames, remainingFrames);

        int w = inputFrames;
        // Interleave input frames with low-level noise frames
        while (inputFrames > 0 && remainingFrames > 0) {
            if (inputFillRatio >= outputFillRatio) {
                output.put(input.get()); //L
                if (channels == 2) output.put(input.get()); //R
                --inputFrames;
                inputFillRatio = ratio(inputFrames, w);
            } else {
                output.put(nextShort()); //L
                if (channels == 2) output.put(nextShort()); //R
                --remainingFrames;
                outputFillRatio = ratio(remainingFrames, w);
            }

        }

    }

}
