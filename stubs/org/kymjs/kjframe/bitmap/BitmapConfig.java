// Replacement for the KJFrame class BitmapConfig, written from the app's calls.
package org.kymjs.kjframe.bitmap;

/** Settings for KJBitmap; isDEBUG makes every KJBitmap log the URLs it displays. */
public class BitmapConfig {

    public static boolean isDEBUG = false;
}
