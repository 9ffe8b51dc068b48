/*
 * Asks an ordered list of ImageHeaderParser instances for an image's orientation or its ImageType,
 * from a ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer. Each public method wraps
 * its input in an OrientationReader or TypeReader that runs one parser and then restores the input
 * in finally. It hands that reader to getOrientationInternal or getTypeInternal, which walk the
 * list and stop at the first definite answer. All parsers share one input, so the restore after
 * each call is what lets the next parser start from the same place.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class ImageHeaderParserUtils {

  /**
   * Runs one parser, then restores the shared input. Implementations do the restore in finally, so
   * it also happens when the parser throws.
   */
  private interface OrientationReader {
    int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Same contract as OrientationReader, but gives an ImageType.
   */
  private interface TypeReader {
    ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Each parser gets its own reader over the descriptor. descriptorRewinder.rewindAndGet() runs
   * again in finally, whether the parser returned or threw.
   */
  public static int getOrientation(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder descriptorRewinder,
      final ArrayPool arrayPool)
      throws IOException {
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            // The reader stays null if opening the stream throws, and the null check in finally
            // depends on that.
            RecyclableBufferedInputStream reader = null;
            try {
              reader =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(descriptorRewinder.rewindAndGet().getFileDescriptor()),
                      arrayPool);
              return parser.getOrientation(reader, arrayPool);
            } finally {
              if (reader != null) {
                reader.release();
              }
              descriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  public static int getOrientation(
      List<ImageHeaderParser> parsers, InputStream is, final ArrayPool arrayPool) throws IOException {
    // A null stream gives -1 without calling any parser.
    if (is == null) {

      return -1;
    }
    // reset() after each parser needs mark support, so a stream without it is wrapped in a
    // buffered stream that has it.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, arrayPool);
    }
    // Under the InputStream contract, the mark only holds while at most 5242880 bytes are read
    // after it. A parser that reads further can make the later reset fail.
    is.mark(5242880);
    final InputStream markedStream = is;
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markedStream, arrayPool);
            } finally {

              markedStream.reset();
            }
          }
        });
  }

  public static int getOrientation(
      List<ImageHeaderParser> parsers, final ByteBuffer buffer, final ArrayPool arrayPool)
      throws IOException {
    if (buffer == null) {
      return -1;
    }
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(buffer, arrayPool);
            } finally {

              ByteBufferUtil.rewind(buffer);
            }
          }
        });
  }

  private static int getOrientationInternal(
      List<ImageHeaderParser> parsers, OrientationReader callback) throws IOException {
    // Parsers are tried in list order, and the first result other than -1 wins. For example, with
    // [A, B], if A gives -1 and B gives 6, the result is 6 and no later parser is called. An empty
    // list gives -1, and an exception from any parser ends the search.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int result = callback.getOrientationAndRewind(parser);

      if (result != -1) {
        return result;
      }
    }

    return -1;
  }

  public static ImageType getType(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder descriptorRewinder,
      final ArrayPool arrayPool)
      throws IOException {
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream reader = null;
            try {
              reader =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(descriptorRewinder.rewindAndGet().getFileDescriptor()),
                      arrayPool);
              // Unlike parser.getOrientation, parser.getType is passed no ArrayPool.
              return parser.getType(reader);
            } finally {
              if (reader != null) {
                reader.release();
              }
              descriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  public static ImageType getType(
      List<ImageHeaderParser> parsers, InputStream is, final ArrayPool arrayPool) throws IOException {
    // Mirrors the InputStream orientation overload. Null gives UNKNOWN, a stream without mark
    // support is wrapped, and the mark is reset after each parser.
    if (is == null) {
      return ImageType.UNKNOWN;
    }
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, arrayPool);
    }
    is.mark(5242880);
    final InputStream markedStream = is;
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markedStream);
            } finally {

              markedStream.reset();
            }
          }
        });
  }

  /**
   * Takes no ArrayPool, because each parser gets the buffer alone.
   */
  public static ImageType getType(
      List<ImageHeaderParser> parsers, final ByteBuffer buffer)
      throws IOException {
    if (buffer == null) {
      return ImageType.UNKNOWN;
    }
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(buffer);
            } finally {
              ByteBufferUtil.rewind(buffer);
            }
          }
        });
  }

  private static ImageType getTypeInternal(
      List<ImageHeaderParser> parsers, TypeReader callback) throws IOException {
    // Same search as getOrientationInternal, with ImageType.UNKNOWN in place of -1. It is both the
    // result that means a parser has no answer and the result when no parser answers.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageType result = callback.getTypeAndRewind(parser);

      if (result != ImageType.UNKNOWN) {
        return result;
      }
    }

    return ImageType.UNKNOWN;
  }
}
