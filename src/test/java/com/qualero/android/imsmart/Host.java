package com.qualero.android.imsmart;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualero.amway.R;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: the stub backend running, background tasks run where they are
 * started, and the main looper turned until something has happened.
 */
public final class Host {

    private Host() {
    }

    public static void start() throws Exception {
        BackendServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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
}
