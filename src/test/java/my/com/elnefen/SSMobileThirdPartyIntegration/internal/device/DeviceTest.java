/*
 * Checks how the device manager passes a device's events on to its listener, and how the device
 * keeps its print lines. The first test sets a listener and raises events on the shared
 * BluetoothPrinter. The listener must see nothing until the Robolectric main looper runs. It must
 * then see every event in the order it was raised, and nothing at all once the listener is
 * cleared. The second test fills and reads the device's line buffer. Both tests use the same
 * process-wide singletons, so state left by one test can reach the other.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.internal.device;

import com.qualero.android.imsmart.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationRequestVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationResponseVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyPrintLineVO;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device manager forwards the device's events, and the device keeps its print lines. */
@RunWith(AppTestRunner.class)
public class DeviceTest {

    /**
     * Runs every task queued on the Robolectric main looper; device events reach the listener only
     * when this is called.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void managerForwardsDeviceEventsAfterTheHandlerRuns() {
        DeviceManager manager = DeviceManager.getInstance();
        // The manager is a singleton that starts with no reader connected.
        assertSame(manager, DeviceManager.getInstance());
        assertFalse(manager.isReaderConnected());

        List<String> events = new ArrayList<>();
        ThirdPartyIntegrationResponseVO status = new ThirdPartyIntegrationResponseVO();
        manager.setListener(new DeviceManager.ManagerListener() {
            public void printerFinishedPrinting(ThirdPartyPrintLineVO.ThirdPartyPrintingStatus state) {
                events.add("printed " + state);
            }

            public void readerConnected(String name) {
                events.add("connected " + name);
            }

            public void readerConnectionFailed(String name) {
                events.add("failed " + name);
            }

            public void readerDisconnected(String name) {
                events.add("disconnected " + name);
            }

            public void readerGotTransactionResult(ThirdPartyIntegrationResponseVO result) {
                // Compares by identity, so "transaction" shows the listener got the very response
                // object the device passed in.
                events.add(result == status ? "transaction" : "other");
            }
        });
        // connect, printLines and getTransactionStatus come first, and the expected list shows
        // that none of them adds an event of its own here.
        BluetoothPrinter device = BluetoothPrinter.getInstance();
        device.connect("D210");
        device.printLines();
        device.getTransactionStatus(new ThirdPartyIntegrationRequestVO());
        device.readerConnected("D210");
        device.readerConnectionFailed("D210");
        device.readerDisconnected("D210");
        device.printerFinishedPrinting(ThirdPartyPrintLineVO.ThirdPartyPrintingStatus.ThirdPartyPrintingSuccessful);
        device.onTransactionStatus(status);
        // Nothing has arrived yet, so the device must queue events on the main looper rather than
        // call the listener directly.
        assertTrue(events.isEmpty());
        idle();
        // The order matches the order of the calls, so queued events run first in, first out.
        assertEquals(List.of("connected D210", "failed D210", "disconnected D210", "printed ThirdPartyPrintingSuccessful",
                "transaction"), events);

        // With no listener the event raised next is dropped without an exception, so the count
        // stays at five.
        manager.setListener(null);
        device.readerConnected("D210");
        idle();
        assertEquals(5, events.size());
    }

    @Test
    public void deviceBufferKeepsAndFindsItsPrintLines() {
        BluetoothPrinter device = BluetoothPrinter.getInstance();
        // The device is a shared singleton that the other test may have filled; startPrinting
        // empties the buffer, as the last two lines of this test show.
        device.startPrinting();
        ThirdPartyPrintLineVO total = new ThirdPartyPrintLineVO("Total");
        assertTrue(device.addLine(new ThirdPartyPrintLineVO("Shop")));
        device.addLine(total);
        device.addLine(new ThirdPartyPrintLineVO("Total"));

        // Lines keep their insertion order, are indexed from zero and come back as the same
        // object.
        assertSame(total, device.getLine(1));
        // Index 3 is one past the last of three lines and gives null instead of throwing.
        assertNull(device.getLine(3));
        assertEquals(2, device.getLinesByText("Total").size());
        // Text matching is exact and case-sensitive: two lines read "Total" and none reads
        // "total".
        assertTrue(device.getLinesByText("total").isEmpty());

        assertTrue(device.hasLine(0));
        assertEquals(3, device.getPrintLines().size());
        assertFalse(device.hasLine(5));
        // queueLine appends even an object already in the buffer, so total sits at both index 1
        // and index 3.
        assertTrue(device.queueLine(total));
        assertSame(total, device.getLine(3));

        device.startPrinting();
        assertTrue(device.getPrintLines().isEmpty());
    }
}
