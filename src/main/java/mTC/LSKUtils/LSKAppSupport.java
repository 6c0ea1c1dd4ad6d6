package mTC.LSKUtils;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import mTC.LSKUtils.Encoders.BMPReader;
import mTC.LSKUtils.Encoders.GifEncoder;
import mTC.LSKUtils.Encoders.Quantize;

public class LSKAppSupport {

  public static void main(String args[]) {
    return;
  }
  
  /**
   * Returns a string beginning each word with Capitals
   * 
   * @param str
   * The inital string
   * @return 
   * The converted string
   */
  public String printCapitalized(String str) {
		char ch, prevCh = '.';
		String strNew = "";
		for (int i = 0; i < str.length(); i++) {
			ch = str.charAt(i);
			// A letter is capitalised when the character before it is not a letter. prevCh starts
			// as '.', so the first letter of the string is always capitalised, and so is a letter
			// right after a digit or apostrophe.
			if (Character.isLetter(ch) && !Character.isLetter(prevCh)) {
				strNew += Character.toUpperCase(ch);
			}
			else {
				strNew += ch;
      }
			prevCh = ch;
		}
		return strNew;
  }//esac
  
  public String getUnixFileStructure(File file) {
    int index = 1;
    // The index skips over leading ':' and '\' characters in the parent path, starting at
    // character 1. A file with no parent makes getParentFile() return null, which throws.
    while (file.getParentFile().toString().charAt(index) == ':' || file.getParentFile().toString().charAt(index) == '\\') {
      ++index;
    }
    // The path keeps its native separators after the prefix; only the leading separator is added.
    return File.separatorChar+file.getAbsolutePath().substring(index);
  }
  
  /**
   * Makes the string content XML ready
   * 
   * @param   string The string to be modified
   * @return  The modified string
   */
  public String xmlFixText(String string) {
		/*
		* &   -   &amp;
		* <   -   &lt;
		* >   -   &gt;
		* "   -   &quot;
		* '   -   &apos;
		*/
		string = string.replaceAll("&","&amp;");
		string = string.replaceAll("<","&lt;");
		string = string.replaceAll(">","&gt;");
		string = string.replaceAll("\"","&quot;");
		string = string.replaceAll("'","&apos;");
		return string;
  }//esac - xmlFixText
  
