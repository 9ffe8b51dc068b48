// Small replacement for the image library's byte array pool: hands out and takes back byte[]
// buffers.
package pool;

import java.util.ArrayDeque;
import java.util.Iterator;

public class BufferPool {

    private final ArrayDeque<byte[]> free = new ArrayDeque<>();

    /** A pooled array of at least size bytes, or a new one. */
    public synchronized byte[] get(int size) {
        for (Iterator<byte[]> it = free.iterator(); it.hasNext(); ) {
            byte[] buffer = it.next();
            if (buffer.length >= size) {
                it.remove();
                return buffer;
            }
        }
        return new byte[size];
    }

    public synchronized void put(byte[] buffer) {
        free.push(buffer);
    }
}
