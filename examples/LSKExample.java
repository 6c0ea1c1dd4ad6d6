/*
 * Opens a window showing the image named by the first argument, drawn inverted by an
 * LSKGEFramework that is sized to the image's own width and height, above a 300x30 outlined
 * caption of the file name. It then writes a 16-colour copy into an LSKExample folder under the
 * system temp directory and prints its path.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JFrame;

import mTC.LSKUtils.LSKAppSupport;
import mTC.LSKUtils.LSKGEFramework;
import mTC.LSKUtils.LSKText;

/**
 * Shows an image with its colours inverted under an outlined caption, and saves a 16-colour copy.
 * Run: java -cp target/classes examples/LSKExample.java IMAGE
 */
public class LSKExample {

  public static void main(String[] args) throws Exception {
    // With no argument, args[0] throws ArrayIndexOutOfBoundsException before any window opens.
    File image = new File(args[0]);
    LSKAppSupport appSupport = new LSKAppSupport();

    LSKGEFramework picture = new LSKGEFramework(image);
    picture.setNegative(true);
    picture.setPreferredSize(new Dimension(appSupport.getImageWidth(image), appSupport.getImageHeight(image)));
    LSKText caption = new LSKText(Font.BOLD, "outline", image.getName(), "serif", "center", 20,
        Color.WHITE, Color.BLACK, 300, 30);
    caption.setPreferredSize(new Dimension(300, 30));

    JFrame frame = new JFrame("LSKUtils example");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(picture, BorderLayout.CENTER);
    frame.add(caption, BorderLayout.SOUTH);
    frame.pack();
    frame.setVisible(true);

    File folder = new File(System.getProperty("java.io.tmpdir"), "LSKExample");
    File reduced = appSupport.reduceFile(image, "reduced16", folder, 16);
    // A null result means the reduced copy could not be made, so the message is printed instead of
    // a path.
    System.out.println(reduced == null ? "The image could not be reduced." : reduced.getPath());
  }
}
