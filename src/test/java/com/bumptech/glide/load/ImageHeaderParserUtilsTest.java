/*
 * Tests Glide's ImageHeaderParserUtils, which tries a list of parsers in turn over an InputStream,
 * a ByteBuffer or a ParcelFileDescriptorRewinder. The fake parser P records the first byte each
 * call sees in seen and answers by its mode. This lets the tests check that every parser read from
 * the start, that the first sure answer ends the loop, that unsure parsers fall back to -1 or
 * UNKNOWN, and that exceptions propagate. A counting ArrayPool checks that the descriptor path
 * returns every array it takes. The SeekingOs shadow makes rewinding between parsers move the real
 * descriptor. The temp file and rewinder are created once and shared by all tests.
 */
package com.bumptech.glide.load;

import static com.bumptech.glide.load.ImageHeaderParser.ImageType.PNG;
import static com.bumptech.glide.load.ImageHeaderParser.ImageType.UNKNOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.ParcelFileDescriptor;
import android.system.Os;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;

import java.io.File;
import java.io.FileDescriptor;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageHeaderParserUtilsTest.SeekingOs.class)
public class ImageHeaderParserUtilsTest {
    /**
     * Mode-1 parsers return the first byte, 6, as the orientation, which is why the tests expect
     * 6.
     */
    private static final byte[] DATA = {6, 7, 8, 9, 10};
    private final List<Integer> seen = new ArrayList<>();
    /**
     * Arrays taken from the pool minus arrays returned; 0 after a call means every buffer went
     * back.
     */
    private int out;
    /** Counts the arrays out of the pool. */
    private final ArrayPool pool = new ArrayPool() {
        private final ArrayPool lru = new LruArrayPool();
        @Override public <T> void put(T array, Class<T> type) { out--; lru.put(array, type); }
        @Override public <T> void put(T array) { out--; lru.put(array); }
        @Override public <T> T get(int size, Class<T> type) { out++; return lru.get(size, type); }
        @Override public <T> T getExact(int size, Class<T> type) { out++; return lru.getExact(size, type); }
        @Override public void clearMemory() { lru.clearMemory(); }
        @Override public void trimMemory(int level) { lru.trimMemory(level); }
    };
    /** The host's Os.lseek only notes the offset; the rewinder needs the descriptor really moved. */
    @Implements(Os.class)
    public static class SeekingOs {
        @Implementation
        protected static long lseek(FileDescriptor fd, long offset, int whence) throws IOException {
            // Moving the stream's channel moves the position of the shared descriptor, so the next
            // read starts from the requested offset.
            new FileInputStream(fd).getChannel().position(offset);
            return offset;
        }
    }

    /**
     * Static so that the file and the open rewinder outlive a single test instance.
     */
    private static File file;
    private static ParcelFileDescriptorRewinder fd; // left open: close() needs --add-opens java.base/java.io

    /** mode 0: reads 4 bytes then is unsure, 1: answers the first byte (type PNG), 2: throws. */
    private class P implements ImageHeaderParser {
        final int mode;
        P(int mode) { this.mode = mode; }
        /**
         * Records the byte, then throws in mode 2, answers with the byte in mode 1, and gives -1
         * (unsure) in mode 0.
         */
        int got(int first) throws IOException {
            seen.add(first);
            if (mode == 2) throw new IOException("bad header");
            return mode == 1 ? first : -1;
        }
        ImageType type(int first) throws IOException { return got(first) == -1 ? UNKNOWN : PNG; }
        /**
         * Each read consumes four bytes. A following parser given an un-rewound source would see
         * 10 instead of 6, and assertSeen would fail.
         */
        int read(InputStream is) throws IOException { int f = is.read(); is.read(new byte[3]); return f; }
        int read(ByteBuffer b) { int f = b.get(); b.get(new byte[3]); return f; }
        public ImageType getType(ByteBuffer b) throws IOException { return type(read(b)); }
        public int getOrientation(ByteBuffer b, ArrayPool p) throws IOException { return got(read(b)); }
        public int getOrientation(InputStream is, ArrayPool p) throws IOException { return got(read(is)); }
        public ImageType getType(InputStream is) throws IOException { return type(read(is)); }
    }

