/*
 * connect and disconnect report success as booleans; getTransactionStatus returns nothing, so any
 * status must come back another way.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.internal.device;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationRequestVO;

/**
 * Card reader side of a device.
 */
public interface ReaderConnection {
    boolean isReaderConnected();

    boolean connect(String deviceName);

    boolean disconnect();

    void getTransactionStatus(ThirdPartyIntegrationRequestVO requestVO);
}
