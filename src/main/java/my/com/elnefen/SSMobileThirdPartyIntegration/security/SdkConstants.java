/*
 * Collects fixed values shared across the SDK: key names for request and response fields, byte
 * codes, status and result codes, timeouts, sizes, the key string and encrypted strings used by
 * SdkUtils, and version metadata. All members are compile-time constants apart from the UUID and
 * the two byte arrays, whose contents can still be changed in place.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.security;

import java.util.UUID;

public final class SdkConstants {
    
    /**
     * Field names used when request values are written out; each name is the external key for one
     * ThirdPartyIntegrationRequestVO property.
     */
    public static final String amountKey = "amount";
    public static final String dscpKey = "dscp";
    public static final String customerMobileKey = "cust_mobile";
    public static final String customerEmailKey = "cust_email";
    public static final String returnIntentNameKey = "return_intent_name";
    public static final String authTokenKey = "auth_token";
    public static final String transactionTokenKey = "transaction_token";
    public static final String mposAutoLogoutKey = "mpos_auto_logout";
    public static final String httpsKey = "isHTTPS";
    public static final String thirdPartyUserIdKey = "third_party_user_id";
    public static final String actionTypeKey = "action_type";
    public static final String arrayOfObjectsKey = "is_array_of_objects";
    public static final String valueSeparatorKey = "value_separator";
    public static final String transactionUniqueIdKey = "transaction_unique_id";
    public static final String transactionReaderSnKey = "transaction_reader_sn";
    public static final String voidPaymentKey = "is_void_payment";
    public static final String integrationTypeKey = "integration_type";

    /**
     * Field names read from a response, grouped under the response key.
     */
    public static final String responseKey = "thirdPartyResponse";
    public static final String statusKey = "status";
    public static final String statusMsgKey = "status_msg";
    public static final String approvalCodeKey = "approval_code";
    public static final String transIdKey = "trans_id";
    public static final String traceNoKey = "trace_no";
    public static final String cardNoKey = "card_no";
    public static final String cardTypeKey = "card_type";
    public static final String cardHolderKey = "card_holder";

    /**
     * Named byte values; the names record only the number each holds, so a caller has to know its
     * own meaning for each.
     */
    public static final byte codeThree = 3;
    public static final byte codeFour = 4;
    public static final byte codeTen = 10;
    public static final byte codeForty = 40;
    public static final byte codeFifty = 50;
    public static final byte codeFiftyOne = 51;
    public static final byte codeFiftyTwo = 52;
    public static final byte codeFiftyThree = 53;

    public static final byte codeZeroI = 0;
    public static final byte codeZeroJ = 0;
    public static final byte codeThirtyNine = 39;
    public static final byte codeFortyL = 40;
    public static final byte codeEighteen = 18;
    public static final byte codeSeventeen = 17;
    public static final byte codeEighteenO = 18;
    public static final byte codeTwenty = 20;
    public static final byte codeZeroQ = 0;
    public static final byte codeTwo = 2;
    public static final byte codeEight = 8;
    public static final byte codeMinusSixteen = -16;

    /**
     * Response status strings compared as text, not numbers, so leading zeros or spaces would not
     * match.
     */
    public static final String successCode = "100";
    public static final String errorCodeA = "9998";
    public static final String errorCodeB = "9999";
    /**
     * These two hold the same strings as transactionUniqueIdKey and transactionReaderSnKey, so a
     * lookup by either name reads the same entry.
     */
    public static final String transactionUniqueIdAltKey = "transaction_unique_id";
    public static final String transactionReaderSnAltKey = "transaction_reader_sn";
    public static final String responseActionTypeKey = "response_action_type";
    public static final String uuidKey = "uuid";
    public static final String referenceNoKey = "reference_no";
    public static final String customFieldKey = "custom_field";

    /**
     * Names for hash, payment routing and the two URL schemes; the scheme strings carry no "://"
     * suffix.
     */
    public static final String hashKey = "hash";
    public static final String paymentKey = "payment";
    public static final String nativePaymentKey = "nativePayment";
    public static final String webPaymentKey = "webPayment";
    public static final String httpScheme = "http";
    public static final String httpsScheme = "https";

    public static final String vendorName = "Acme";
    public static final String opaqueValue = "qoJOUaHOkpmsBU";

    /**
     * The standard Bluetooth Serial Port Profile service UUID, parsed once when the class loads.
     */
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Byte size limit held as a plain int.
     */
    public static final int sizeLimitBytes = 82944;

    /**
     * Timeouts in milliseconds: 15 s long, 3 s short and 8 s medium.
     */
    public static final long timeoutLongMs = 15000;
    public static final long shortTimeoutMs = 3000;
    public static final long mediumTimeoutMs = 8000;

    /**
     * Buffer length in bytes.
     */
    public static final int bufferSizeBytes = 2048;

    public static final byte codeMinusTwo = -2;
    public static final byte codeMinusOne = -1;
    public static final byte codeZeroY = 0;
    public static final byte codeTwoZ = 2;

    /**
     * Public mutable arrays, so any writer changes them for every user in the process.
     */
    public static final byte[] magicBytesA = {-82, -66, -50};
    public static final byte[] magicBytesB = {-81, -65, -49};

    public static final String versionKey = "VERSION";
    public static final String versionValue = "1.6";
    public static final String copyrightKey = "COPYRIGHT";
    public static final String copyrightValue = "Acme Sdn Bhd";

    /**
     * SdkUtils.getVersionInfo compares callers' keys against this string ignoring case, and
     * RootDetector passes it to CryptoUtils.decrypt as the key for the three encrypted strings
     * below.
     */
    public static final String sdkKey = "CM47LavPXTNIPzgSGRV7WXq39plJ0FdiOuxuDciKl/s=";

    /**
     * Hex ciphertexts that RootDetector decrypts at runtime into a file path and command parts;
     * their plain values appear nowhere as literals.
     */
    public static final String encryptedFilePath = "7935AAC76325DC4A614E676D46534EDF052B3424F65A9289BA6853C1AD54EB87";
    public static final String encryptedCommandPart = "3708A36FCF7E4409DFCC23C99C3D1FB7661512EC575E11083ED71A0076637D0C";
    public static final String encryptedCommand = "7B20CAF3B95FA82990009C31A143CD71";

    /**
     * Charset name held as a string for APIs that take the name rather than a Charset object.
     */
    public static final String charsetName = "UTF-8";

    /**
     * Result codes kept as strings for text comparison.
     */
    public static final String resultCode5020 = "5020";
    public static final String resultCode9987 = "9987";
    public static final String resultCode9988 = "9988";
    public static final String resultCode9989 = "9989";

    public static final String requestKey = "thirdPartyRequest";
    public static final String urlKey = "url";
    public static final String idKey = "id";
    public static final String statusUrlKey = "status_url";
    public static final String currencyKey = "currency";
}
