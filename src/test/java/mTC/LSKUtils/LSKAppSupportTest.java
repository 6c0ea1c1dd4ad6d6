/*
 * Exercises LSKAppSupport's text, colour, date, theme-XML and file helpers under JUnit 4, and
 * writes its files only inside a TemporaryFolder. The assertions compare exact output strings, so
 * any change to spacing, case or escaping makes a test fail.
 */
package mTC.LSKUtils;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LSKAppSupportTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private LSKAppSupport appSupport = new LSKAppSupport();

  @Test public void textAndColourHelpers() {
    // A letter that follows a non-letter is upper-cased, so the s after the apostrophe gives
    // "World'S" and the n after the digit gives "2Nd".
    assertEquals("Hello World'S 2Nd", appSupport.printCapitalized("hello world's 2nd"));
    // All five XML special characters are escaped, and the ampersands that the new entities bring
    // in are not escaped a second time.
    assertEquals("&lt;a b=&quot;&amp;&apos;&quot;&gt;", appSupport.xmlFixText("<a b=\"&'\">"));
    // Each channel becomes two lower-case hex digits with zero padding, so 10 gives "0a".
    assertEquals("0aff05", appSupport.getHexString(new Color(10, 255, 5)));
    assertEquals("png", appSupport.getExtension("photo.PNG"));
    assertEquals("bmp", appSupport.getExtension(new File("dir/a.Bmp")));
    assertTrue(appSupport.conflicts("ff0000", "f00a00"));
    Date now = new Date();
    // The test formats the same moment in English, so a run that crosses midnight between new
    // Date() and the call can fail.
    assertEquals(new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH).format(now), appSupport.getDate());
    assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(now), appSupport.getLDate());
    assertTrue(appSupport.getTime().matches("\\d\\d:\\d\\d"));
  }

  @Test public void extensionNeedsTextOnBothSidesOfTheLastDot() {
    // ".profile" has nothing before the dot, "a." has nothing after it, and "" and "noext" have no
    // dot; each must give null through both overloads.
    for (String name : new String[] {".profile", "a.", "", "noext"}) {
      assertNull(name, appSupport.getExtension(name));
      assertNull(name, appSupport.getExtension(new File(name)));
    }
    // Only the text after the last dot counts, and it is lower-cased.
    assertEquals("gz", appSupport.getExtension("a.tar.GZ"));
  }

  @Test public void coloursConflictWithinADistanceOfTwenty() {
    // 0x14 is 20 and conflicts, while 0x15 is 21 and does not, so a distance of exactly 20 still
    // counts as a conflict.
    assertTrue(appSupport.conflicts("000000", "140000"));
    assertFalse(appSupport.conflicts("000000", "150000"));
    assertFalse(appSupport.conflicts("ff0000", "0000ff"));
    // Text that is not hex, or empty text, must give false rather than throw.
    assertFalse(appSupport.conflicts("red", "ff0000"));
    assertFalse(appSupport.conflicts("", "ff0000"));
  }

  @Test public void themeXml() {
    // A bare name goes into a colors element with display="main", and "(menu_item[3]) x" goes into
    // a menu_item element with item_id="3". The "_image" ending is cut from attribute names, and
    // the second argument is placed just before </theme>.
    String nth = appSupport.getNTHXML("2.0", "<extra/>\n",
        new Vector(Arrays.asList("bg_color", "(menu_item[3]) icon_image", "(idle) wallpaper_image")),
        new Vector(Arrays.asList("Color", "Image", "Image")),
        new Vector(Arrays.asList("ff0000", "a.png", "w.png")), "3.1", "1.2");
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE theme PUBLIC \"-//NOKIA//DTD THEME 2.0//EN\" \"theme.dtd\">\n"
        + "<!-- myThemeCreator (mTC 3.1) - Lasyk Framework v(1.2) -->\n"
        + "<theme name=\"\" version=\"2.0\">\n"
        + "<colors \n display=\"main\"\n bg_color=\"ff0000\"\n />\n"
        + "<menu_item \n item_id=\"3\"\n icon=\"a.png\"\n />\n"
        + "<idle \n wallpaper=\"w.png\"\n />\n"
        + "<extra/>\n</theme>", nth);
    // Each name becomes an element whose attribute is named by its type and holds its value, and
    // the empty second argument adds nothing.
    String thm = appSupport.getTHMXML("4.5", "", new Vector(Arrays.asList("Background", "Text")),
        new Vector(Arrays.asList("Color", "Color")), new Vector(Arrays.asList("#ff0000", "#000000")), "3.1", "1.2");
    assertEquals("<?xml version=\"1.0\" ?>\n<!-- myThemeCreator (mTC 3.1) - Lasyk Framework v(1.2) -->\n"
        + "<Sony_Ericsson_theme version=\"4.5\">\n   <Background Color=\"#ff0000\"/>\n"
        + "   <Text Color=\"#000000\"/>\n</Sony_Ericsson_theme>", thm);
  }

  @Test public void nthXmlGroupsAttributesByElement() {
    String nth = appSupport.getNTHXML("2.0", "",
        new Vector(Arrays.asList("fg_color", "(menu_item[3]) icon", "(idle) logo", "(menu_item[4]) icon",
            "bg_color", "(menu_item[3]) text", "(idle) clock", "(sk) a", "ungrouped_entry", "(idle) extra")),
        new Vector(Arrays.asList("Color", "Image", "Image", "Image", "Color", "Text", "Image", "Image", "Image")),
        new Vector(Arrays.asList("111111", "a.png", "l.png", "b.png", "222222", "Hi", "c.png", "s.png", "u.png", "x.png")),
        "3.1", "1.2");
    // Entries for the same element and id are merged into one element in the order they first
    // appear, while menu_item 3 and 4 stay separate.
    assertTrue(nth.contains("<colors \n display=\"main\"\n fg_color=\"111111\"\n bg_color=\"222222\"\n />\n"));
    assertTrue(nth.contains("<menu_item \n item_id=\"3\"\n icon=\"a.png\"\n text=\"Hi\"\n />\n"));
    assertTrue(nth.contains("<menu_item \n item_id=\"4\"\n icon=\"b.png\"\n />\n"));
    assertTrue(nth.contains("<idle \n logo=\"l.png\"\n clock=\"c.png\"\n />\n"));
    assertTrue(nth.contains("<sk \n a=\"s.png\"\n />\n"));
    // An entry without a group is dropped, and so is an entry past the end of the shortest vector.
    assertFalse(nth.contains("u.png"));
    // x.png is the tenth value, but the types vector has only nine entries.
    assertFalse(nth.contains("x.png"));
  }

  @Test public void fileHelpers() throws Exception {
    byte[] bytes = new byte[2500];
    Arrays.fill(bytes, (byte) 'x');
    File first = new File(tmp.getRoot(), "first.txt");
    appSupport.copyFile(new ByteArrayInputStream(bytes), first);
    File second = new File(tmp.getRoot(), "second.txt");
    appSupport.copyFile(first, second);
    assertArrayEquals(bytes, Files.readAllBytes(second.toPath()));
    // 2500 bytes becomes "2 KB", so the fraction is dropped and not rounded up.
    assertEquals("2 KB", appSupport.getSize(second));

    File text = tmp.newFile("theme.xml");
    Files.write(text.toPath(), "a-b\r\nb-c\n".getBytes());
    // The pairs are applied in order: "-" to "b" gives "abb" and "bbc", then "b" to "X" gives
    // "aXX" and "XXc". The CRLF is also expected to come back as a bare newline, with no trailing
    // newline.
    LSKAppSupport.readReplace(text.getPath(), new String[] {"-", "b"}, new String[] {"b", "X"});
    assertEquals("aXX\nXXc", new String(Files.readAllBytes(text.toPath())));

    assertEquals(second.getAbsolutePath(), appSupport.getUnixFileStructure(second));
  }

  @Test public void sizeIsInWholeThousandsOfBytes() throws Exception {
    File file = tmp.newFile();
    Files.write(file.toPath(), new byte[999]);
    // 999 bytes stays in bytes and 1000 becomes 1 KB, so a KB here is 1000 bytes, not 1024.
    assertEquals("999 bytes", appSupport.getSize(file));
    Files.write(file.toPath(), new byte[1000]);
    assertEquals("1 KB", appSupport.getSize(file));
  }
}
