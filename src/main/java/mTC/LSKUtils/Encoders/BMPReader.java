package mTC.LSKUtils.Encoders;

import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads uncompressed 24-bit and 8-bit Windows BMP files, whatever size of info header they have.
 */
public class BMPReader {

  /**
   * Returns the image of a BMP stream.
   * 
   * @param stream The BMP file's bytes.
   * @return The image's pixels.
   */
  public static ImageProducer getBMPImage(InputStream stream) throws IOException {
    // Every BMP header field is little-endian; only absolute gets follow, so the buffer position
    // never matters.
    ByteBuffer data = ByteBuffer.wrap(stream.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
    try {
      if (data.get(0) != 'B' || data.get(1) != 'M') {
        throw new IOException("Not a BMP file");
      }
      // Standard BMP header offsets: pixel data start, info header size, width, height, bits per
      // pixel, compression.
      int offset = data.getInt(10);
      int headerSize = data.getInt(14);
      int width = data.getInt(18);
      int height = data.getInt(22);
      int bitCount = data.getShort(28);
      int compression = data.getInt(30);
      // Only these two layouts are decoded; anything else is refused before a pixel is read.
      if (compression != 0 || (bitCount != 24 && bitCount != 8)) {
        throw new IOException("Unsupported BMP: " + bitCount + " bits, compression " + compression);
      }
      // A negative height means the rows are stored top-down; otherwise the last row comes first.
      boolean topDown = height < 0;
      height = Math.abs(height);
      // Rows are padded to a multiple of 4 bytes; 3 pixels at 24 bits give (72 + 31) / 32 * 4 = 12
      // bytes, 9 of them used.
      int rowSize = (width * bitCount + 31) / 32 * 4;
      int[] pix = new int[width * height];
      for (int row = 0; row < height; row++) {
        int y = topDown ? row : height - 1 - row;
        int start = offset + row * rowSize;
        for (int x = 0; x < width; x++) {
          int rgb;
          if (bitCount == 24) {
            int i = start + x * 3;
            // Pixels are stored B, G, R, so the last byte is red.
            rgb = (data.get(i + 2) & 0xFF) << 16 | (data.get(i + 1) & 0xFF) << 8 | (data.get(i) & 0xFF);
          }
          else {
            // The palette follows the info header, 4 bytes an entry: B, G, R, 0.
            rgb = data.getInt(14 + headerSize + (data.get(start + x) & 0xFF) * 4) & 0xFFFFFF;
          }
          // Every pixel is made fully opaque.
          pix[y * width + x] = 0xFF000000 | rgb;
        }
      }
      return new MemoryImageSource(width, height, pix, 0, width);
    }
    catch (IndexOutOfBoundsException e) {
      // Any read past the end, in the header or the pixels, becomes this one IOException.
      throw new IOException("BMP file too short", e);
    }
  }//esac - getBMPImage
}
