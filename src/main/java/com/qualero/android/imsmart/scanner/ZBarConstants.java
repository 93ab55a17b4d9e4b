package com.qualero.android.imsmart.scanner;

/**
 * Marker for the scanner screen; it declares nothing that is read.
 */
public interface ZBarConstants {
}
