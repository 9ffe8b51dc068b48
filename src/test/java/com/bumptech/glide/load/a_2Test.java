package com.bumptech.glide.load;

import static com.bumptech.glide.load.ImageHeaderParser.ImageType.PNG;
import static com.bumptech.glide.load.ImageHeaderParser.ImageType.UNKNOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pool.BufferPool;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {
    private static final byte[] DATA = {6, 7, 8, 9, 10};
    private final List<Integer> seen = new ArrayList<>();
    private int out;
    private final BufferPool pool = new BufferPool() {
        @Override public byte[] get(int size) { out++; return super.get(size); }
        @Override public void put(byte[] b) { out--; super.put(b); }
    };
    private static File file;
    private static ParcelFileDescriptorRewinder fd; // left open: close() needs --add-opens java.base/java.io

    /** mode 0: reads 4 bytes then is unsure, 1: answers the first byte (type PNG), 2: throws. */
    private class P implements ImageHeaderParser {
        final int mode;
        P(int mode) { this.mode = mode; }
        int got(int first) throws IOException {
            seen.add(first);
            if (mode == 2) throw new IOException("bad header");
            return mode == 1 ? first : -1;
        }
        ImageType type(int first) throws IOException { return got(first) == -1 ? UNKNOWN : PNG; }
        int read(InputStream is) throws IOException { int f = is.read(); is.read(new byte[3]); return f; }
        int read(ByteBuffer b) { int f = b.get(); b.get(new byte[3]); return f; }
        public ImageType a(ByteBuffer b) throws IOException { return type(read(b)); }
        public int b(ByteBuffer b, BufferPool p) throws IOException { return got(read(b)); }
        public int c(InputStream is, BufferPool p) throws IOException { return got(read(is)); }
        public ImageType d(InputStream is) throws IOException { return type(read(is)); }
    }

    @Before
    public void setUp() throws IOException {
        if (fd != null) return;
        file = File.createTempFile("img", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), DATA);
        fd = new ParcelFileDescriptorRewinder(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    private List<ImageHeaderParser> ps(int... modes) {
        List<ImageHeaderParser> l = new ArrayList<>();
        for (int m : modes) l.add(new P(m));
        return l;
    }

    private InputStream stream() throws IOException {
        return new FileInputStream(file); // no mark support: a_2 must wrap it
    }

    private void assertSeen(int times) {
        assertEquals(Collections.nCopies(times, (int) DATA[0]), seen);
        seen.clear();
    }

    @Test
    public void firstSureParserWinsAndEachReadsFromTheStart() throws IOException {
        List<ImageHeaderParser> l = ps(0, 0, 1, 1);
        assertEquals(6, a_2.b(l, stream(), pool));
        assertSeen(3);
        assertEquals(PNG, a_2.f(l, stream(), pool));
        assertSeen(3);
        assertEquals(6, a_2.c(l, ByteBuffer.wrap(DATA), pool));
        assertSeen(3);
        assertEquals(PNG, a_2.g(l, ByteBuffer.wrap(DATA)));
        assertSeen(3);
        out = 0;
        assertEquals(6, a_2.a(l, fd, pool));
        assertSeen(3);
        assertEquals(PNG, a_2.e(l, fd, pool));
        assertSeen(3);
        assertEquals(0, out);
    }

    @Test
    public void unsureEmptyNullAndThrowingParsers() throws IOException {
        for (List<ImageHeaderParser> l : List.of(ps(), ps(0, 0))) {
            assertEquals(-1, a_2.b(l, stream(), pool));
            assertEquals(UNKNOWN, a_2.f(l, stream(), pool));
            assertEquals(-1, a_2.c(l, ByteBuffer.wrap(DATA), pool));
            assertEquals(UNKNOWN, a_2.g(l, ByteBuffer.wrap(DATA)));
            assertEquals(-1, a_2.a(l, fd, pool));
            assertEquals(UNKNOWN, a_2.e(l, fd, pool));
            assertSeen(l.size() * 6);
        }
        List<ImageHeaderParser> l = ps(1, 2);
        assertEquals(-1, a_2.b(l, null, pool));
        assertEquals(UNKNOWN, a_2.f(l, null, pool));
        assertEquals(-1, a_2.c(l, null, pool));
        assertEquals(UNKNOWN, a_2.g(l, null));
        assertSeen(0);

        List<ImageHeaderParser> t = ps(0, 2, 1);
        assertThrows(IOException.class, () -> a_2.b(t, stream(), pool));
        assertThrows(IOException.class, () -> a_2.f(t, stream(), pool));
        assertThrows(IOException.class, () -> a_2.c(t, ByteBuffer.wrap(DATA), pool));
        assertThrows(IOException.class, () -> a_2.g(t, ByteBuffer.wrap(DATA)));
        assertThrows(IOException.class, () -> a_2.a(t, fd, pool));
        assertThrows(IOException.class, () -> a_2.e(t, fd, pool));
        assertSeen(12);
    }
}
