/*
 * Holds one File in a static field that every instance shares, read and written through
 * getGlobalFile and setGlobalFile. Constructing any instance resets that shared file to null.
 */
package mTC.LSKUtils.GUIComponents;

import java.io.File;

public class ImageEditorFile {
  private static File singleton_file;
  private static ImageEditorFile instance;

  public static ImageEditorFile getInstance() {
    if( instance == null) {
      instance = new ImageEditorFile();
    }
    return(instance);
  }
  public ImageEditorFile() {
    initGlobals();
  }
  private void initGlobals() {
    singleton_file    = null;
  }
  public File getGlobalFile() {
    return(singleton_file);
  }
  public void setGlobalFile( File i_file) {
    singleton_file = i_file;
  }

}
