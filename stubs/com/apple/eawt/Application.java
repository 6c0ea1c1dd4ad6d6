/*
 * Stand-in for macOS's Apple Java extensions (com.apple.eawt), which run only on macOS. It plays
 * the macOS application and its Dock: openFile does what a file dropped on the Dock icon does.
 */
package com.apple.eawt;

import java.util.Vector;

public class Application {
  private static Application application = new Application();
  private Vector<ApplicationAdapter> listeners = new Vector<ApplicationAdapter>();

  public Application() {
  }

  public static Application getApplication() {
    return application;
  }

  public void addApplicationListener(ApplicationAdapter listener) {
    listeners.add(listener);
  }

  /**
   * Tells every listener that the file was dropped on the Dock icon.
   */
  public void openFile(String filename) {
    for (ApplicationAdapter listener : listeners) {
      listener.handleOpenFile(new ApplicationEvent(filename));
    }
  }
}
