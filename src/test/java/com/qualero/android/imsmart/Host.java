package com.qualero.android.imsmart;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualero.amway.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/**
 * The host's part in tests: the stub backend running, background tasks run where they are
 * started, and the main looper turned until something has happened.
 */
public final class Host {

    private Host() {
    }

    /** Starts the stub backend; the device has a camera, and background tasks run inline. */
    public static void start() throws Exception {
        BackendServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /** What the stub backend answers, as a page or script would ask it: a POST when form is given. */
    public static String fetch(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The message of the latest custom dialog, or null when none is showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView content = (TextView) dialog.findViewById(R.id.content_text_view);
        return content == null ? null : content.getText().toString();
    }

    /** The texts and pages a screen shows, in layout order. */
    public static String describe(View view) {
        StringBuilder text = new StringBuilder();
        describe(view, text);
        return text.toString().trim();
    }

    private static void describe(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            text.append(" [page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(']');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The Promotion tab, scanning for user ABO1001. */
    public static QrActivity scanner() throws Exception {
        AppController.getInstance().getCurrentUser().setUserName("ABO1001");
        QrActivity activity = Robolectric.buildActivity(QrActivity.class).setup().get();
        waitFor(activity::isScanning);
        return activity;
    }

    /**
     * Shows the camera a frame with the code drawn in it, as the device would, restarting the
     * scan first when it has stopped. The lookup it
     * starts has run, and its answer waits on the main looper.
     */
    public static void showCode(QrActivity activity, String code, BarcodeFormat format) throws Exception {
        if (!activity.isScanning()) {
            activity.startScanning();
            waitFor(activity::isScanning);
        }
        Camera camera = getField(activity, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        BitMatrix matrix = new MultiFormatWriter().encode(code, format, format == BarcodeFormat.QR_CODE ? side : size.width, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    frame[y * size.width + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Scans the code and waits for QrActivity to have handled the answer. */
    public static void scan(QrActivity activity, String code) throws Exception {
        showCode(activity, code, BarcodeFormat.QR_CODE);
        idle();
    }
}
