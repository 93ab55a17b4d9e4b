/*
 * Stand-in for ZBar's Java binding: one decoded code, and the symbology numbers.
 */
package net.sourceforge.zbar;

public class Symbol {
    public static final int UPCE = 9;
    public static final int EAN13 = 13;
    public static final int UPCA = 12;
    public static final int CODE39 = 39;
    public static final int QRCODE = 64;
    public static final int CODE128 = 128;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
