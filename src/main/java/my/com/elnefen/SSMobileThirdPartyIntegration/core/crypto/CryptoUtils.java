package my.com.elnefen.SSMobileThirdPartyIntegration.core.crypto;

/**
 * Stand-in. The SDK keeps some of its strings encrypted on purpose; they are not decoded here, so
 * decrypt refuses every call.
 */
public final class CryptoUtils {

    public static String decrypt(String encrypted, String key) {
        throw new UnsupportedOperationException("The SDK's encrypted strings are not decoded in this build");
    }
}