  /**
   * Returns a .NTH XML compatible string
   * 
   * @param themeVersion
   * The version of the theme
   * @param addString
   * The additional strings to be added inside theme tags
   * @param defVector
   * The definitions.
   * @param typVector
   * The type of definitions.
   * @param valVector
   * The values.
   * @param mTCRelease
   * The release version of mTC
   * @param framework
   * The version of the framework being used
   */
  public String getNTHXML(String themeVersion, String addString, Vector defVector, Vector typVector, Vector valVector, String mTCRelease, String framework) {
    Enumeration def = defVector.elements();
    Enumeration typ = typVector.elements();
    Enumeration val = valVector.elements();
    String strValue, strType, strDef, tmpDef, appendXml = "", colorXml = "", imageXml = "";
    Hashtable imageMenuHash = new Hashtable();
    Hashtable imageHash = new Hashtable();
    // The three vectors are walked in step, and the loop stops at the end of the shortest one, so
    // extra entries in the longer vectors are ignored.
    while (def.hasMoreElements() && typ.hasMoreElements() && val.hasMoreElements()) {
      strValue = val.nextElement().toString();
      try {
        // This decodes the default-charset bytes as UTF-8, which changes only non-ASCII text. Any
        // failure keeps the original value.
        strValue = new String(strValue.getBytes(), "UTF-8");
      }
      catch (Exception e) {}
      strType = typ.nextElement().toString();
      strDef = def.nextElement().toString().replace("_image", "");
      if (strType.equals("Color")) {
        colorXml += " " + strDef + "=\"" + strValue + "\"\n";
      }
      else {
        // The test skips character 0, so "(menu_item[3])x" matches; the text between that first
        // character and ")" becomes the group key.
        if (strDef.startsWith("menu_item", 1)) {
          // The attribute name starts two characters after ")", so a key like "(menu_item[3])
          // icon" yields the attribute "icon". Attributes with the same group key build up, one
          // line each, into a single element.
          tmpDef = " " + strDef.substring(strDef.indexOf(")")+2, strDef.length()) + "=\"" + strValue +"\"\n";
          if (imageMenuHash.containsKey(strDef.substring(1, strDef.indexOf(")"))) && strDef.substring(1, strDef.indexOf(")")) != null) {
            tmpDef = imageMenuHash.get(strDef.substring(1, strDef.indexOf(")"))).toString() + tmpDef;
            imageMenuHash.put(strDef.substring(1, strDef.indexOf(")")), tmpDef);
          }
          else {          
            imageMenuHash.put(strDef.substring(1, strDef.indexOf(")")), tmpDef);
          }
        }
        else {
          // This is built before the ")" test; with no ")", indexOf gives -1 and the substring
          // starts at character 1. The result is thrown away because such entries are added to
          // neither table.
          tmpDef = " " + strDef.substring(strDef.indexOf(")")+2, strDef.length()) + "=\"" + strValue +"\"\n";
          if (strDef.contains(")")) {
            if (imageHash.containsKey(strDef.substring(1, strDef.indexOf(")")))) {
              tmpDef = imageHash.get(strDef.substring(1, strDef.indexOf(")"))).toString() + tmpDef;
              imageHash.put(strDef.substring(1, strDef.indexOf(")")), tmpDef);
            }
            else {          
              imageHash.put(strDef.substring(1, strDef.indexOf(")")), tmpDef);
            }
          }
        }
      }
    }
    appendXml += "<colors \n display=\"main\"\n" + colorXml + " />\n";
    // Hashtable enumeration order is not insertion order, so the order of elements in the output
    // can differ from the order of the definitions.
    for (Enumeration e = imageMenuHash.keys(); e.hasMoreElements();) {
      String key = e.nextElement().toString();
      String elem = imageMenuHash.get(key).toString();
      // Menu keys must contain "[" and "]"; the text before "[" is the tag name and the text
      // between them is the item_id, so "menu_item[3]" gives <menu_item item_id="3">.
      String keyTitle = key.substring(0, key.indexOf("["));
      String keyID = key.substring(key.indexOf("[")+1, key.indexOf("]"));
      appendXml += "<" + keyTitle + " \n" + " item_id=\"" + keyID + "\"\n" + elem + " />\n";
    }
    for (Enumeration e = imageHash.keys(); e.hasMoreElements();) {
      String key = e.nextElement().toString();
      String elem = imageHash.get(key).toString();
      appendXml += "<" + key + " \n" + elem + " />\n";
    }
    appendXml += addString;
    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
         "<!DOCTYPE theme PUBLIC \"-//NOKIA//DTD THEME 2.0//EN\" \"theme.dtd\">\n" +
        "<!-- myThemeCreator (mTC "+mTCRelease+") - Lasyk Framework v("+framework+") -->\n" +
        "<theme name=\"\" version=\""+themeVersion+"\">\n" +
        appendXml +
        "</theme>";
    return xml;
  }//esac - getNTHXML
  
  /**
   * Returns a .THM XML compatible string
   * 
   * @param themeVersion
   * The version of the theme
   * @param addString
   * The additional strings to be added inside theme tags
   * @param defVector
   * The definitions.
   * @param typVector
   * The type of definitions.
   * @param valVector
   * The values.
   * @param mTCRelease
   * The version of mTC
   * @param framework
   * The version of Lasyk Framework being used
   */
  public String getTHMXML(String themeVersion, String addString, Vector defVector, Vector typVector, Vector valVector, String mTCRelease, String framework) {
    Enumeration def = defVector.elements();
    Enumeration typ = typVector.elements();
    Enumeration val = valVector.elements();
    String appendXml = "";
    while (def.hasMoreElements() && typ.hasMoreElements() && val.hasMoreElements()) {
      appendXml += "   <" + def.nextElement().toString() + " " + typ.nextElement().toString() + "=\"" + val.nextElement().toString() + "\"/>\n";
    }
    appendXml += addString;
    String xml = "<?xml version=\"1.0\" ?>\n" +
          "<!-- myThemeCreator (mTC "+mTCRelease+") - Lasyk Framework v("+framework+") -->\n" +
          "<Sony_Ericsson_theme version=\"" + themeVersion + "\">\n" +
          appendXml +
          "</Sony_Ericsson_theme>";
    return xml;
  }//esac - getTHMXML
  
