/*
 * Wraps the system clipboard for exchanging images in both directions. Reading takes whatever
 * image the clipboard offers. Writing wraps a BufferedImage in a private Transferable that offers
 * only the image flavour. One clipboard reference, fetched at construction, serves both.
 */
package mTC.LSKUtils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/**
 * Simple class for putting an image into, and reading an image from, the system clipboard.
 */
public class LSKClipboard implements ClipboardOwner {

  private Clipboard myClipboard;

  public LSKClipboard() {
    myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
  }

  public Image getClipboardImage() {
    try {
      // Any exception here or in getTransferData, including UnsupportedFlavorException or
      // IOException, lands in the catch and yields null.
      Transferable tr = myClipboard.getContents(null);

      if (tr.isDataFlavorSupported(DataFlavor.imageFlavor)) {
        Image img = (Image) tr.getTransferData(DataFlavor.imageFlavor);
        return img;
      } else {
        System.out.println("System_Clipboard : No image data in the system clipboard.");
        return null;
      }
    } catch (Exception exc) {
      return null;
    }
  }

  /**
   * Flavours are compared with ==, so only the DataFlavor.imageFlavor instance itself is accepted,
   * not an equal copy.
   */
  private class ClipImage implements Transferable {

    private DataFlavor myFlavors[] = {DataFlavor.imageFlavor};
    private BufferedImage myImage;

    public ClipImage(BufferedImage theImage) {
      myImage = theImage;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
      if (flavor != DataFlavor.imageFlavor) {
        throw new UnsupportedFlavorException(flavor);
      }
      return myImage;
    }

    public DataFlavor[] getTransferDataFlavors() {
      return myFlavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return (flavor == DataFlavor.imageFlavor);
    }
  }

  public void captureScreen(BufferedImage clip) {
    ClipImage ci = new ClipImage(clip);
    // Passing this as owner means the empty lostOwnership below runs when other content replaces
    // it.
    myClipboard.setContents(ci, this);
  }

  /**
   * Empty implementation of the ClipboardOwner interface.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
  }
}
