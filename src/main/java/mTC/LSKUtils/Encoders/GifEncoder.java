package mTC.LSKUtils.Encoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;

/**
 * Writes an image of at most 256 colours as a GIF; fully transparent pixels stay transparent.
 */
public class GifEncoder {
  private Image image;
  private OutputStream out;

  public GifEncoder(Image img, OutputStream out) {
    this.image = img;
    this.out = out;
  }

  /**
   * Writes the image to the stream, which is left open. An image of more than 256 colours throws
   * and nothing is written.
   */
  public void encode() throws IOException {
    // true asks for default ARGB pixels, so the alpha test below works whatever the image's own
    // model; -1, -1 grabs the whole image.
    PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
    try {
      // grabPixels blocks until done; false means the grab was aborted or failed.
      if (grabber.grabPixels() != true) {
        throw new IOException("Grabber returned false: " + grabber.status());
      }
    }
    catch (InterruptedException e) {
      throw new IOException(e);
    }
    int w = grabber.getWidth();
    int h = grabber.getHeight();
    int[] pix = (int[]) grabber.getPixels();
    // Colour to palette index; every fully transparent pixel has the colour 0.
    LinkedHashMap<Integer, Integer> palette = new LinkedHashMap<Integer, Integer>();
    byte[] indices = new byte[w * h];
    for (int i = 0; i < pix.length; i++) {
      // Any alpha but 0 counts as opaque, and all fully transparent pixels share one entry
      // whatever their RGB.
      int color = (pix[i] >>> 24) == 0 ? 0 : pix[i] | 0xFF000000;
      Integer index = palette.get(color);
      if (index == null) {
        // Checked before adding, so exactly 256 colours pass and the 257th throws before anything
        // is written.
        if (palette.size() == 256) {
          throw new IOException("More than 256 colours");
        }
        index = palette.size();
        palette.put(color, index);
      }
      // Indices 128 to 255 become negative bytes; the byte raster holds them as unsigned, so they
      // read back unchanged.
      indices[i] = index.byteValue();
    }
    int[] cmap = new int[palette.size()];
    for (Integer color : palette.keySet()) {
      cmap[palette.get(color)] = color;
    }
    // -1 tells IndexColorModel there is no transparent index.
    int transparent = palette.containsKey(0) ? palette.get(0) : -1;
    IndexColorModel colorModel = new IndexColorModel(8, cmap.length, cmap, 0, false, transparent, DataBuffer.TYPE_BYTE);
    BufferedImage indexed = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, colorModel);
    indexed.getRaster().setDataElements(0, 0, w, h, indices);
    if (!ImageIO.write(indexed, "gif", out)) {
      throw new IOException("No GIF writer");
    }
  }//esac - encode
}
