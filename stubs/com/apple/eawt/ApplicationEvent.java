/*
 * Stand-in for macOS's Apple Java extensions (com.apple.eawt), which run only on macOS: the event
 * that carries the name of the file opened.
 */
package com.apple.eawt;

/**
 * Lacks the setHandled and isHandled of Apple's class.
 */
public class ApplicationEvent {
  private String filename;

  public ApplicationEvent(String filename) {
    this.filename = filename;
  }

  public String getFilename() {
    return filename;
  }
}
