/*
 * Acts as the single process-wide entry point for reader and printer devices, standing between a
 * device base and one ManagerListener. getInstance creates the instance lazily and, for the D200
 * and D210 reader types, attaches the BluetoothPrinter device base and registers the manager as
 * its DeviceListener. Device events then flow from the base through the manager's listener methods
 * to the ManagerListener, with transaction status renamed to readerGotTransactionResult. State is
 * read through the static instance, so every reference sees the same listener and device base.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.internal.device;

import java.util.List;

import junit.framework.Assert;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationRequestVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationResponseVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyPrintLineVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.security.ReaderConfig;
import my.com.elnefen.SSMobileThirdPartyIntegration.security.SdkDefaults;

public class DeviceManager implements DeviceBase.DeviceListener, ReaderConnection, PrinterInterface {
    public interface ManagerListener {
        void printerFinishedPrinting(ThirdPartyPrintLineVO.ThirdPartyPrintingStatus status);

        void readerConnected(String name);

        void readerConnectionFailed(String name);

        void readerDisconnected(String name);

        void readerGotTransactionResult(ThirdPartyIntegrationResponseVO statusVO);
    }

    private static DeviceManager instance = null;

    private ManagerListener listener;
    private DeviceBase deviceBase;

    protected DeviceManager(){
        // junit's assertTrue throws AssertionFailedError when an instance already exists, so
        // direct construction, including through a subclass, succeeds only before getInstance has
        // created one.
        Assert.assertTrue("Duplication of singleton instance", DeviceManager.instance == null );
    }

    public static DeviceManager getInstance(){
        // Lazy creation with no locking; the first call builds and wires the instance, and later
        // calls return it unchanged.
        if ( null == DeviceManager.instance ) {
            DeviceManager.instance = new DeviceManager();

            // For any other default reader type no device base is attached, and deviceBase stays
            // null.
            if ( SdkDefaults.defaultReaderType == ReaderConfig.ReaderHandlerType.ReaderHandlerTypeD200
                    || SdkDefaults.defaultReaderType == ReaderConfig.ReaderHandlerType.ReaderHandlerTypeD210) {
                DeviceManager.instance.deviceBase = BluetoothPrinter.getInstance();
                DeviceManager.instance.deviceBase.setListener(DeviceManager.instance);

                // Starts with no ManagerListener, so events arriving before setListener are
                // dropped by the null checks below.
                DeviceManager.instance.listener = null;
            }
        }
        return DeviceManager.instance;
    }

    public void setListener( ManagerListener listener) {
        // Writes to the singleton's field, replacing any previous listener; passing null stops
        // event delivery.
        DeviceManager.instance.listener = listener;
    }

    public ManagerListener getListener() {
        return DeviceManager.instance.listener;
    }

    /*
     * Listener
     */
    @Override
    public void readerConnected(String name) {
        // Reads the listener once into a local so the null check and the call use the same
        // reference even if setListener runs in between.
        ManagerListener l = DeviceManager.instance.listener;
        if ( null != l ) {
            l.readerConnected(name);
        }
    }

    @Override
    public void readerDisconnected(String name) {
        ManagerListener l = DeviceManager.instance.listener;
        if ( null != l ) {
            l.readerDisconnected(name);
        }
    }

    @Override
    public void readerConnectionFailed(String name) {
        ManagerListener l = DeviceManager.instance.listener;
        if ( null != l ) {
            l.readerConnectionFailed(name);
        }
    }

    @Override
    public void readerGotTransactionStatus(ThirdPartyIntegrationResponseVO statusVO) {
        ManagerListener l = DeviceManager.instance.listener;
        if ( null != l ) {
            l.readerGotTransactionResult(statusVO);
        }
    }

    /*
     * Reader and printer operations
     */
    @Override
    public boolean isReaderConnected() {
        // Delegates to the device base, so it relies on the D200 or D210 reader type for which
        // getInstance assigned one.
        return DeviceManager.instance.deviceBase.isReaderConnected();
    }

    @Override
    public boolean connect(final String deviceName) {
        return false;
    }

    @Override
    public boolean disconnect() {
        return false;
    }

    @Override
    public void getTransactionStatus(ThirdPartyIntegrationRequestVO requestVO) {
    }

    @Override
    public void startPrinting() {
    }

    @Override
    public boolean addLine(ThirdPartyPrintLineVO line) {
        return false;
    }

    @Override
    public void printLines(){
    }

    @Override
    public List<ThirdPartyPrintLineVO> getPrintLines() {
        return null;
    }

    @Override
    public boolean hasLine(int position){
        return false;
    }

    @Override
    public boolean queueLine(ThirdPartyPrintLineVO line) {
        return false;
    }

    @Override
    public ThirdPartyPrintLineVO getLine(int position) {
        return null;
    }

    @Override
    public List<ThirdPartyPrintLineVO> getLinesByText(String text) {
        return null;
    }

    /**
     * Forwards the printing status unchanged, on whatever thread the device base posted it to.
     */
    @Override
    public void printerFinishedPrinting(ThirdPartyPrintLineVO.ThirdPartyPrintingStatus state) {
        ManagerListener l = DeviceManager.instance.listener;
        if ( null != l ) {
            l.printerFinishedPrinting(state);
        }
    }

}