  /**
   * Returns a hex string based on the RGB values.
   * 
   * @param color The colour to convert.
   * @return The hex string.
   */
  public String getHexString(Color color) {
    String sRed, sGreen, sBlue;
    String returnHex;
    try {
      sRed = Integer.toHexString(color.getRed());
			// Each channel is 0-255, so the hex form has at most two digits. Single digits are
			// zero-padded, so red 10 gives "0a" and the whole string is always six characters.
			if (sRed.length() < 2) {
        sRed = "0"+sRed;
      }
      sGreen = Integer.toHexString(color.getGreen());
			if (sGreen.length() < 2) {
        sGreen = "0"+sGreen;
      }
      sBlue = Integer.toHexString(color.getBlue());
			if (sBlue.length() < 2) {
        sBlue = "0"+sBlue;
      }
      returnHex = sRed+sGreen+sBlue;
      return returnHex.toLowerCase();
    }
    catch (Exception exception) {
      return null;
    }
  }//esac - getHexString
  
  /**
   * Reads and replaces string text from a File.
   * 
   * @param fname
   * The name of the file to read.
   * @param oldPattern
   * The old strings to be replaced.
   * @param replPattern
   * The strings to replace the old ones with.
   */
  public static void readReplace(String fname, String[]oldPattern, String[] replPattern) { 
    String line = null;
    StringBuffer sb = new StringBuffer(); 
    int x;
     try { 
       FileInputStream fis = new FileInputStream(fname); 
       BufferedReader reader = new BufferedReader(new InputStreamReader(fis)); 
       int count = 0; 
       while ((line = reader.readLine()) != null) { 
         // Replacements run in array order, so a later pattern can match text produced by an
         // earlier one. replPattern must be at least as long as oldPattern.
         for (x=0;x<oldPattern.length; x++)
            line = line.replace(oldPattern[x], replPattern[x]); 
         // Joining with "\n" drops the final newline, and readLine turns "\r\n" line endings into
         // "\n". Any failure is swallowed, and the file may then be left unchanged or partly
         // rewritten.
         if (count>0) sb.append("\n" + line); 
         else sb.append(line); 
         count++; 
       }
       reader.close(); 
       BufferedWriter out = new BufferedWriter(new FileWriter(fname)); 
       out.write(sb.toString()); 
       out.close(); 
    } 
    catch (Throwable e) {} 
  }//esac - readReplace
  
