/*
 * Checks the Swing helpers: LSKText painting, LSKClipboard, the ImageEditorFile singleton, the
 * ImageRenderer and TreeDefRenderer cells, an AbstractTreeModel in a JTree, and LSKOSXOpenHandler
 * passing an open-file event on to an LSKInterface. The text tests paint onto the white 200x40
 * canvas from LSKGEFrameworkTest and locate the drawing by scanning for columns of matching
 * pixels. That way they check colour and alignment without depending on exact font metrics.
 */
package mTC.LSKUtils;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.apple.eawt.Application;

import mTC.LSKUtils.FileExplorer.AbstractTreeModel;
import mTC.LSKUtils.GUIComponents.ImageEditorFile;
import mTC.LSKUtils.GUIComponents.ImageRenderer;
import mTC.LSKUtils.GUIComponents.TreeDefRenderer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LSKComponentsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Calls paintComponent directly, so no window has to be shown. The canvas stays 200x40 whatever
   * size the component has.
   */
  private static BufferedImage paint(LSKText text) {
    return LSKGEFrameworkTest.paintOnWhite(200, 40, text::paintComponent);
  }

  /** The leftmost and rightmost x of the pixels that match, or {-1, -1}. */
  private static int[] columns(BufferedImage image, IntPredicate match) {
    // x is the outer loop, so the first match fixes the leftmost column and every later match
    // moves the rightmost column.
    int[] columns = {-1, -1};
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        if (match.test(image.getRGB(x, y))) {
          columns[0] = columns[0] < 0 ? x : columns[0];
          columns[1] = x;
        }
      }
    }
    return columns;
  }

  private static final IntPredicate BLUE = rgb -> rgb == 0xFF0000FF;
  /**
   * Loose on purpose, to catch antialiased blends of red into white: red must be above 200 and
   * blue below 200. This rules out white, pure blue and green.
   */
  private static final IntPredicate REDDISH = rgb -> (rgb >> 16 & 0xFF) > 200 && (rgb & 0xFF) < 200;

  @Test public void outlinedOrShadowedTextLabel() {
    // Gives bold blue text with a red outline, left-aligned in a 200x40 area.
    LSKText text = new LSKText(Font.BOLD, "outline", "Hello", "serif", "left", 24, Color.BLUE, Color.RED, 200, 40);
    BufferedImage image = paint(text);
    int[] blue = columns(image, BLUE);
    // Left-aligned "Hello" at size 24 ends before x=100.
    assertTrue(blue[1] < 100);
    assertNotEquals(-1, columns(image, REDDISH)[0]);
    text.setType("shadow");
    text.setForeground(Color.GREEN);
    text.setBackground(Color.BLUE);
    text.setFontSize(30);
    image = paint(text);
    // Once the type is shadow and the second colour is blue, no reddish pixel remains, so the
    // earlier red outline is gone.
    assertEquals(-1, columns(image, REDDISH)[0]);
    int[] green = columns(image, rgb -> rgb == 0xFF00FF00);
    // The same word at size 30 must cover more columns than it did at 24.
    assertTrue(green[1] - green[0] > blue[1] - blue[0]);
    text.setAlpha(0.5f);
    // At alpha 0.5, green mixes with the white canvas, so no pixel is exactly 0xFF00FF00.
    assertEquals(-1, columns(paint(text), rgb -> rgb == 0xFF00FF00)[0]);
    text.setText("");
    // Empty text paints nothing at all, not even a background.
    assertEquals(-1, columns(paint(text), rgb -> rgb != 0xFFFFFFFF)[0]);
  }

  @Test public void eachTypeAlignsLeftRightOrCentre() {
    for (String type : new String[] {"outline", "shadow", "plain"}) {
      LSKText text = new LSKText(Font.PLAIN, type, "Hello", "serif", "left", 20, Color.BLUE, Color.RED, 200, 40);
      assertTrue(type, columns(paint(text), BLUE)[1] < 80);
      // Only the plain type leaves no reddish pixel; outline and shadow both draw the red second
      // colour.
      assertEquals(type, type.equals("plain"), columns(paint(text), REDDISH)[0] == -1);
      text.setAlign("right");
      assertTrue(type, columns(paint(text), BLUE)[0] > 120);
      text.setAlign("center");
      int[] centre = columns(paint(text), BLUE);
      // The leftmost plus the rightmost column is about the width when the text is centred: 200
      // means a midpoint near 100, and the bound of 12 allows 6 pixels either way.
      assertTrue(type + Arrays.toString(centre), Math.abs(centre[0] + centre[1] - 200) < 12);
      // After setSize(100, 40) the text centres on 50 even though the canvas is still 200 wide, so
      // alignment follows the component's current size and not the width given to the constructor.
      text.setSize(100, 40);
      centre = columns(paint(text), BLUE);
      assertTrue(type + Arrays.toString(centre), Math.abs(centre[0] + centre[1] - 100) < 12);
    }
  }

  @Test public void clipboardImage() {
    LSKClipboard clipboard = new LSKClipboard();
    BufferedImage image = new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB);
    clipboard.captureScreen(image);
    // assertSame requires the very image that was passed in to come back.
    assertSame(image, clipboard.getClipboardImage());
  }

  @Test public void clipboardWithTextHasNoImage() {
    // Puts text on the system clipboard, so a clipboard with no image must give null; this needs a
    // desktop session.
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("text"), null);
    assertNull(new LSKClipboard().getClipboardImage());
  }

  @Test public void sharedImageFile() {
    File file = new File("theme.png");
    ImageEditorFile.getInstance().setGlobalFile(file);
    // getInstance returns one shared object, so the file set here stays set for later tests in the
    // same JVM.
    assertSame(ImageEditorFile.getInstance(), ImageEditorFile.getInstance());
    assertSame(file, ImageEditorFile.getInstance().getGlobalFile());
  }

  @Test public void imageTableCells() throws Exception {
    File image = tmp.newFile("image.png");
    ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", image);
    File missing = new File(tmp.getRoot(), "missing.png");
    // Row 0 points to an existing file and row 1 to a missing one; column 2 shows add or change
    // and column 3 shows remove.
    JTable table = new JTable(new Object[][] {{"a", "b", image, image}, {"c", "d", missing, missing}},
        new Object[] {"0", "1", "2", "3"});
    // One renderer draws both file columns, so each cell must undo what the one before it set.
    ImageRenderer renderer = new ImageRenderer(true);
    table.getColumnModel().getColumn(2).setCellRenderer(renderer);
    table.getColumnModel().getColumn(3).setCellRenderer(renderer);
    table.setSize(300, 40);
    // Painting the whole table first lets every cell run through the shared renderer, so the
    // prepareRenderer checks below catch any state left over from the cell before.
    table.paint(new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB).getGraphics());

    JLabel cell = (JLabel) table.prepareRenderer(renderer, 0, 2);
    assertEquals("Change", cell.getText());
    // The tooltip gives the file name, its length in bytes, and width x height read from the file.
    assertEquals("image.png (" + image.length() + " bytes) 7x5", cell.getToolTipText());
    cell = (JLabel) table.prepareRenderer(renderer, 0, 3);
    assertEquals("Remove image.png?", cell.getToolTipText());
    // The icon description ends with a classpath resource path, which shows where the icon was
    // loaded from.
    assertTrue(((ImageIcon) cell.getIcon()).getDescription().endsWith("/mTC/LSKImages/lsk/remove.png"));
    assertEquals("", cell.getText());
    assertEquals(table.getBackground(), cell.getBackground());
    // Column 3 set an icon, and column 2 must clear it again.
    assertNull(((JLabel) table.prepareRenderer(renderer, 0, 2)).getIcon());

    cell = (JLabel) table.prepareRenderer(renderer, 1, 2);
    assertEquals("Add+", cell.getText());
    assertEquals("No image...", cell.getToolTipText());
    cell = (JLabel) table.prepareRenderer(renderer, 1, 3);
    assertEquals("No image to remove...", cell.getToolTipText());
    assertTrue(((ImageIcon) cell.getIcon()).getDescription().endsWith("/mTC/LSKImages/lsk/remove-na.png"));
    assertEquals("", cell.getText());
  }

  @Test public void phoneModelTreeCells() throws Exception {
    // The icons go in LSKDef/icons under the folder handed to TreeDefRenderer. Their widths of 7,
    // 9 and 11 differ, so the icon's width tells which file was used.
    File icons = tmp.newFolder("LSKDef", "icons");
    ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", new File(icons, "NK6600.png"));
    ImageIO.write(new BufferedImage(9, 4, BufferedImage.TYPE_INT_RGB), "png", new File(icons, "SEK750.png"));
    ImageIO.write(new BufferedImage(11, 3, BufferedImage.TYPE_INT_RGB), "png", new File(icons, "SEK700.png"));
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Phones");
    // A leaf without an icon of its own gets the SEK700 icon.
    String[][] phones = {{"Nokia", "6600"}, {"Sony Ericsson", "K750"}, {"Other", "K750"}, {"Nokia", "3310"}};
    for (String[] phone : phones) {
      DefaultMutableTreeNode vendor = new DefaultMutableTreeNode(phone[0]);
      vendor.add(new DefaultMutableTreeNode(phone[1]));
      root.add(vendor);
    }
    JTree tree = new JTree(root);
    TreeDefRenderer renderer = new TreeDefRenderer(tmp.getRoot().toURI().toURL());
    tree.setCellRenderer(renderer);
    // The second and third leaves differ only in their parent, yet both expect the 9-wide icon, so
    // the parent's name does not choose it.
    int[] widths = {7, 9, 9, 11};
    for (int i = 0; i < 4; i++) {
      Object leaf = root.getChildAt(i).getChildAt(0);
      // Asks for a leaf, unselected and collapsed, at row 2.
      JLabel cell = (JLabel) renderer.getTreeCellRendererComponent(tree, leaf, false, false, true, 2, false);
      assertEquals(phones[i][0], widths[i], cell.getIcon().getIconWidth());
    }
  }

  @Test public void treeModelBase() {
    final String[] phones = {"6600", "K750"};
    AbstractTreeModel model = new AbstractTreeModel() {
      public Object getRoot() { return "Phones"; }
      public Object getChild(Object parent, int index) { return phones[index]; }
      // Comparing with == works because string literals are interned, so "Phones" here is the same
      // object that getRoot returns.
      public int getChildCount(Object parent) { return parent == "Phones" ? phones.length : 0; }
      public boolean isLeaf(Object node) { return node != "Phones"; }
      public void valueForPathChanged(TreePath path, Object newValue) { }
      public int getIndexOfChild(Object parent, Object child) { return Arrays.asList(phones).indexOf(child); }
      public void addTreeModelListener(TreeModelListener l) { }
      public void removeTreeModelListener(TreeModelListener l) { }
    };
    JTree tree = new JTree(model);
    tree.expandRow(0);
    // Expanding the root shows three rows: the root and its two children.
    assertEquals(3, tree.getRowCount());
    assertEquals("K750", tree.getPathForRow(2).getLastPathComponent());
  }

  @Test public void dockOpen() {
    Object[] opened = new Object[5];
    // A lambda can stand in for LSKInterface because it declares one abstract method.
    LSKOSXOpenHandler.registerOpenHandler((file, flag1, flag2, flag3, flag4) -> {
      opened[0] = file;
      opened[1] = flag1;
      opened[2] = flag2;
      opened[3] = flag3;
      opened[4] = flag4;
    });
    Application.getApplication().openFile("/themes/dropped.nth");
    // The handler must turn the path into a File and pass the flags true, true, false, false.
    assertArrayEquals(new Object[] {new File("/themes/dropped.nth"), true, true, false, false}, opened);
  }
}
