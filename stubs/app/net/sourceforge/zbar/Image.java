/*
 * Stand-in for ZBar's Java binding: a camera frame. The format is taken to be "Y800" (8-bit
 * luminance, one byte a pixel, row after row), which is also the leading plane of an NV21 frame.
 */
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    byte[] getData() {
        return data;
    }
}
