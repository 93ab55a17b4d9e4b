package com.qualero.android.imsmart.scanner;

/**
 * What the scanner screen offers its fragments: start and stop the camera scan, and choose the
 * symbologies to look for.
 */
public interface ZBarScanner {
	void startScanning();

	void stopScanning();

	boolean isScanning();

	void setModes(int[] modes);
}
