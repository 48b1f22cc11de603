/*
 * Copies only as many input samples as the output has room for, then marks the rest of the input
 * consumed.
 */
package audio.stretch;

import java.nio.Buffer;
import java.nio.ShortBuffer;

public class CutAudioStretcher implements AudioStretcher {

    @Override
    public void stretch(ShortBuffer input, ShortBuffer output, int channels) {
        if (input.remaining() < output.remaining())
            throw new IllegalArgumentException("Illegal use of CutAudioStretcher");

        // Surplus samples; for 1000 input and 800 output, delta is 200, so the limit drops by 200
        // and put copies exactly 800.
        int delta = input.remaining() - output.remaining();
        ((Buffer) input).limit(input.limit() - delta);
        output.put(input);
        ((Buffer) input).limit(input.limit() + delta);
        ((Buffer) input).position(input.limit());

    }

}
