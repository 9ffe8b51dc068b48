package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.b0_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.BufferPool;

/**
 * Asks each header parser in turn for orientation or image type and resets the source between
 * attempts, so every parser reads from the same start.
 */
public abstract class a_2 {

  private interface g_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  private interface h_2 {
    ImageType a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Each parser gets its own reader over the descriptor. descriptorRewinder.a() runs again in
   * finally, whether the parser returned or threw.
   */
  public static int a(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder descriptorRewinder,
      final BufferPool arrayPool)
      throws IOException {
    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            b0_2 reader = null;
            try {
              reader =
                  new b0_2(new FileInputStream(descriptorRewinder.a().getFileDescriptor()), arrayPool);
              return parser.c(reader, arrayPool);
            } finally {
              if (reader != null) {
                reader.e();
              }
              descriptorRewinder.a();
            }
          }
        });
  }

  public static int b(
      List<ImageHeaderParser> parsers, InputStream is, final BufferPool arrayPool) throws IOException {
    // A null stream returns -1 without asking any parser.
    if (is == null) {

      return -1;
    }
    // Streams without mark support are wrapped before marking.
    if (!is.markSupported()) {
      is = new b0_2(is, arrayPool);
    }
    // The read limit is 5242880 bytes (5 * 1024 * 1024). If a parser reads past it, reset() below
    // may throw IOException.
    is.mark(5242880);
    final InputStream markedStream = is;
    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.c(markedStream, arrayPool);
            } finally {

              // Reset in finally so the next parser starts at the mark, even when this one threw
              // or read partway.
              markedStream.reset();
            }
          }
        });
  }

  public static int c(
      List<ImageHeaderParser> parsers, final ByteBuffer buffer, final BufferPool arrayPool)
      throws IOException {
    if (buffer == null) {
      return -1;
    }
    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.b(buffer, arrayPool);
            } finally {

              // Resets the buffer in finally so each parser sees it from the same state.
              buffers.BufferState.reset(buffer);
            }
          }
        });
  }

  /**
   * The first result other than -1 wins. An empty list, or every parser giving -1, yields -1. An
   * exception from any parser stops the loop and propagates.
   */
  private static int d(List<ImageHeaderParser> parsers, g_2 callback)
      throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int result = callback.a(parser);

      if (result != -1) {
        return result;
      }
    }

    return -1;
  }

  public static ImageType e(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder descriptorRewinder,
      final BufferPool arrayPool)
      throws IOException {
    return h(
        parsers,
        new h_2() {
          @Override
          public ImageType a(ImageHeaderParser parser) throws IOException {
            b0_2 reader = null;
            try {
              reader =
                  new b0_2(new FileInputStream(descriptorRewinder.a().getFileDescriptor()), arrayPool);
              return parser.d(reader);
            } finally {
              if (reader != null) {
                reader.e();
              }
              descriptorRewinder.a();
            }
          }
        });
  }

  public static ImageType f(
      List<ImageHeaderParser> parsers, InputStream is, final BufferPool arrayPool) throws IOException {
    if (is == null) {
      return ImageType.UNKNOWN;
    }
    if (!is.markSupported()) {
      is = new b0_2(is, arrayPool);
    }
    is.mark(5242880);
    final InputStream markedStream = is;
    return h(
        parsers,
        new h_2() {
          @Override
          public ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.d(markedStream);
            } finally {

              markedStream.reset();
            }
          }
        });
  }

  public static ImageType g(
      List<ImageHeaderParser> parsers, final ByteBuffer buffer)
      throws IOException {
    if (buffer == null) {
      return ImageType.UNKNOWN;
    }
    return h(
        parsers,
        new h_2() {
          @Override
          public ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.a(buffer);
            } finally {
              buffers.BufferState.reset(buffer);
            }
          }
        });
  }

  /**
   * The first type other than UNKNOWN wins. An empty list, or all parsers giving UNKNOWN, yields
   * UNKNOWN. Exceptions propagate.
   */
  private static ImageType h(
      List<ImageHeaderParser> parsers, h_2 callback) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageType result = callback.a(parser);

      if (result != ImageType.UNKNOWN) {
        return result;
      }
    }

    return ImageType.UNKNOWN;
  }
}
