/*
 * Lets list entries report whether they are headers and whether their image has been downloaded.
 */
package com.qualero.android.imsmart.model;

public interface Item {
    public boolean isHeader();
    public boolean isDownloadedImage();
}
