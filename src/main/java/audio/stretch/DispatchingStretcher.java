/*
 * Picks a stretcher by comparing remaining samples: a shorter input is padded, a longer one
 * truncated, and equal lengths copied.
 */
package audio.stretch;

import java.nio.ShortBuffer;

public class DispatchingStretcher implements AudioStretcher {

    @Override
    public void stretch(ShortBuffer input, ShortBuffer output, int channels) {
        if (input.remaining() < output.remaining())
            INSERT.stretch(input, output, channels);
        else if (input.remaining() > output.remaining())
            CUT.stretch(input, output, channels);
        else
            PASS_THROUGH.stretch(input, output, channels);
    }

}