  /**
   * Copies a source stream to the destination
   * 
   * @param src The source stream.
   * @param dst The destination file.
   */
  public void copyFile(InputStream src, File dst) throws IOException {
    // Both streams are closed at the end, including the caller's src, whether or not it fails.
    try (InputStream in = src; OutputStream out = new FileOutputStream(dst)) {
      // Transfer bytes from in to out
      byte[] buf = new byte[1024];
      int len;
      // A read of 0 also ends the loop. A normal InputStream returns 0 only when the buffer length
      // is 0, so in practice the loop runs to end of stream.
      while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
      }
    }
  }//esac - copyFile
  
  /**
   * Creates an image icon
   * 
   * @param fimage The image file
   * @param description The description of the image file
   */
  public ImageIcon createImageIcon(File fimage, String description) {
    // BMP files go through getImage, which can return null. ImageIcon then gets a null image, and
    // this path skips the exists() check.
    if (getExtension(fimage) != null && getExtension(fimage).equals("bmp")) {
        return new ImageIcon(getImage(fimage), description);
    }
    else if (fimage.exists()) {
      return new ImageIcon(fimage.getAbsolutePath(), description);
    }
    else {
      return null;
    }
  }//esac - createImageIcon
  
  /**
   * Returns the formatted image from the file.
   */
  public Image getImage(File fimage) {
    Image image;
    try {
      // ImageIO.read returns null, rather than throwing, for formats it cannot read, so the BMP
      // fallback runs only when an exception is thrown.
      image = ImageIO.read(fimage);
      return image;
    }
    catch (Exception bimageException) {
      // Probably a BMP
      try {
        if (getExtension(fimage).equalsIgnoreCase("BMP")) {
          Toolkit tk = Toolkit.getDefaultToolkit();
          image = toBufferedImage(tk.createImage(BMPReader.getBMPImage(fimage.toURI().toURL().openStream())), false);
          return image;
        }
        return null;
      }
      catch (Exception bmpException) {
        return null;
      }
    }
  }//esac - getImage
  
  static int[][] getPixels(Image image) throws IOException {

  int w = image.getWidth(null);
  int h = image.getHeight(null);
  int[] pix = new int[w * h];
  PixelGrabber grabber = new PixelGrabber(image, 0, 0, w, h, pix, 0, w);
  try {
    // On interruption the trace is printed and the pixel array is still returned, possibly only
    // partly filled.
    if (grabber.grabPixels() != true) {
      throw new IOException("Grabber returned false: " + grabber.status());
    }
  } catch (InterruptedException e) {e.printStackTrace();};

  int pixels[][] = new int[w][h];

  // The flat array is row-major (index y*w+x) and is transposed here into [x][y] order, the layout
  // passed to Quantize.
  for (int x = w; x-- > 0;) {
    for (int y = h; y-- > 0;) {
      pixels[x][y] = pix[y * w + x];
    }
  }

  return pixels;
  }//esac - getPixels
  
  /**
   * Converts the screen JComponent to a number of colours.
   * 
   * @param component The component to convert.
   * @param colors The number of colours.
   * @return The converted colour BufferedImage.
   */
  public BufferedImage reduceScreenPreview(JComponent component, int colors) {
    try {
      BufferedImage image = createImage(component, true);
      return reducedBufferedImage(image, colors);
    }
    catch (Exception exception) {
      return null;
    }
  }//esac - reduceScreenPreview
  
  public BufferedImage reducedBufferedImage(BufferedImage image, int colors) {
    try {
      int[][] pixels = getPixels(image);
      int[] palette = Quantize.quantizeImage(pixels,colors);
      // This is one band with 8 bits per pixel, so the index model below can hold at most 256
      // palette entries.
      WritableRaster raster = Raster.createPackedRaster(DataBuffer.TYPE_BYTE,image.getWidth(),image.getHeight(),1,8,null);
      // Construct an indexed color model
      // Palette entries are packed ARGB with alpha read from them (hasAlpha false, no transparent
      // index).
      ColorModel colorModel = new IndexColorModel(8,palette.length,palette,0,false,-1,DataBuffer.TYPE_BYTE);
      BufferedImage reduced = new BufferedImage(colorModel, raster ,false,null);
      Graphics2D g = reduced.createGraphics();
      g.drawRenderedImage(image, null);
      g.dispose();
      return reduced;
    }
    catch (RasterFormatException rfe) {
      System.out.println("RFE Error");
      rfe.printStackTrace();
      return image;     
    }
    catch (Exception e) {
      System.out.println("ERROR in quantizing...");
      e.printStackTrace();
      return image;
    }
  }
  
  /**
   * Returns a BufferedImage from the Image
   * 
   * @param image The image to convert.
   * @return The converted BufferedImage.
   */
  public BufferedImage toBufferedImage(Image image, boolean transparent) {
	  // Creating the ImageIcon waits for a Toolkit image to load, so the width and height below
	  // are not -1.
	  new ImageIcon(image);
          int w = image.getWidth(null);
          int h = image.getHeight(null);
          // The RGB image is replaced when transparency is wanted; with RGB, transparent pixels
          // render black.
          BufferedImage bimage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
          if (transparent)
		bimage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	  Graphics2D g = bimage.createGraphics();
	  g.drawImage(image, 0, 0, null);
	  g.dispose();
	  return bimage;	  
  }//esac - toBufferedImage  
  
  public static boolean waitForImage(Image image, Component c) { 
       MediaTracker tracker = new MediaTracker(c); 
       tracker.addImage(image, 0); 
       try { 
          tracker.waitForAll();
       } 
       catch (InterruptedException ie) {
       } 
       // An interrupted wait still returns true if no error has been recorded, even though the
       // images may not have finished loading.
       return !tracker.isErrorAny(); 
  }//esac -  waitForImage
  
  public static boolean waitForImages(Image[] images, Component c) { 
      MediaTracker tracker = new MediaTracker(c); 
      for (int i = 0; i < images.length; i++) { 
          tracker.addImage(images[i], 0); 
      } 
      try { 
          tracker.waitForAll(); 
      } 
      catch (InterruptedException ie) {
      } 
     return !tracker.isErrorAny(); 
  }//esac - waitForImages
  
  /**
   * Captures the J Component preview
   * 
   * @param outFileName The name of the output file
   * @param imageType The type of image (eg PNG, JPG)
   */
  public boolean captureScreenPreview(JComponent component, String outFileName, String imageType) {
    try {
      if (imageType.equalsIgnoreCase("JPG") || imageType.equalsIgnoreCase("JPEG")) {
        // JPEG has no alpha, so the opaque RGB capture is used here.
        compressJPGImage(createImage(component, false), new File(outFileName), 0.95f);
      }
      else {
        ImageIO.write(createImage(component, true), imageType, new File(outFileName));
      }
      return true;
    }
    catch (Exception exception) {
      return false;
    }
  }//esac - captureScreenPreview
  
  /**
   * Compresses a JPG image
   * 
   * @param bimage The image to compress
   * @param outfile The output file
   * @param compressionQuality The compression quality, from 0 to 1
   */
  public void compressJPGImage(BufferedImage bimage, File outfile, float compressionQuality) {
    try {
      // JPEG holds no alpha, so the image is written from an opaque RGB copy.
      RenderedImage rendImage = toBufferedImage(bimage, false);
 
      ImageWriter writer = null;
      Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("jpg");
 
      // If no JPEG writer is available, writer stays null and setOutput throws
      // NullPointerException, which this IOException catch does not handle.
      if (iter.hasNext()) {
	        writer = iter.next();
      }
 
      ImageOutputStream ios = ImageIO.createImageOutputStream(outfile);
      writer.setOutput(ios);
 
      ImageWriteParam iwparam = new JPEGImageWriteParam(null);
 
      // Set the compress quality mode
      iwparam.setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);
 
      // Set compression quality - the scale goes from 0 to 1
      iwparam.setCompressionQuality(compressionQuality);
 
      writer.write(null, new IIOImage(rendImage, null, null), iwparam);
 
      // Dispose the ImageIO resources
      ios.flush();
      // The writer is disposed and the stream closed only on success.
      writer.dispose();
      ios.close();
    }
    catch (IOException exception) {
      // A write error reaches the caller, as a missing writer or output does.
      throw new UncheckedIOException(exception);
    }
  }//esac - compressJPGImage
  
  /**
   * Capturing the screen's preview.
   */
  public static BufferedImage createImage(JComponent component, boolean alpha) {
      Dimension d = component.getSize();
      // This is replaced with ARGB when alpha is wanted. A zero width or height makes the
      // BufferedImage constructor throw.
      BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
      if (alpha)
		image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2D = image.createGraphics();
      component.paintAll(g2D);
      g2D.dispose();
      return image;
  }//esac - createImage
  
  /**
   * Capturing the screen's preview.
   */
  public static BufferedImage createImage(Component component, boolean alpha) {
      // The alpha flag is ignored here; this overload always produces opaque RGB.
      Dimension d = component.getSize();
      BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);     
      Graphics2D g2D = image.createGraphics();
      component.paintAll(g2D);
      g2D.dispose();
      return image;
  }//esac - createImage
  
  /**
   * Capturing any component of a screen.
   */
  public BufferedImage createImage(Component component,int x,int y,int width,int height)throws AWTException,IOException {
		Rectangle region=component.getBounds();
		region.width=width;
		region.height=height;
		region.x=x;
		region.y=y;
		// The region is taken in screen coordinates from x and y alone; the component bounds play
		// no part.
		BufferedImage image=new Robot().createScreenCapture(region);
		return image;
  }//esac- createImage
  
  /**
   * Grab the screen area associated with a JComponent.
   *   @param J_Component - the JComponet that occupies the area to be grabbed.
   *   @param region      - a Rectangle that specifies the portion of the JComponent's area to be grabbed
   *                        with respect to the JComponent's top-left corner.  If null, the entire JComponet is grabbed.
   */
  public static BufferedImage Get_JComponent_Image(JComponent J_Component, Rectangle region) throws IOException {
    boolean opaqueValue = J_Component.isOpaque();
    // Opacity is forced on while painting so the component fills its own background, then
    // restored. An exception while painting skips the restore.
    J_Component.setOpaque(true);
    BufferedImage image = new BufferedImage(
          (region == null ? J_Component.getWidth() : region.width),
          (region == null ? J_Component.getHeight() : region.height),
          BufferedImage.TYPE_INT_RGB);
    
    Graphics2D g2d = image.createGraphics();
    // A null region clears the clip, so the whole component is painted. A region is moved to the
    // image's origin, then clips in component coordinates.
    if (region != null) g2d.translate(-region.x, -region.y);
    g2d.setClip(region);
    J_Component.paintAll(g2d);
    g2d.dispose();
    J_Component.setOpaque(opaqueValue); //Set the opaque value back again.
    return image;
  }//esac - Get_JComponent_Image
  
  /**
   * Returns the image's width.
   * 
   * @param imageFile
   * The image file.
   * @return
   * The width value of the image. 
   */
  public int getImageWidth(File imageFile) {
    if (imageFile != null) {
      // For a file that is missing or unreadable, the icon size is -1.
      ImageIcon image = new ImageIcon(imageFile.getAbsolutePath());
      return image.getIconWidth();
    }
    else {
      return 0;
    }
  }//esac - getImageWidth
  
  /**
   * Returns the image's height.
   * 
   * @param imageFile
   * The image file.
   * @return
   * The height value of the image, or 0 when no file is given.
   */
  public int getImageHeight(File imageFile) {
    if (imageFile != null) {      
      ImageIcon image = new ImageIcon(imageFile.getAbsolutePath());
      return image.getIconHeight();      
    }
    else {
      return 0;
    }
  }//esac - getImageHeight
  
  public String getSize(File file) {
    String size ="";
    // Sizes use 1000-byte units and integer division, so 999 bytes gives "999 bytes" and 1999
    // gives "1 KB".
    if ((file.length() / 1000) <= 0) {
      size = file.length() + " bytes";
    }
    else {
      size = (file.length() / 1000) + " KB";
    }
    return size;
  }//esac - getSize
  
  /**
   * Resizes an image.
   * 
   * @param image The image to resize
   * @param width The maximum width.
   * @param height The maximum height.
   * 
   * @return The resized image as a file.
   */
  public File resize(File image, int width, int height, String name, File tmpFolder, boolean quantize) {
    BufferedImage bimage;
    try {
	  bimage = ImageIO.read(image);
	}
	catch (Exception bimageException) {
	  // Probably a BMP
	  try {
        if (getExtension(image).equalsIgnoreCase("BMP")) {
          Toolkit tk = Toolkit.getDefaultToolkit();
          bimage = toBufferedImage(tk.createImage(BMPReader.getBMPImage(image.toURI().toURL().openStream())), false);
        }
        else {
          return null;        
        }
      }
      catch (Exception bmpException) {
        return null;
      }    
    }
      
      try {
        File folder = new File(tmpFolder+File.separator);
        folder.mkdir();          
      	// The name is decided by the source extension, and BMP and failed GIF output are switched
      	// to ".png". With no extension, getExtension returns null and equalsIgnoreCase throws, so
      	// the result is null.
      	File newFile = new File(tmpFolder + File.separator + name + "." + getExtension(image));
      	BufferedImage new_bimage = toBufferedImage(bimage.getScaledInstance(width, height, Image.SCALE_SMOOTH), true);
        if (getExtension(image).equalsIgnoreCase("PNG")) {
          ImageIO.write(new_bimage, "PNG", newFile);
        }
        else if (getExtension(image).equalsIgnoreCase("BMP")) {
          newFile = new File(tmpFolder + File.separator + name + ".png");
          ImageIO.write(new_bimage, "PNG", newFile);
        }
        else if (getExtension(image).equalsIgnoreCase("GIF")) {
          saveGIFFile(new_bimage, newFile);
          // An empty or missing GIF means encoding failed, since saveGIFFile swallows IO errors.
          // PNG is written instead.
          if (!newFile.exists() || newFile.length() < 1) {
            newFile.delete();
            newFile = new File(tmpFolder + File.separator + name + ".png");
            ImageIO.write(new_bimage, "PNG", newFile);
          }
        }
        else {
          // Any other extension, including unknown ones, is written as JPEG at 0.95 quality.
          compressJPGImage(new_bimage, newFile, 0.95f);
        }
      	return newFile;
      }
      catch (Exception exception) {
      	return null;
      }
  }//esac - resize
  
  /**
   * Reduces the colours of a JComponent.
   * 
   * @param component The JComponent to be compressed.
   * @param file The destination file of the compressed image.
   * @param colors The number of colours to compress the image to.
   * @return The colour compressed file.
   */
  public File reduceComponent(JComponent component, File file, int colors) {
    BufferedImage bimage = reduceScreenPreview(component, colors);
    try {
      // reduceScreenPreview can return null, which leads to NullPointerException and a null
      // result.
      BufferedImage new_bimage = reducedBufferedImage(toBufferedImage(bimage.getScaledInstance(component.getWidth(), component.getHeight(), Image.SCALE_AREA_AVERAGING), true), colors);
      ImageIO.write(new_bimage, "PNG", file);
      return file;
    }
    catch (Exception exception) {
      return null;
    }
  }//esac - reduceComponent
  
  /**
   * Reduces the colours of the image to the destination.
   * 
   * @param image The image to be compressed.
   * @param name The new name of the image.
   * @param destination The destination folder of the compressed file.
   * @param colors The number of colours to compress the image to.
   */
   public File reduceFile(File image, String name, File destination, int colors) {
     int width = getImageWidth(image);
     int height = getImageHeight(image);
     return reduceFile(image, width, height, name, destination, colors);
   }
  
  /**
   * Reduces the colours of the image.
   * 
   * @param image The image to convert.
   * @param width The maximum width.
   * @param height The maximum height.
   * 
   * @return The reduced colour image as a file.
   */
  public File reduceFile(File image, int width, int height, String name, File destination_folder, int colors) {
    BufferedImage bimage;
    try {
	  bimage = ImageIO.read(image);
	}
	catch (Exception imageException) {
	  // Probably a BMP
	  try {
        if (getExtension(image).equalsIgnoreCase("BMP")) {
          Toolkit tk = Toolkit.getDefaultToolkit();
          bimage = toBufferedImage(tk.createImage(BMPReader.getBMPImage(image.toURI().toURL().openStream())), false);
        }
        else {
          return null;        
        }
      }
      catch (Exception bmpException) {
        return null;
      }    
    }
      
      try {
        File folder = new File(destination_folder + File.separator);
        folder.mkdir();          
        File newFile = new File(destination_folder + File.separator + name + "." + getExtension(image));
      	BufferedImage new_bimage = reducedBufferedImage(toBufferedImage(bimage.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING), true), colors);
        if (getExtension(image).equalsIgnoreCase("PNG")) {
          ImageIO.write(new_bimage, "PNG", newFile);
        }
        else if (getExtension(image).equalsIgnoreCase("BMP")) {
          newFile = new File(destination_folder + File.separator + name + ".png");
          ImageIO.write(new_bimage, "PNG", newFile);
        }
        else if (getExtension(image).equalsIgnoreCase("GIF")) {
          saveGIFFile(new_bimage, newFile);
          if (!newFile.exists() || newFile.length() < 1) {
            newFile.delete();
            newFile = new File(destination_folder + File.separator + name + ".png");
            ImageIO.write(new_bimage, "PNG", newFile);
          }
        }
        else {
          compressJPGImage(new_bimage, newFile, 0.95f);
        }
      	return newFile;
      }
      catch (Exception exception) {
      	return null;
      }
  }//esac - reduceFile
  
   /**
    * Rescales the BufferedImage to fit width and height.
    * 
    * @param image The BufferedImage to resize.
    * @param width The maximum width of the image to resize.
    * @param height The maximum height of the image to resize.
    */
   public BufferedImage getScaledInstance(BufferedImage image, int width, int height, GraphicsConfiguration gc) {
      if (gc == null) {
         gc = getDefaultConfiguration();
      }
      // createCompatibleImage keeps the source's transparency type so that alpha survives the
      // scale.
      int transparency = image.getColorModel().getTransparency();
      return copy(image, gc.createCompatibleImage(width, height, transparency));
   }//esac - getScaledInstance
   
  public GraphicsConfiguration getDefaultConfiguration() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        return gd.getDefaultConfiguration();
  }//esac - getDefaultConfiguration
   
  public static BufferedImage copy(BufferedImage source, BufferedImage target) {
      Graphics2D g2 = target.createGraphics();
      g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      // The two scales are independent, so the aspect ratio follows the target: 100x50 into
      // 200x200 gives scalex 2.0 and scaley 4.0.
      double scalex = (double)target.getWidth() / source.getWidth();
      double scaley = (double)target.getHeight() / source.getHeight();
      AffineTransform xform = AffineTransform.getScaleInstance(scalex, scaley);
      g2.drawRenderedImage(source, xform);
      g2.dispose();
      return target;
  }//esac - copy
  
  public void saveGIFFile(BufferedImage img, File file) {
	try (FileOutputStream out = new FileOutputStream(file)) {
	    new GifEncoder(img, out).encode();
	    out.flush();
	} catch(IOException e) {}
  }//esac - saveGIFFile 
  
  /**
   * Tests whether the two colour hex values conflict.
   * 
   * @param one The first hex value
   * @param two The second hex value
   */
  public boolean conflicts(String one, String two) {
    int differenceRed, differenceGreen, differenceBlue, sumOfSquares;
    double sqrRoot;
    try {
      if (one.length () > 0 && two.length() > 0) {
        // With no alpha given, Color masks to the low 24 bits. Text that is not hex, or is too
        // long for an int, is caught below and treated as no conflict.
        Color oneColor = new Color(Integer.parseInt(one,16));
        Color twoColor = new Color(Integer.parseInt(two,16));
        differenceRed = oneColor.getRed() - twoColor.getRed();
        differenceGreen = oneColor.getGreen() - twoColor.getGreen();
        differenceBlue = oneColor.getBlue() - twoColor.getBlue();
        sumOfSquares = (differenceRed * differenceRed) + (differenceGreen * differenceGreen) + (differenceBlue * differenceBlue);
        sqrRoot = Math.sqrt(sumOfSquares);
        // The distance is Euclidean in RGB space. For "ff0000" against "f00a00", dr=15 and dg=-10,
        // so the root of 325 is about 18.0, which counts as a conflict. The largest possible
        // distance is about 441.7.
        if (sqrRoot <= 20) {
          return true;
        }
        else {
          return false;
        }
      }
      else {
        return false;
      }
    }
    catch (Exception exception) {
      return false;
    }    
  }//esac - conflicts
    
  /**
   * Copies a source file to the destination
   * 
   * @param in The source file.
   * @param out The destination file.
   */
  public void copyFile(File in, File out) throws Exception {
    try (FileInputStream fis  = new FileInputStream(in);
         FileOutputStream fos = new FileOutputStream(out)) {
      byte[] buf = new byte[1024];
      int i = 0;
      while ((i = fis.read(buf)) != -1) {
        fos.write(buf, 0, i);
      }
    }
  }//esac - copyFile
  
  /**
   * Returns the abbreviated month name from an integer string.
   * 
   * @param month The number string value.
   * @return The three letter name of that month.
   */
  private String getMonth(String month) {
    return getMonth(Integer.parseInt(month));
  }//esac - getMonth
  
  /**
   * Returns the abbreviated month name from an integer.
   * 
   * @param month The number value.
   * @return The three letter name of that month.
   */
  private String getMonth(int month) {
    if (month == 1) {
      return "Jan";
    }
    else if (month == 2) {
      return "Feb";
    }
    else if (month == 3) {
      return "Mar";
    }
    else if (month == 4) {
      return "Apr";
    }
    else if (month == 5) {
      return "May";
    }
    else if (month == 6) {
      return "Jun";
    }
    else if (month == 7) {
      return "Jul";
    }
    else if (month == 8) {
      return "Aug";
    }
    else if (month == 9) {
      return "Sep";
    }
    else if (month == 10) {
      return "Oct";
    }
    else if (month == 11) {
      return "Nov";
    }
    // Any value outside 1 to 11, including 0 and negatives, gives "Dec".
    return "Dec";
  }//esac - getMonth
  
  /**
   * Returns the date.
   * e.g. 21-Sep-08
   * 
   * @return String
   * The date string.
   */
  public String getDate() {
    String day, month, year, date;
    Calendar calendar = Calendar.getInstance(); // creates calendar
    SimpleDateFormat sdf = new SimpleDateFormat("dd");
    day = sdf.format(calendar.getTime());
    sdf = new SimpleDateFormat("M");
    month = sdf.format(calendar.getTime());
    month  = getMonth(month);
    sdf = new SimpleDateFormat("yy");
    year = sdf.format(calendar.getTime());
    date = day+"-"+month+"-"+year;
    return date;
  }//esac - getDate
  
  /**
   * Returns the date.
   * e.g. 21-Sep-2008
   * 
   * @return String
   * The long format date string.
   */
  public String getLDate() {
    String day, month, year, date;
    Calendar calendar = Calendar.getInstance(); // creates calendar
    SimpleDateFormat sdf = new SimpleDateFormat("dd");
    day = sdf.format(calendar.getTime());
    sdf = new SimpleDateFormat("M");
    month = sdf.format(calendar.getTime());
    month  = getMonth(month);
    sdf = new SimpleDateFormat("yyyy");
    year = sdf.format(calendar.getTime());
    date = day+"-"+month+"-"+year;
    return date;
  }//esac - getLDate
  
  /**
   * Returns the time.
   * e.g. 07:30
   * 
   * @return String
   * The time string.
   */
  public String getTime() {
    String day;
    Calendar calendar = Calendar.getInstance(); // creates calendar
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    day = sdf.format(calendar.getTime());
    return day;
  }//esac - getTime
  
  /**
   * Get the extension of a String
   */
  public String getExtension(String s) {
    String ext = null;
      if (s.length() > 0) {
        int i = s.lastIndexOf('.');
        // A leading dot (".profile") or a trailing dot gives null, and "a.tar.GZ" gives "gz". An
        // empty string gives null.
        if (i > 0 &&  i < s.length() - 1) {
          ext = s.substring(i+1).toLowerCase();
        }
      }
    return ext;
  }//esac - getExtension
  
  /*
  * Get the extension of a file.
  */
  public String getExtension(File f) {
    String ext = null;
    String s = f.getName();
    if (s.length() > 0) {
      int i = s.lastIndexOf('.');
      if (i > 0 &&  i < s.length() - 1) {
        ext = s.substring(i+1).toLowerCase();
      }
    }
    return ext;
  }//esac - getExtension
  
  
}//esc - LSKAppSupport.java
