package my.com.elnefen.SSMobileThirdPartyIntegration.security;

/**
 * The card reader models the SDK can drive.
 */
public final class ReaderConfig {
    public enum ReaderHandlerType {
        ReaderHandlerTypeD200,
        ReaderHandlerTypeD210
    }
}