    @Before
    public void setUp() throws IOException {
        // Creates the file and rewinder only when none exists yet, so every test reuses the same
        // open descriptor.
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
        return new FileInputStream(file); // no mark support: ImageHeaderParserUtils must wrap it
    }

    /**
     * Expects exactly the given number of parser calls, each of which saw the first byte, then
     * clears the record.
     */
    private void assertSeen(int times) {
        assertEquals(Collections.nCopies(times, (int) DATA[0]), seen);
        seen.clear();
    }

    @Test
    public void firstSureParserWinsAndEachReadsFromTheStart() throws IOException {
        // Two unsure parsers are followed by a sure one. The fourth is never asked, so each call
        // records 3 sightings.
        List<ImageHeaderParser> l = ps(0, 0, 1, 1);
        assertEquals(6, ImageHeaderParserUtils.getOrientation(l, stream(), pool));
        assertSeen(3);
        assertEquals(PNG, ImageHeaderParserUtils.getType(l, stream(), pool));
        assertSeen(3);
        assertEquals(6, ImageHeaderParserUtils.getOrientation(l, ByteBuffer.wrap(DATA), pool));
        assertSeen(3);
        assertEquals(PNG, ImageHeaderParserUtils.getType(l, ByteBuffer.wrap(DATA)));
        assertSeen(3);
        // The counter is reset just before the descriptor path, so only that path's pool use is
        // checked.
        out = 0;
        assertEquals(6, ImageHeaderParserUtils.getOrientation(l, fd, pool));
        assertSeen(3);
        assertEquals(PNG, ImageHeaderParserUtils.getType(l, fd, pool));
        assertSeen(3);
        assertEquals(0, out);
    }

    @Test
    public void unsureEmptyNullAndThrowingParsers() throws IOException {
        // An empty list and a list of two unsure parsers both fall back to defaults. The six calls
        // per list give l.size() times 6 sightings: 0 and 12.
        for (List<ImageHeaderParser> l : List.of(ps(), ps(0, 0))) {
            assertEquals(-1, ImageHeaderParserUtils.getOrientation(l, stream(), pool));
            assertEquals(UNKNOWN, ImageHeaderParserUtils.getType(l, stream(), pool));
            assertEquals(-1, ImageHeaderParserUtils.getOrientation(l, ByteBuffer.wrap(DATA), pool));
            assertEquals(UNKNOWN, ImageHeaderParserUtils.getType(l, ByteBuffer.wrap(DATA)));
            assertEquals(-1, ImageHeaderParserUtils.getOrientation(l, fd, pool));
            assertEquals(UNKNOWN, ImageHeaderParserUtils.getType(l, fd, pool));
            assertSeen(l.size() * 6);
        }
        List<ImageHeaderParser> l = ps(1, 2);
        // Null sources return the defaults without asking any parser, even one that would answer
        // or throw.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(l, (InputStream) null, pool));
        assertEquals(UNKNOWN, ImageHeaderParserUtils.getType(l, (InputStream) null, pool));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(l, (ByteBuffer) null, pool));
        assertEquals(UNKNOWN, ImageHeaderParserUtils.getType(l, (ByteBuffer) null));
        assertSeen(0);

        // The unsure parser is asked, the second throws, and the sure third is never reached: 2
        // sightings in each of 6 calls make 12.
        List<ImageHeaderParser> t = ps(0, 2, 1);
        assertThrows(IOException.class, () -> ImageHeaderParserUtils.getOrientation(t, stream(), pool));
        assertThrows(IOException.class, () -> ImageHeaderParserUtils.getType(t, stream(), pool));
        assertThrows(IOException.class, () -> ImageHeaderParserUtils.getOrientation(t, ByteBuffer.wrap(DATA), pool));
        assertThrows(IOException.class, () -> ImageHeaderParserUtils.getType(t, ByteBuffer.wrap(DATA)));
        assertThrows(IOException.class, () -> ImageHeaderParserUtils.getOrientation(t, fd, pool));
        assertThrows(IOException.class, () -> ImageHeaderParserUtils.getType(t, fd, pool));
        assertSeen(12);
    }
}
