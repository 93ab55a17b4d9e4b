/*
 * Checks the SDK's static helpers for hex, integers, Base64, sub-arrays, date, time and version
 * info. It also checks that the root check refuses to run. The tests share no state.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.security;

import com.qualero.android.imsmart.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The SDK's helpers, and the root check that can't run here. */
@RunWith(AppTestRunner.class)
public class SdkUtilsTest {

    @Test
    public void hexBothWaysWithOddLengthsAndSpaces() {
        byte[] bytes = {0x0A, (byte) 0xFF, 0x00};
        assertEquals("0AFF00", SdkUtils.toHexUpper(bytes));
        assertEquals("0aff00", SdkUtils.toHexLower(bytes));
        assertEquals("0a ff 00 ", SdkUtils.toHex(bytes, true));
        assertEquals("41 42 ", SdkUtils.charsToHex("AB"));
        // With an odd count of digits a zero is put in front, so "abc" pairs as "0a" and "bc".
        assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, SdkUtils.hexToBytes("abc"));
        // With the flag set, spaces split the bytes, so each single digit becomes a byte of its
        // own.
        assertArrayEquals(new byte[] {0x0A, 0x0B, 0x0C}, SdkUtils.parseHexBytes("a b c", true));
        // Empty text gives null here, not an empty array.
        assertNull(SdkUtils.parseHexBytes("", false));
    }

    @Test
    public void parseHexBytesCheckedDiffersOnlyOnEmptyText() {
        // For empty text the checked variant returns an empty array when the flag is false and
        // throws when it is true; null text gives null either way.
        assertArrayEquals(new byte[0], SdkUtils.parseHexBytesChecked("", false));
        assertThrows(NumberFormatException.class, () -> SdkUtils.parseHexBytesChecked("", true));
        assertNull(SdkUtils.parseHexBytesChecked(null, false));
        assertArrayEquals(SdkUtils.parseHexBytes("1f2e", false), SdkUtils.parseHexBytesChecked("1f2e", false));
    }

    @Test
    public void intsBase64AndSubBytes() {
        // Bytes are big-endian with no leading zero bytes: 0x1234 gives two bytes and 5 gives one.
        assertArrayEquals(new byte[] {0x12, 0x34}, SdkUtils.intToBytes(0x1234));
        assertArrayEquals(new byte[] {0x05}, SdkUtils.intToBytes(5));
        byte[] data = "payment".getBytes();
        // The encoded text ends with a line break.
        assertEquals("cGF5bWVudA==\n", SdkUtils.base64Encode(data));
        assertArrayEquals(data, SdkUtils.base64Decode(SdkUtils.base64Encode(data)));
        // The end index is exclusive: indices 2 and 3 of "payment" give "ym"; an end before the
        // start gives an empty array.
        assertArrayEquals("ym".getBytes(), SdkUtils.subBytes(data, 2, 4));
        assertArrayEquals(new byte[0], SdkUtils.subBytes(data, 4, 2));
    }

    @Test
    public void versionInfoOnlyForTheSdkKeyAndUnpaddedDateAndTime() {
        // Date and time parts carry no zero padding: a month is 1 to 12 and an hour is 0 to 23.
        assertTrue(SdkUtils.getCurrentDate().matches("\\d{4}-(1[0-2]|[1-9])-([1-3]?\\d)"));
        assertTrue(SdkUtils.getCurrentTime().matches("(2[0-3]|1?\\d):[1-5]?\\d:[1-5]?\\d"));
        // The key is matched without regard to case; any other key gives null.
        assertEquals("1.6", SdkUtils.getVersionInfo(SdkConstants.sdkKey.toLowerCase()).get(SdkConstants.versionKey));
        assertEquals(SdkUtils.getVersion(), SdkUtils.getVersionInfo(SdkConstants.sdkKey).get("VERSION"));
        assertNull(SdkUtils.getVersionInfo("another key"));
    }

    @Test
    public void rootCheckCannotRunWithoutItsHiddenStrings() {
        Exception refusal = assertThrows(UnsupportedOperationException.class, SdkUtils::checkDeviceRooted);
        // The exception is thrown with an empty stack trace.
        assertEquals(0, refusal.getStackTrace().length);
    }
}
