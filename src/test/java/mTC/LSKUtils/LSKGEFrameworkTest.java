/*
 * Checks LSKGEFramework's image effects by painting a 60x40 label that holds a 40x30 test image
 * and reading pixels back. Some checks read the painted canvas, others read getImage after
 * painting, since the filters are applied when the label paints. The image is grey with a coloured
 * 10x10 square in its bottom-right corner, so (5,5) shows an effect on flat grey and points at x
 * 30..39, y 20..29 show it on the square.
 */
package mTC.LSKUtils;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LSKGEFrameworkTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * GREY is 102 in each channel; SQUARE is red 200, green 150, blue 50.
   */
  private static final int GREY = 0xFF666666, SQUARE = 0xFFC89632;
  private File file;

  /** A grey 40x30 image with a 10x10 square of another colour in its bottom-right corner. */
  @Before public void writeImage() throws IOException {
    BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(new Color(GREY));
    g.fillRect(0, 0, 40, 30);
    g.setColor(new Color(SQUARE));
    g.fillRect(30, 20, 10, 10);
    g.dispose();
    file = tmp.newFile("image.png");
    ImageIO.write(image, "png", file);
  }

  /**
   * The image is set before the size, and the filter setting is applied last.
   */
  private LSKGEFramework label(File image, Consumer<LSKGEFramework> setting) throws IOException {
    LSKGEFramework label = new LSKGEFramework();
    label.setImage(image);
    label.setSize(60, 40);
    setting.accept(label);
    return label;
  }

  /** Paints on a white canvas, as a window would. */
  static BufferedImage paintOnWhite(int width, int height, Consumer<Graphics> painter) {
    BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = canvas.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, width, height);
    painter.accept(g);
    g.dispose();
    return canvas;
  }

  private static BufferedImage paint(LSKGEFramework label) {
    return paintOnWhite(60, 40, label::paint);
  }

  /**
   * The filter takes effect during paint, so getImage is read only after painting.
   */
  private BufferedImage filtered(Consumer<LSKGEFramework> setting) throws IOException {
    LSKGEFramework label = label(file, setting);
    paint(label);
    return (BufferedImage) label.getImage();
  }

  @Test public void imageEffectsLabel() throws Exception {
    LSKGEFramework label = label(file, l -> l.setNegative(true));
    // Negative turns 102 into 255 - 102 = 153, which is 0x99.
    assertEquals(0xFF999999, paint(label).getRGB(5, 5));
    assertEquals(0xFF999999, ((BufferedImage) label.getImage()).getRGB(5, 5));
    assertEquals(file, label.getImageFile());
    label.removeImage();
    assertNull(label.getImage());
    assertNull(label.getImageFile());
    // With the image removed, the label paints nothing and the white canvas shows.
    assertEquals(0xFFFFFFFF, paint(label).getRGB(5, 5));
  }

  @Test public void cropResizeAndAlignChangeTheImage() throws Exception {
    // A grey pixel at (9,9) shows that the crop keeps the top-left 10x10.
    BufferedImage cropped = filtered(l -> l.cropImage(10, 10));
    assertEquals(10, cropped.getWidth());
    assertEquals(GREY, cropped.getRGB(9, 9));
    // Position 2,2 gives a square pixel at 0,0, so it picks the bottom-right 10x10; position 1,1
    // picks a grey area.
    assertEquals(SQUARE, filtered(l -> l.alignImage(2, 2, 10, 10)).getRGB(0, 0));
    assertEquals(GREY, filtered(l -> l.alignImage(1, 1, 10, 10)).getRGB(9, 9));
    BufferedImage resized = filtered(l -> l.resizeImage(20, 15));
    assertEquals(20, resized.getWidth());
    assertEquals(15, resized.getHeight());
    // undoSizing brings back the original width of 40.
    assertEquals(40, filtered(l -> { l.resizeImage(20, 15); l.undoSizing(); }).getWidth());
  }

  @Test public void filtersChangeTheImage() throws Exception {
    assertEquals(0xFF666699, filtered(l -> l.setBlue(true)).getRGB(5, 5));
    // 0x66 becomes 0x60: 102 drops to 96, which matches clearing the low four bits.
    assertEquals(0xFF606060, filtered(l -> l.setPosturize(true)).getRGB(5, 5));
    assertEquals(0xFF646464, filtered(l -> l.setDither(true)).getRGB(5, 5));
    // The square's channels 200, 150, 50 become 50, 50, 200.
    assertEquals(0xFF3232C8, filtered(l -> l.setHue(Color.BLUE)).getRGB(35, 25));
    BufferedImage edge = filtered(l -> l.setEdge(true));
    // On flat grey the edge filter gives black, while the square's border at x=30 gives a non-zero
    // colour.
    assertEquals(0, edge.getRGB(5, 5) & 0xFFFFFF);
    assertNotEquals(0, edge.getRGB(30, 25) & 0xFFFFFF);
    BufferedImage sharp = filtered(l -> l.setSharpen(true));
    assertEquals(GREY, sharp.getRGB(5, 5));
    // Sharpening leaves flat grey as it is but changes the pixels at the square's edge.
    assertNotEquals(SQUARE, sharp.getRGB(30, 25));
    BufferedImage blurred = filtered(l -> l.setBlur(2));
    assertEquals(GREY, blurred.getRGB(5, 5));
    assertNotEquals(SQUARE, blurred.getRGB(31, 25));

    File many = tmp.newFile("many.png");
    ImageIO.write(LSKImagesTest.gradient(40, 30), "png", many);
    // The 40x30 gradient starts with more than 256 colours, so the reduce check below is
    // meaningful.
    assertTrue(LSKImagesTest.colours((BufferedImage) label(many, l -> {}).getImage()) > 256);
    LSKGEFramework reduced = label(many, l -> l.setReduce(true));
    paint(reduced);
    assertTrue(LSKImagesTest.colours((BufferedImage) reduced.getImage()) <= 256);
  }

  @Test public void alphaFillAndBorderArePainted() throws Exception {
    // Half alpha over white: (102 + 255) / 2 = 178.5, about 0xB2, and the delta of 1 allows for
    // rounding.
    assertEquals(0xB2, paint(label(file, l -> l.setAlpha(0.5f))).getRGB(5, 5) & 0xFF, 1);
    // The hue keeps grey as it is, and the alpha is applied once.
    assertEquals(0xB2, paint(label(file, l -> { l.setAlpha(0.5f); l.setHue(Color.BLUE); })).getRGB(5, 5) & 0xFF, 1);
    BufferedImage filled = paint(label(file, l -> l.setFill(Color.GREEN)));
    // (50,35) lies outside the 40x30 image but inside the 60x40 label, so it shows the fill
    // colour.
    assertEquals(0xFF00FF00, filled.getRGB(50, 35));
    assertEquals(GREY, filled.getRGB(5, 5));
    BufferedImage bordered = paint(label(file, l -> l.setFBorder(Color.BLUE)));
    // Columns 0 and 59 are the label's outer edges, where the border is drawn.
    assertEquals(0xFF0000FF, bordered.getRGB(0, 5));
    assertEquals(0xFF0000FF, bordered.getRGB(59, 5));
    assertEquals(GREY, bordered.getRGB(5, 5));
  }
}
