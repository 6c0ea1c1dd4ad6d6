/*
 * Stand-in for macOS's Apple Java extensions (com.apple.eawt), which run only on macOS: the
 * listener of the application's events.
 */
package com.apple.eawt;

public class ApplicationAdapter {

  public void handleOpenFile(ApplicationEvent event) {
  }
}
