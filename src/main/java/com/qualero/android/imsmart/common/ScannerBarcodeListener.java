/*
 * Callbacks for setting up a scanner in a FrameLayout, stopping it, and reporting a scan.
 */
package com.qualero.android.imsmart.common;

import android.widget.FrameLayout;

public interface ScannerBarcodeListener {
	void onInitScanner(FrameLayout scannerView);
	void onStopScanner();
	void OnBarcodeScan();
	 
}
