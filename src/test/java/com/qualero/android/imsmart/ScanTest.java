/*
 * Drives QrActivity's scanning under Robolectric: Host shows a code to the scanner, the lookup
 * runs against BackendServer, and the answer either fills the cart, opens the PromotionFragment
 * details or shows a message dialog. cartRows and showsDetails read the first two outcomes from
 * the views. The camera thread hands its camera to the main thread through the main looper, so
 * tests settle the state with Host.idle, Host.waitFor or handOverCamera before they assert. The
 * two SKU routes that no scan reaches are played by sending a Promotion straight to the activity's
 * private handler.
 */
package com.qualero.android.imsmart;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.qualero.amway.R;
import com.qualero.android.imsmart.common.MyProgressDialog;
import com.qualero.android.imsmart.model.ProductItem;
import com.qualero.android.imsmart.model.Promotion;
import com.qualero.android.imsmart.model.ShoppingCart;
import com.qualero.android.imsmart.scanner.CameraPreview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/** A camera frame becomes a code, the code a lookup, and the answer takes its route. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.qualero.android.imsmart")
public class ScanTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static int cartRows(QrActivity activity) {
        return ((ListView) activity.findViewById(R.id.ListView01)).getAdapter().getCount();
    }

    /**
     * A scan answered with details adds the fragment tagged PromotionFragment, so its presence
     * marks that route.
     */
    private static boolean showsDetails(QrActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("PromotionFragment") != null;
    }

    @Test
    public void loadingDialogShowsWhileTheLookupRuns() throws Exception {
        QrActivity activity = Host.scanner();
        Host.showCode(activity, "QCI1001", BarcodeFormat.QR_CODE);
        // showCode only hands the code over, so the lookup is still pending and its
        // MyProgressDialog is showing. Host.idle lets the lookup finish, and that dismisses the
        // dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof MyProgressDialog && loading.isShowing());
        Host.idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void typeIPromotionShowsItsPreviewAndItemsInTheCart() throws Exception {
        QrActivity activity = Host.scanner();
        Host.scan(activity, "QCI1001");
        assertEquals(3, cartRows(activity));
        ImageView preview = (ImageView) activity.findViewById(R.id.ImagePreview);
        // The preview image arrives after the cart rows, so the test polls for a drawable instead
        // of asserting at once.
        Host.waitFor(() -> preview.getDrawable() != null);
    }

    @Test
    public void otherTypesShowThePromotionDetails() throws Exception {
        QrActivity activity = Host.scanner();
        Host.scan(activity, "QCE2001");
        assertTrue(showsDetails(activity));
    }

    @Test
    public void skuWithOneItemGoesToTheCartAndWithSeveralToTheDetails() throws Exception {
        QrActivity activity = Host.scanner();
        // 12345 is a SKU with one item and goes straight to the cart. The EAN-13 code below has
        // several items and opens the details.
        Host.scan(activity, "12345");
        assertEquals(2, cartRows(activity));
        assertFalse(showsDetails(activity));

        // showCode does not wait for the lookup, hence the separate Host.idle.
        Host.showCode(activity, "4006381333931", BarcodeFormat.EAN_13);
        Host.idle();
        assertTrue(showsDetails(activity));
    }

    @Test
    public void imsmartcodeQuerySendsTheSkuNumberAndCodesAreCutAfterTheLastDigit() throws Exception {
        QrActivity activity = Host.scanner();
        // The code is a URL whose imsmartcode query is sent as the SKU number 12345. It gives that
        // code's two rows, with product A100 in row 1.
        Host.scan(activity, "http://shop.example/x?imsmartcode=SKU12345");
        assertEquals(2, cartRows(activity));
        assertEquals("A100", ((ProductItem) ((ListView) activity.findViewById(R.id.ListView01)).getAdapter().getItem(1)).getProductId());

        // Everything after the last digit is dropped, so QCI1001-end is looked up as QCI1001 and
        // gives its three rows.
        Host.scan(activity, "QCI1001-end");
        assertEquals(3, cartRows(activity));
    }

    @Test
    public void unavailablePromotionSaysSoAndTheButtonRestartsScanning() throws Exception {
        QrActivity activity = Host.scanner();
        // While the status-4 message shows, scanning is off; closing the dialog starts it again.
        Host.scan(activity, "QC4001");
        assertFalse(activity.isScanning());
        assertEquals(app.getString(R.string.msg_promotion_status_4), Host.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        Host.waitFor(activity::isScanning);
    }

    @Test
    public void unknownCodeAndFailedRequestGetTheGenericDialog() throws Exception {
        QrActivity activity = Host.scanner();
        Host.scan(activity, "QC9999");
        assertEquals(app.getString(R.string.msg_promotion_else), Host.dialogMessage());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        Host.waitFor(activity::isScanning);
        // With the backend stopped the request fails. The finally block starts it again so later
        // tests find it running even if the scan throws.
        BackendServer.stop();
        try {
            Host.scan(activity, "QCI1001");
        } finally {
            BackendServer.start();
        }
        // The failed request gets the same generic message as the unknown code, and the cart keeps
        // one row.
        assertEquals(app.getString(R.string.msg_promotion_else), Host.dialogMessage());
        assertEquals(1, cartRows(activity));
    }

    /** No scan reaches these two routes: PromotionAsynTask sets every SKU with details to status 3. */
    @Test
    public void skuStatusFourAndTwoGetTheirDialogs() throws Exception {
        QrActivity activity = Host.scanner();
        // promotionHandler is private, so ReflectionHelpers reads it. Each Promotion carries
        // qcType SKU, reply code 000, the status under test and one item, and goes through
        // handleMessage directly.
        Handler handler = getField(activity, "promotionHandler");
        String[][] routes = {{"4", app.getString(R.string.msg_promotion_status_4_sku)}, {"2", app.getString(R.string.msg_promotion_status_2)}};
        for (String[] route : routes) {
            Promotion promotion = new Promotion();
            promotion.setQcType("SKU");
            promotion.setReplyCode("000");
            promotion.setStatus(route[0]);
            promotion.getPromotionItems().add(new ProductItem());
            Message message = Message.obtain();
            message.obj = promotion;
            handler.handleMessage(message);
            assertEquals(route[1], Host.dialogMessage());
        }
    }

    @Test
    public void onPhonesTheScannerIsOnTheBackStackAndBackPopsIt() throws Exception {
        QrActivity activity = Host.scanner();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // On phones the scanner fragment adds one back stack entry, and its cameraPreview holds a
        // CameraPreview.
        assertEquals(1, fragments.getBackStackEntryCount());
        ViewGroup preview = (ViewGroup) fragments.findFragmentByTag("BarcodeScannerFragment").getView().findViewById(R.id.cameraPreview);
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);

        // Back pops that entry and scanning stops.
        activity.onBackPressed();
        Host.idle();
        assertEquals(0, fragments.getBackStackEntryCount());
        assertFalse(activity.isScanning());
    }

    @Test
    public void onPhonesTheScanButtonScansAgainAfterTheDetailsAreCancelled() throws Exception {
        QrActivity activity = Host.scanner();
        Host.scan(activity, "QCF2002");
        // Cancelling the details leaves scanning off until btnScan is pressed; after that, a scan
        // must still reach the cart.
        activity.getSupportFragmentManager().findFragmentByTag("PromotionFragment").getView().findViewById(R.id.btnCancel).performClick();
        Host.idle();
        assertFalse(activity.isScanning());
        activity.findViewById(R.id.btnScan).performClick();
        Host.waitFor(activity::isScanning);
        Host.scan(activity, "QCI1001");
        assertEquals(3, cartRows(activity));
    }

    /** Lets the camera thread hand its camera to the main thread, and runs that. */
    private static void handOverCamera() throws InterruptedException {
        // Polls every 5 ms, for at most 10 s, until the main looper has a message queued, then
        // runs it. Without the wait, Host.idle could run before the camera thread posts, and the
        // assertions would see the old camera state.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        Host.idle();
    }

    @Test
    public void aSecondStartKeepsTheRunningCameraAndOneOpenedWhilePausedReopensOnResume() throws Exception {
        ActivityController<QrActivity> controller = Robolectric.buildActivity(QrActivity.class).setup();
        QrActivity activity = controller.get();
        Host.waitFor(activity::isScanning);
        // The instance is kept so the test can check that a second startScanning reuses it and
        // does not release it.
        Camera running = getField(activity, "mCamera");
        activity.startScanning();
        handOverCamera();
        assertSame(running, getField(activity, "mCamera"));
        assertFalse(shadowOf(running).isReleased());

        // The resume opens a camera, and the pause after it comes before the hand-over. So once
        // the camera arrives scanning is still off, and only the next resume scans again.
        controller.pause().resume().pause();
        handOverCamera();
        assertFalse(activity.isScanning());
        controller.resume();
        Host.waitFor(activity::isScanning);
    }

    @Test
    public void onPhonesTheScannerComesBackAfterRotationAndFromUnderTheDeleteScreen() throws Exception {
        ActivityController<QrActivity> controller = Robolectric.buildActivity(QrActivity.class).setup();
        Host.waitFor(controller.get()::isScanning);
        // recreate rebuilds the activity as a rotation does, so the new instance is fetched again
        // and must start scanning by itself.
        controller.recreate();
        QrActivity activity = controller.get();
        Host.waitFor(activity::isScanning);

        // An empty cart is enough to open the delete screen. btnBack leaves that screen, and the
        // scanner fragment's preview must hold a CameraPreview again.
        activity.onDeletePromotion(new ShoppingCart());
        Host.idle();
        activity.findViewById(R.id.btnBack).performClick();
        Host.idle();
        View scanner = activity.getSupportFragmentManager().findFragmentByTag("BarcodeScannerFragment").getView();
        assertTrue(((ViewGroup) scanner.findViewById(R.id.cameraPreview)).getChildAt(0) instanceof CameraPreview);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onTabletsThePreviewSitsInTheCart() throws Exception {
        QrActivity activity = Host.scanner();
        // With sw600dp the preview sits in the cart layout, so no fragment is pushed onto the back
        // stack.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        ViewGroup cartPreview = (ViewGroup) activity.findViewById(R.id.cameraPreview);
        assertTrue(cartPreview.getChildAt(0) instanceof CameraPreview);
        assertNull(activity.findViewById(R.id.btnScan)); // the preview restarts by itself
        Host.scan(activity, "QCI1001");
        assertEquals(3, cartRows(activity));
    }
}
