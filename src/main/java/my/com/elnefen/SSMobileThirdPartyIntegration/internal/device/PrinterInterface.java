package my.com.elnefen.SSMobileThirdPartyIntegration.internal.device;

import java.util.List;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyPrintLineVO;

/**
 * Printer side of a device: a buffer of lines and the job that prints them.
 */
public interface PrinterInterface {
    void startPrinting();

    boolean addLine(ThirdPartyPrintLineVO line);

    void printLines();

    List<ThirdPartyPrintLineVO> getPrintLines();

    boolean hasLine(int position);

    boolean queueLine(ThirdPartyPrintLineVO line);

    ThirdPartyPrintLineVO getLine(int position);

    List<ThirdPartyPrintLineVO> getLinesByText(String text);
}
