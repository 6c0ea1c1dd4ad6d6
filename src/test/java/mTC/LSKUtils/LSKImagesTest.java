/*
 * Tests the image helpers of LSKAppSupport and Quantize: loading, with BMPReader taking BMPs that
 * ImageIO rejects, resizing and colour reduction to files, and capturing components or screen
 * areas. The inputs are built in code: a gradient with many colours, hand-assembled BMPs, and a
 * red undecorated frame. Their expected pixels are therefore known exactly, and the capture tests
 * need a real display.
 */
package mTC.LSKUtils;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mTC.LSKUtils.Encoders.Quantize;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LSKImagesTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private LSKAppSupport appSupport = new LSKAppSupport();
  private static final int RED = 0xFFFF0000;
  private JFrame frame;

  /** An opaque image of w times h different colours. */
  static BufferedImage gradient(int w, int h) {
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        // Red steps with x, green with y, and blue with (x + y) * 4 mod 256.
        image.setRGB(x, y, x * 255 / w << 16 | y * 255 / h << 8 | (x + y) * 4 % 256);
      }
    }
    return image;
  }

  /**
   * Counts distinct ARGB values.
   */
  static int colours(BufferedImage image) {
    HashSet<Integer> colours = new HashSet<Integer>();
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        colours.add(image.getRGB(x, y));
      }
    }
    return colours.size();
  }

  File write(String name, BufferedImage image) throws IOException {
    File file = new File(tmp.getRoot(), name);
    // The ImageIO format is the name's extension, for example png for "a.png".
    ImageIO.write(image, appSupport.getExtension(name), file);
    return file;
  }

  private static int bmpColour(int x, int y) {
    // Red is fixed at 200, green is y * 100 and blue is x * 50, which gives six different colours
    // for a 3x2 image.
    return 0xFF000000 | 200 << 16 | y * 100 << 8 | x * 50;
  }

  /** A 3x2 BMP, rows bottom-up, whose info header has the given size; 8 bits use a palette. */
  File bmp(String name, int headerSize, int bits, int compression) throws IOException {
    // Rows are padded to 4 bytes: 24 bits gives (72 + 31) / 32 * 4 = 12, and 8 bits gives (24 +
    // 31) / 32 * 4 = 4. Eight palette entries of 4 bytes add 32 to the offset.
    int row = (3 * bits + 31) / 32 * 4, offset = 14 + headerSize + (bits == 8 ? 32 : 0);
    ByteBuffer data = ByteBuffer.allocate(offset + row * 2).order(ByteOrder.LITTLE_ENDIAN);
    // The fields come at the offsets that BMPReader reads: file size, reserved, data offset, info
    // header size, width 3, height 2, planes, bit count and compression. A positive height means
    // the rows are bottom-up.
    data.put((byte) 'B').put((byte) 'M').putInt(data.capacity()).putInt(0).putInt(offset).putInt(headerSize)
        .putInt(3).putInt(2).putShort((short) 1).putShort((short) bits).putInt(compression);
    for (int i = 0; i < 8 && bits == 8; i++) {
      // Palette index i holds the colour for x = i & 3 and y = i >> 2, so indices 3 and 7 are
      // never used.
      data.putInt(14 + headerSize + i * 4, bmpColour(i & 3, i >> 2) & 0xFFFFFF);
    }
    for (int y = 0; y < 2; y++) {
      for (int x = 0; x < 3; x++) {
        // (1 - y) stores row 1 first, which is the bottom-up order.
        int at = offset + (1 - y) * row, colour = bmpColour(x, y);
        if (bits == 8) {
          data.put(at + x, (byte) (y * 4 + x));
        } else {
          // Bytes go blue, green, red, the order BMPReader reads back.
          data.put(at + 3 * x, (byte) colour).put(at + 3 * x + 1, (byte) (colour >> 8)).put(at + 3 * x + 2, (byte) (colour >> 16));
        }
      }
    }
    File file = new File(tmp.getRoot(), name);
    Files.write(file.toPath(), data.array());
    return file;
  }

  /** A red 40x30 panel, shown at 100,100 on the screen: a component paints only when shown. */
  private JPanel showRedPanel() {
    JPanel panel = new JPanel();
    panel.setBackground(Color.RED);
    frame = new JFrame();
    // With no decorations, the panel fills the whole 40x30 area starting at 100,100.
    frame.setUndecorated(true);
    frame.add(panel);
    frame.setBounds(100, 100, 40, 30);
    frame.setVisible(true);
    return panel;
  }

  @After public void closeFrame() {
    if (frame != null) {
      frame.dispose();
    }
  }

  @Test public void loadAnImage() throws Exception {
    BufferedImage source = gradient(30, 20);
    File png = write("a.png", source);
    assertEquals(source.getRGB(7, 5), ((BufferedImage) appSupport.getImage(png)).getRGB(7, 5));
    ImageIcon icon = appSupport.createImageIcon(png, "a picture");
    assertEquals(30, icon.getIconWidth());
    assertEquals("a picture", icon.getDescription());
    assertEquals(30, appSupport.getImageWidth(png));
    assertEquals(20, appSupport.getImageHeight(png));
    Image toolkitImage = Toolkit.getDefaultToolkit().createImage(png.getPath());
    // Both waits must report true once the toolkit image has loaded.
    assertTrue(LSKAppSupport.waitForImage(toolkitImage, new JLabel()));
    assertTrue(LSKAppSupport.waitForImages(new Image[] {toolkitImage}, new JLabel()));
    BufferedImage copy = appSupport.toBufferedImage(toolkitImage, true);
    assertEquals(BufferedImage.TYPE_INT_ARGB, copy.getType());
    assertEquals(source.getRGB(29, 19), copy.getRGB(29, 19));
    // A missing file gives a null icon, not an exception.
    assertNull(appSupport.createImageIcon(new File(tmp.getRoot(), "missing.png"), "none"));
  }

  @Test public void bmpThatImageIORejectsIsReadByBMPReader() throws Exception {
    // A 64-byte info header makes ImageIO throw, so correct pixels from getImage show that another
    // reader handled the file.
    for (File file : new File[] {bmp("os2.bmp", 64, 24, 0), bmp("os2-8.bmp", 64, 8, 0)}) {
      try {
        ImageIO.read(file);
        fail("ImageIO read " + file);
      } catch (IOException expected) {
      }
      BufferedImage image = (BufferedImage) appSupport.getImage(file);
      for (int x = 0; x < 3; x++) {
        for (int y = 0; y < 2; y++) {
          assertEquals(file + " " + x + "," + y, bmpColour(x, y), image.getRGB(x, y));
        }
      }
      assertEquals(3, appSupport.createImageIcon(file, "bmp").getIconWidth());
    }
    // Compression 1 is not supported, and getImage returns null.
    assertNull(appSupport.getImage(bmp("rle.bmp", 64, 8, 1)));
    File truncated = bmp("short.bmp", 64, 24, 0);
    // The 24-bit pixel data starts at 14 + 64 = 78 and needs 24 bytes, so cutting the file to 80
    // bytes makes reads run past the end, and getImage must give null.
    Files.write(truncated.toPath(), Arrays.copyOf(Files.readAllBytes(truncated.toPath()), 80));
    assertNull(appSupport.getImage(truncated));
  }

  @Test public void resizeAnImageFile() throws Exception {
    File small = appSupport.resize(write("a.png", gradient(40, 30)), 20, 15, "small", tmp.newFolder(), false);
    // The output takes the given name plus the source's extension.
    assertEquals("small.png", small.getName());
    BufferedImage image = ImageIO.read(small);
    assertEquals(20, image.getWidth());
    assertEquals(15, image.getHeight());
  }

  private File shrink(boolean reduce, File image, String name) {
    File folder = new File(tmp.getRoot(), "out");
    return reduce ? appSupport.reduceFile(image, 20, 15, name, folder, 16) : appSupport.resize(image, 20, 15, name, folder, false);
  }

  @Test public void resizeAndReduceWriteEachFormat() throws Exception {
    BufferedImage fewColours = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
    fewColours.getGraphics().fillRect(0, 0, 20, 30);
    File gif = write("few.gif", fewColours);
    File bmp = bmp("os2.bmp", 64, 24, 0);
    File jpg = write("photo.jpg", gradient(40, 30));
    for (boolean reduce : new boolean[] {false, true}) {
      File out = shrink(reduce, gif, "gif" + reduce);
      assertEquals("gif" + reduce + ".gif", out.getName());
      assertEquals(20, ImageIO.read(out).getWidth());
      out = shrink(reduce, bmp, "bmp" + reduce);
      // A BMP source comes out as PNG.
      assertEquals("bmp" + reduce + ".png", out.getName());
      assertEquals(15, ImageIO.read(out).getHeight());
      out = shrink(reduce, jpg, "jpg" + reduce);
      assertEquals("jpg" + reduce + ".jpg", out.getName());
      assertEquals(20, ImageIO.read(out).getWidth());
      // A missing input gives null from both resize and reduce.
      assertNull(shrink(reduce, new File(tmp.getRoot(), "missing.png"), "missing"));
    }
    // Scaling a GIF of 256 colours blends them into more than a GIF can hold, so PNG is written.
    BufferedImage noise = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < 64 * 64; i++) {
      noise.setRGB(i % 64, i / 64, (i * 7 + i / 64 * 13) % 256 * 0x010305 & 0xFFFFFF);
    }
    File out = appSupport.resize(write("noise.gif", noise), 45, 45, "noise", tmp.newFolder(), false);
    // The source is a GIF but the output is PNG, as the comment above explains.
    assertEquals("noise.png", out.getName());
    assertTrue(colours(ImageIO.read(out)) > 256);
  }

  @Test public void reduceColours() throws Exception {
    // Without target sizes, reduceFile keeps the original 64x64.
    File reduced = appSupport.reduceFile(write("a.png", gradient(64, 64)), "reduced", tmp.newFolder(), 16);
    assertEquals("reduced.png", reduced.getName());
    BufferedImage image = ImageIO.read(reduced);
    assertEquals(64, image.getWidth());
    int colours = colours(image);
    assertTrue(colours + " colours", colours > 1 && colours <= 16);
    // Reducing in memory must also respect the colour limit of 8.
    assertTrue(colours(appSupport.reducedBufferedImage(gradient(64, 64), 8)) <= 8);

    JPanel panel = showRedPanel();
    // The shown red panel must still be pure red after reduction to 4 colours.
    assertEquals(RED, ImageIO.read(appSupport.reduceComponent(panel, tmp.newFile("panel.png"), 4)).getRGB(20, 15));
    assertEquals(RED, appSupport.reduceScreenPreview(panel, 4).getRGB(39, 29));
  }

  @Test public void quantizeKeepsFewColoursAndReducesMany() throws Exception {
    // Transparent black, opaque red and a half-transparent colour. With fewer colours than the
    // limit, every colour keeps a box of its own, and the box average gives it back unchanged.
    int[] few = {0x00000000, 0xFFFF0000, 0x80112233};
    int[][] pixels = new int[4][3];
    for (int x = 0; x < 4; x++) {
      for (int y = 0; y < 3; y++) {
        pixels[x][y] = few[(x + y) % 3];
      }
    }
    int[] palette = Quantize.quantizeImage(pixels, 16);
    // Splitting stops once the box count reaches the three distinct colours.
    assertEquals(3, palette.length);
    for (int x = 0; x < 4; x++) {
      for (int y = 0; y < 3; y++) {
        assertEquals(few[(x + y) % 3], palette[pixels[x][y]]);
      }
    }

    BufferedImage image = gradient(50, 40);
    // getPixels gives the pixels[x][y] layout that quantizeImage expects.
    pixels = LSKAppSupport.getPixels(image);
    palette = Quantize.quantizeImage(pixels, 16);
    assertEquals(16, palette.length);
    for (int x = 0; x < 50; x++) {
      for (int y = 0; y < 40; y++) {
        int colour = image.getRGB(x, y);
        for (int other : palette) {
          // Each pixel must map to a palette entry at least as close as any other entry; ties are
          // allowed.
          assertTrue(distance(colour, palette[pixels[x][y]]) <= distance(colour, other));
        }
      }
    }
  }

  /**
   * The squared distance over all four channels, alpha included, the same measure Quantize.nearest
   * uses.
   */
  private static int distance(int a, int b) {
    int sum = 0;
    for (int shift = 0; shift < 32; shift += 8) {
      int d = (a >>> shift & 0xFF) - (b >>> shift & 0xFF);
      sum += d * d;
    }
    return sum;
  }

  @Test public void captureAComponentOrTheScreen() throws Exception {
    JPanel panel = showRedPanel();
    File png = new File(tmp.getRoot(), "capture.png");
    assertTrue(appSupport.captureScreenPreview(panel, png.getPath(), "PNG"));
    assertEquals(RED, ImageIO.read(png).getRGB(5, 5));
    File jpg = new File(tmp.getRoot(), "capture.jpg");
    assertTrue(appSupport.captureScreenPreview(panel, jpg.getPath(), "JPG"));
    // JPG is lossy, so the red only has to come within a squared distance of 100.
    assertTrue(distance(RED, ImageIO.read(jpg).getRGB(5, 5)) < 100);

    BufferedImage alpha = LSKAppSupport.createImage(panel, true);
    assertEquals(BufferedImage.TYPE_INT_ARGB, alpha.getType());
    assertEquals(RED, alpha.getRGB(39, 29));
    // Casting to Component picks the other overload, which is expected to give an opaque RGB
    // image.
    BufferedImage opaque = LSKAppSupport.createImage((Component) panel, true);
    assertEquals(BufferedImage.TYPE_INT_RGB, opaque.getType());
    assertEquals(RED, opaque.getRGB(0, 0));
    BufferedImage part = LSKAppSupport.Get_JComponent_Image(panel, new Rectangle(0, 0, 10, 5));
    assertEquals(10, part.getWidth());
    assertEquals(RED, part.getRGB(9, 4));
    // A 10x10 area at 30,20 reaches the panel's bottom-right corner.
    assertEquals(RED, LSKAppSupport.Get_JComponent_Image(panel, new Rectangle(30, 20, 10, 10)).getRGB(0, 0));
    BufferedImage scaled = appSupport.getScaledInstance(part, 20, 10, null);
    assertEquals(20, scaled.getWidth());
    assertEquals(RED, scaled.getRGB(19, 9));

    // Waits for the event queue and a short time so the frame is on screen before screen pixels
    // are read.
    new Robot().waitForIdle();
    Thread.sleep(500);
    // 110,110 in screen coordinates lies inside the frame placed at 100,100.
    BufferedImage screen = appSupport.createImage(panel, 110, 110, 10, 10);
    assertEquals(10, screen.getWidth());
    assertEquals(RED, screen.getRGB(5, 5));
  }
}
