// Small replacement for the image library's b0_2: a buffered stream with mark/reset whose buffer
// comes from a BufferPool.
package com.bumptech.glide.load.resource.bitmap;

import java.io.BufferedInputStream;
import java.io.InputStream;

import pool.BufferPool;

public class b0_2 extends BufferedInputStream {

    private final BufferPool pool;

    public b0_2(InputStream in, BufferPool pool) {
        super(in, 1);
        this.pool = pool;
        buf = pool.get(64 * 1024);
    }

    /** Gives the buffer back to the pool; the stream is not read after this. */
    public synchronized void e() {
        pool.put(buf);
        buf = null;
    }
}
