package mTC;

import java.io.File;

/**
 * The main application, as this library sees it. The application implements it and hands itself
 * in through LSKOSXOpenHandler.registerOpenHandler.
 */
public interface LSKInterface {

  /**
   * Opens a theme file; the application defines what the four flags mean.
   */
  public void extractTheme(File file, boolean flag1, boolean flag2, boolean flag3, boolean flag4);
}
