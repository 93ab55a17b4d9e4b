/*
 * Stateless static helpers: a key-gated version lookup, local date and time strings, hex and
 * Base64 conversions, byte-range copying, and a device root check. The hex parsers left-pad
 * odd-length input with one zero, and the encoders mask bytes to 0–255 so negative values print as
 * two digits. checkDeviceRooted runs RootDetector's three probes in order and throws as soon as
 * one reports a hit.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.security;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import my.com.elnefen.SSMobileThirdPartyIntegration.core.crypto.CryptoUtils;

public final class SdkUtils {

    public static final HashMap<String, String> getVersionInfo(final String key)
    {

        HashMap<String, String> infoMap = null;
        if(key != null && key.equalsIgnoreCase(SdkConstants.sdkKey)) {
            infoMap = new HashMap<String, String>();
            infoMap.put(SdkConstants.versionKey,SdkConstants.versionValue);
            infoMap.put(SdkConstants.copyrightKey,SdkConstants.copyrightValue);
        }
        return infoMap;
    }


    public static final String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; no field is zero-padded, so month 3 and
        // day 7 come out as "3" and "7".
        return String.valueOf(calendar.get(Calendar.YEAR))+"-"+String.valueOf(calendar.get(Calendar.MONTH)+1)+"-"+String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static final String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // Uses the 24-hour field without padding, e.g. 9:05:03 becomes "9:5:3".
        return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))+":"+String.valueOf(calendar.get(Calendar.MINUTE))+":"+String.valueOf(calendar.get(Calendar.SECOND));
    }

    public static final boolean isEmpty(String theString)
    {
        return (theString == null || "".equals(theString));
    }

    /**
     * Null gives an empty string; masking with 0xFF turns a byte of -1 into 255, which prints as
     * "FF".
     */
    public static String toHexUpper(byte[] data) {
        if (data == null) return "";
        final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[data.length * 2];
        for ( int j = 0; j < data.length; j++ ) {
            int v = data[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Delegates to the no-space branch of toHex, so null or empty input gives an empty string.
     */
    public static final String toHexLower(final byte[] hexBytes)
    {
        return toHex(hexBytes,false);
    }

    /**
     * Formats every char code as at least two lowercase hex digits followed by a space, so "AB"
     * gives "41 42 " and chars above 0xFF give more digits; null gives an empty string.
     */
    public static String charsToHex(String value) {
        StringBuffer sb = new StringBuffer();
        if (value != null) {
            char[] chars = value.toCharArray();

            for (int i = 0; i < chars.length; i++) {
                sb.append(String.format("%02x ", (int) chars[i]));
            }
        }
        return sb.toString();
    }

    /**
     * Null or empty input returns an empty string; otherwise the spaced branch appends a space
     * after every byte, trailing one included, while the other branch builds a dense lowercase
     * string.
     */
    public static final String toHex(final byte[] hexBytes, final boolean areSpace)
    {
        String hexStr = "";
        if(hexBytes != null && hexBytes.length>0)
        {
            if(areSpace) {
                for(final byte b : hexBytes)
                {
                    // Formatter treats a negative Byte as unsigned for %x, so -1 prints as "ff",
                    // matching the masked branch below.
                    hexStr += String.format("%02x", b);
                    hexStr += " ";
                }
            } else {
                final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
                char[] hexChars = new char[hexBytes.length * 2];
                for ( int j = 0; j < hexBytes.length; j++ ) {
                    int v = hexBytes[j] & 0xFF;
                    hexChars[j * 2] = HEX_ARRAY[v >>> 4];
                    hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
                }
                hexStr = new String(hexChars);
            }
        }

        return hexStr;
    }

    /**
     * Integer.toHexString drops leading zeros, so 255 gives "ff" and one byte, 256 gives "100",
     * padded to "0100", and two bytes {1, 0}, and negative ints give eight digits and four bytes.
     */
    public static final byte[] intToBytes(int v) {
        return parseHexBytes(Integer.toHexString(v),false);
    }

    public static final byte[] hexToBytes(final String str)
    {
        return parseHexBytes(str, false);
    }

    /**
     * Null or empty input returns null; any pair that is not hex makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static final byte[] parseHexBytes(final String str, final boolean areSpaces) {
        byte[] bytes = null;
        if (str != null && str.length() != 0) {
            String tempStr = str;
            // We don't want corrupted string passed here.
            if(str != null && (str.length() % 2) != 0)// Check if length is an even number.
            {
                // Prepends one zero so pairs line up from the right, e.g. "abc" becomes "0abc" and
                // parses to {0x0a, 0xbc}.
                tempStr = "0" + str;
            }

            if (areSpaces) {
                // Splits on single spaces, so each token becomes one byte no matter its width.
                String[] byteStrArray = tempStr.split(" ");
                bytes = new byte[byteStrArray.length];
                int pos = 0;

                for (String b : byteStrArray) {
                    int i = Integer.parseInt(b, 16);
                    bytes[pos++] = (byte) i;
                }
            } else {
                int len = tempStr.length();
                bytes = new byte[len / 2];
                for (int i = 0; i < len / 2; i++) {
                    int ps = i * 2;
                    bytes[i] = (byte) Integer.parseInt(tempStr.substring(ps, ps + 2), 16);
                }
            }
        }
        return bytes;
    }

    /**
     * Works like parseHexBytes except for empty input, which in the no-space mode yields a
     * zero-length array instead of null; null still returns null.
     */
    public static final byte[] parseHexBytesChecked(final String str, final boolean areSpaces) {
        byte[] bytes = null;

        if(str == null)
        {
            return bytes;
        }

        String tempStr = str;
        // We don't want corrupted string passed here.
        if(str != null && (str.length() % 2) != 0)// Check if length is an even number.
        {
            tempStr = "0" + str;
        }

        if (areSpaces) {
            String[] byteStrArray = tempStr.split(" ");
            bytes = new byte[byteStrArray.length];
            int pos = 0;

            for (String b : byteStrArray) {
                int i = Integer.parseInt(b, 16);
                bytes[pos++] = (byte) i;
            }
        } else {
            int len = tempStr.length();
            bytes = new byte[len / 2];
            for (int i = 0; i < len / 2; i++) {
                int ps = i * 2;
                bytes[i] = (byte) Integer.parseInt(tempStr.substring(ps, ps + 2), 16);
            }
        }

        return bytes;
    }

    /**
     * Decodes with Android's DEFAULT flags; null in gives null out, and malformed input makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static final byte[] base64Decode(final String base64Str) {
        if(base64Str!=null)
           return Base64.decode(base64Str, Base64.DEFAULT);
        else
           return null;
    }

    /**
     * DEFAULT flags wrap output into lines with a trailing newline, so callers that need one
     * unbroken string must strip line breaks.
     */
    public static final String base64Encode(final byte[] data2Encode) {
        if(data2Encode!=null)
           return Base64.encodeToString(data2Encode,Base64.DEFAULT);
        else
           return null;
    }

    /**
     * Copies src[begIndex] up to but not including src[endIndex]; null src or begIndex >= endIndex
     * gives an empty array, and indexes outside src throw ArrayIndexOutOfBoundsException.
     */
    public static final byte[] subBytes(final byte[] src, final int begIndex, final int endIndex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if(src != null)
        {
            for (int i = begIndex; i < endIndex; i++) {
            baos.write(src[i]);
            }
        }
        return baos.toByteArray();
    }

    private static class RootDetector {
        // Each check decrypts its target at runtime and reports a hit by returning true.

        private static class ShellRunner {

            /**
             * Its single constant reads ShellRunner's two static fields, so loading ShellRunner
             * decrypts both parts before the constant is built.
             */
            private enum ShellCommand{
                execute(new String[]{ShellRunner.firstCommandPart, ShellRunner.secondCommandPart});

                String[] command;

                ShellCommand(String[] command){
                    this.command = command;
                }
            }

            static final String firstCommandPart = CryptoUtils.decrypt(SdkConstants.encryptedCommandPart, SdkConstants.sdkKey);
            static final String secondCommandPart = CryptoUtils.decrypt(SdkConstants.encryptedCommand, SdkConstants.sdkKey);

            /**
             * Returns null only when the process cannot be started; a read failure prints its
             * stack trace and returns the lines read so far, possibly none.
             */
            private ArrayList<String> runCommand(ShellCommand command) {
                ArrayList<String> output = new ArrayList<String>();
                Process process;
                try {
                    process = Runtime.getRuntime().exec(command.command);
                } catch (Exception e) {
                    return null;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String currentLine = null;
                try {
                    while ((currentLine = reader.readLine()) != null) {
                        output.add(currentLine);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return output;

            }
        }

        /**
         * Returns a fresh detector on each call; it holds no state, so instances are
         * interchangeable.
         */
        protected static RootDetector getInstance() {
            return new RootDetector();
        }

        /**
         * The checks short-circuit in order, so once one hits the later ones do not run; any hit
         * is reported as a bare Exception with no message.
         */
        private void runChecks() throws Exception {
            if (canExecuteCommand() || hasMarkerFile() || hasCommandOutput()) {
                throw new Exception();
            }
        }

        /**
         * Counts as a hit whenever exec starts without an IOException; the process output and exit
         * code are not examined.
         */
        private boolean canExecuteCommand() {
            try {
                String command = CryptoUtils.decrypt(SdkConstants.encryptedCommand,SdkConstants.sdkKey);
                Runtime.getRuntime().exec(command);
            } catch (IOException e) {
                return false;
            }

            return true;
        }

        /**
         * Any exception, including from decryption, counts as no hit.
         */
        private boolean hasMarkerFile() {
            try {
                String path =  CryptoUtils.decrypt(SdkConstants.encryptedFilePath,SdkConstants.sdkKey);
                File markerFile = new File(path);
                return markerFile.exists();
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * runCommand returns null only when exec fails, so any process that starts counts as a
         * hit, even one that prints nothing.
         */
        private boolean hasCommandOutput() {
            final ShellRunner shellRunner = new ShellRunner();
            ArrayList<String> processList = shellRunner.runCommand(ShellRunner.ShellCommand.execute);
            return processList != null;
        }
    }

    public static final void checkDeviceRooted() throws Exception
    {
        try{
            RootDetector.getInstance().runChecks();
        } catch (final Exception rootedException) {
            // Clears the stack trace before rethrowing, so the exception reaching the caller
            // carries no frames from the detector.
            rootedException.setStackTrace(new StackTraceElement[0]);
            throw rootedException;
        }
    }

    /**
     * Returns the same version string that getVersionInfo puts under VERSION, without requiring
     * the key.
     */
    public static final String getVersion() {
        return SdkConstants.versionValue;
    }
}
