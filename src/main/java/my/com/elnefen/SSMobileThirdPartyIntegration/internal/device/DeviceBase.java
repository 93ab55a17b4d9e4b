/*
 * Provides a shared base for reader and printer devices: it buffers print lines in an in-memory
 * list and passes device events to a single DeviceListener on a chosen thread. Each kind of event
 * has its own android Handler, created on the thread that calls connect (or disconnect when none
 * exists yet), getTransactionStatus or printLines. The protected readerConnected,
 * readerDisconnected, readerConnectionFailed, onTransactionStatus and printerFinishedPrinting
 * methods, which subclasses call, post back to that thread. Those methods need the matching
 * handler to exist first, so connect comes before reader events, getTransactionStatus before a
 * status, and printLines before the printing result.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.internal.device;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationRequestVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationResponseVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyPrintLineVO;

public abstract class DeviceBase implements ReaderConnection, PrinterInterface {

    /**
     * Set through setListener and may stay null; in that case every dispatch method drops the
     * event.
     */
    protected DeviceListener listener;

    public interface DeviceListener {
        void printerFinishedPrinting(ThirdPartyPrintLineVO.ThirdPartyPrintingStatus status);

        void readerConnected(String readerName);

        void readerConnectionFailed(String readerName);

        void readerDisconnected(String readerName);

        void readerGotTransactionStatus(ThirdPartyIntegrationResponseVO transactionStatus);
    }

    protected DeviceBase() {
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    /*
     * Reader
     */
    private Handler mHandler;
    /*
     * Transaction handler
     */
    private Handler transactionHandler;

    @Override
    public boolean connect(final String deviceName) {
        // Uses the calling thread's Looper, so that thread receives the three reader callbacks;
        // calling connect again replaces the handler and moves later callbacks to the new caller's
        // thread.
        mHandler = new Handler();
        return false;
    }

    @Override
    public boolean disconnect() {
        // Keeps an existing handler from connect so disconnect callbacks arrive on the same
        // thread; a handler is made on the current thread only when none exists yet.
        if ( null == mHandler ) {
            mHandler = new Handler();
        }
        return false;
    }

    @Override
    public void getTransactionStatus(final ThirdPartyIntegrationRequestVO requestVO) {
        // Each status request binds transaction results to the thread that made the latest
        // request.
        transactionHandler = new Handler();
    }

    /*
     * Printer
     */
    private List<ThirdPartyPrintLineVO> printLines = new ArrayList<>();
    private Handler printerHandler;

    @Override
    public void startPrinting() {
        // Empties the buffer so a new printout starts with no lines from the previous one; addLine
        // and queueLine then append in call order.
        printLines.clear();
    }

    @Override
    public boolean addLine(ThirdPartyPrintLineVO line) {
        if (null != printLines) {
            return printLines.add(line);
        }
        return false;
    }

    @Override
    public void printLines() {
        // Binds the printing-finished callback to this thread; printerFinishedPrinting depends on
        // this having run first.
        printerHandler = new Handler();
    }

    @Override
    public List<ThirdPartyPrintLineVO> getPrintLines() {
        if (null != printLines) {
            // Returns a new list holding the same line objects, so callers can add or remove
            // entries without changing the buffer, while changes to a line object itself are
            // shared.
            List<ThirdPartyPrintLineVO> lineClones = new ArrayList<>();
            lineClones.addAll(printLines);
            return lineClones;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasLine(int position) {
        // False both when position is outside 0..size-1 (ArrayList.get throws, caught below) and
        // when a null line was stored there; with two lines, hasLine(1) is true and hasLine(2) is
        // false.
        boolean result = false;
        if (null != printLines) {
            try {
                ThirdPartyPrintLineVO vo = printLines.get(position);
                if (null != vo) {
                    result = true;
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        return result;
    }

    @Override
    public boolean queueLine(ThirdPartyPrintLineVO line) {
        if (null != printLines) {
            return printLines.add(line);
        } else {
            return false;
        }
    }

    @Override
    public ThirdPartyPrintLineVO getLine(int position) {
        if (null != printLines) {
            try {
                // Out-of-range positions, including negative ones, fall through to the null return
                // instead of throwing.
                return printLines.get(position);
            } catch (IndexOutOfBoundsException ignored) {
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public List<ThirdPartyPrintLineVO> getLinesByText(String text) {
        if (null != printLines) {
            List<ThirdPartyPrintLineVO> lines = new ArrayList<>();
            for (ThirdPartyPrintLineVO current : this.printLines) {
                // Exact, case-sensitive match on the whole content; an empty result list means no
                // line matched.
                if (current.getContent().equals(text)) {
                    lines.add(current);
                }
            }
            return lines;
        } else {
            return null;
        }
    }


    /*
     * Dispatch to listener
     */
    protected void readerConnected(final String reader_name) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchReaderConnected(reader_name);
            }
        });
    }

    protected void readerDisconnected(final String reader_name) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchReaderDisconnected(reader_name);
            }
        });
    }

    protected void readerConnectionFailed(final String reader_name) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchReaderConnectionFailed(reader_name);
            }
        });
    }

    protected void printerFinishedPrinting(final ThirdPartyPrintLineVO.ThirdPartyPrintingStatus status) {
        printerHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchPrinterFinished(status);
            }
        });
    }


    protected void onTransactionStatus(final ThirdPartyIntegrationResponseVO transactionStatus) {
        transactionHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchTransactionStatus(transactionStatus);
            }
        });
    }

    /**
     * Each dispatch method runs on a handler thread and checks listener at delivery time, so a
     * listener set or cleared after posting still takes effect.
     */
    private void dispatchPrinterFinished(final ThirdPartyPrintLineVO.ThirdPartyPrintingStatus status) {
        if (null != listener) {
            listener.printerFinishedPrinting(status);
        }
    }

    private void dispatchReaderConnected(final String readerName) {
        if (null != listener) {
            listener.readerConnected(readerName);
        }
    }

    private void dispatchReaderConnectionFailed(final String readerName) {
        if (null != listener) {
            listener.readerConnectionFailed(readerName);
        }
    }

    private void dispatchReaderDisconnected(final String readerName) {
        if (null != listener) {
            listener.readerDisconnected(readerName);
        }
    }

    private void dispatchTransactionStatus(final ThirdPartyIntegrationResponseVO transactionStatus) {
        if (null != listener) {
            listener.readerGotTransactionStatus(transactionStatus);
        }
    }

}
