/*
 * Stand-in for ZBar's Java binding, whose native library can't load here. Only the members the
 * app calls exist; the decoding itself is ZXing's (see ImageScanner).
 */
package net.sourceforge.zbar;

/** Scanner settings that ImageScanner.setConfig takes. */
public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 1;
    public static final int Y_DENSITY = 2;
}
