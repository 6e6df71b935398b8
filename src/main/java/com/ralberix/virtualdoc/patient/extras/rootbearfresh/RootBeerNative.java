/*
 * Loads the native library "tool-checker" once when the class is first used and exposes its checks
 * as native methods. isLoaded reports whether loading succeeded, which callers should confirm
 * before calling them.
 */
package com.ralberix.virtualdoc.patient.extras.rootbearfresh;

public class RootBeerNative {

  static boolean loaded = false;

  static {
    try {
      System.loadLibrary("tool-checker");
      // Set only when loadSystem returns; an UnsatisfiedLinkError leaves it false.
      loaded = true;
    } catch (UnsatisfiedLinkError e) {
      // Do nothing.
    }
  }

  public boolean isLoaded() {
    return loaded;
  }

  public native int setLogDebugMessages(boolean logDebugMessages);

  public native int checkForRoot(Object[] pathArray);

  public native int checkForMagiskUDS();
}
