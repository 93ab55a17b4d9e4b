/*
 * Compile-time switches for logging, reader mocking and device checks, all off, plus the reader
 * type used when none is chosen.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.security;

public final class SdkDefaults {
    public static final boolean debugLogging = false;
    public static final boolean mockReader = false;
    public static final boolean emulatorCheck = false;
    public static final boolean rootCheck = false;
    public static final boolean verboseLogging = false;
    public static final ReaderConfig.ReaderHandlerType defaultReaderType = ReaderConfig.ReaderHandlerType.ReaderHandlerTypeD210;
}
