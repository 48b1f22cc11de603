/*
 * Copies all remaining input into the output unchanged; the output needs at least as much room, or
 * it throws before copying.
 */
package audio.stretch;

import java.nio.ShortBuffer;

public class PassThroughAudioStretcher implements AudioStretcher {

    @Override
    public void stretch(ShortBuffer input, ShortBuffer output, int channels) {
        if (input.remaining() > output.remaining())
            throw new IllegalArgumentException("Illegal use of PassThroughAudioStretcher");

        output.put(input);
    }

}
