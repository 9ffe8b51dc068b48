// Small replacement for the image library's buffer helper: puts a ByteBuffer back at its start.
package buffers;

import java.nio.ByteBuffer;

public final class BufferState {

    private BufferState() {}

    public static void reset(ByteBuffer buffer) {
        buffer.rewind();
    }
}
