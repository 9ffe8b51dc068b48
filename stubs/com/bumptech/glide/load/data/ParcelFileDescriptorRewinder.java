// Small replacement for the image library's ParcelFileDescriptorRewinder: puts a file descriptor
// back at its start before handing it out.
package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

public final class ParcelFileDescriptorRewinder {

    private final ParcelFileDescriptor descriptor;

    public ParcelFileDescriptorRewinder(ParcelFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Seeks the descriptor to offset 0 and returns it. Goes through a FileChannel (Os.lseek leaves
     * the offset unchanged under the host). The stream is not closed: that would close the descriptor.
     */
    public ParcelFileDescriptor a() throws IOException {
        new FileInputStream(descriptor.getFileDescriptor()).getChannel().position(0);
        return descriptor;
    }
}
