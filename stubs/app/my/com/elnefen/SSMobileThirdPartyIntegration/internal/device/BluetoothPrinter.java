/*
 * Stand-in for the Bluetooth card reader and printer device, which isn't here. It keeps the
 * print-line buffer of DeviceBase and never has a reader connected.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.internal.device;

public class BluetoothPrinter extends DeviceBase {

    private static BluetoothPrinter instance;

    public static synchronized BluetoothPrinter getInstance() {
        if (instance == null) {
            instance = new BluetoothPrinter();
        }
        return instance;
    }

    @Override
    public boolean isReaderConnected() {
        return false;
    }
}
