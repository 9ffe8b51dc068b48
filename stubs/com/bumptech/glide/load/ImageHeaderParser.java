// Small replacement for the image library's ImageHeaderParser: the interface a header parser
// implements to report an image's type or orientation.
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import pool.BufferPool;

public interface ImageHeaderParser {

    enum ImageType {
        GIF,
        JPEG,
        PNG,
        WEBP,
        UNKNOWN
    }

    ImageType a(ByteBuffer buffer) throws IOException;

    int b(ByteBuffer buffer, BufferPool pool) throws IOException;

    int c(InputStream is, BufferPool pool) throws IOException;

    ImageType d(InputStream is) throws IOException;
}
