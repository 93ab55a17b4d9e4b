/*
 * Drives the checkout end to end under Robolectric: an order built from a scanned promotion, the
 * Payment tab's WebView checkout, the Intent to the payment terminal app, that app's answer played
 * through WaitingActivity's two web pages, and the thank-you screen. Tab activities are built by
 * tab() from each TabHost spec's content intent. In the payment tests checkout() runs first: it
 * leaves the order number and amount in the preferences and queues the next started Intent, which
 * PaymentTerminalApp.answer turns into the return Intent. playPage replays the JavaScript bridge
 * by hand: it reads the arguments of the injected callfunction call, sends them to BackendServer
 * and feeds the reply back through onJsAlert.
 */
package com.qualero.android.imsmart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.common.WebJavaScriptInterface;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.com.elnefen.SSMobileThirdPartyIntegration.security.SdkConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.terminal.PaymentTerminalApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order, the web payment, the terminal's return and the thank-you screen. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.qualero.android.imsmart")
public class PaymentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the tests read the app's results from: order_number, amount and the
     * __PASS__PROCESS__ marker.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    /**
     * Built fresh in setUp for each test. orderPayAndThankYou checks that the order flow moves it
     * from tab 2 back to tab 0, and ThankyouActivity's colour follows its current tab.
     */
    private TabHost tabHost;

    @Before
    public void setUp() throws Exception {
        Host.start();
        tabHost = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
    }

    /**
     * Robolectric's TabHost starts no tab activity, so this builds and sets up the activity from
     * the spec's own content intent. Each call makes a new activity, so two calls for one tag give
     * two separate screens.
     */
    private <T extends Activity> ActivityController<T> tab(String tag, Class<T> screen) {
        Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
        return Robolectric.buildActivity(screen, content).setup();
    }

    /**
     * On the Payment tab, follows the stub page's checkout link as the WebView would and plays the
     * page's call of processContent. Gives the payment tab.
     */
    private ActivityController<PaymentActivity> checkout() throws Exception {
        ActivityController<PaymentActivity> payment = tab("tabPayment", PaymentActivity.class);
        WebView web = (WebView) payment.get().findViewById(R.id.webview);
        // The tab must first load the URL kept in R.string.menuFull2018. The page at that URL is
        // then fetched directly, because the shadow WebView renders nothing.
        assertEquals(app.getString(R.string.menuFull2018), shadowOf(web).getLastLoadedUrl());
        // Takes the first href in the fetched HTML. Its value gets the HTTP_BASE prefix below and
        // has &amp; turned back into &; for example href="/checkout?a=1&amp;b=2" gives HTTP_BASE +
        // "/checkout?a=1&b=2".
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(Host.fetch(shadowOf(web).getLastLoadedUrl(), null));
        assertTrue(link.find());
        String url = BackendServer.HTTP_BASE + link.group(1).replace("&amp;", "&");

        // False means the activity lets the WebView load the checkout URL itself. onPageFinished
        // then makes it inject the processContent call; the shadow only records that call, so
        // processContent below plays it.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.INTERFACE.processContent('http"));
        processContent(payment.get(), url);
        return payment;
    }

    /**
     * Calls the object registered under INTERFACE as the page's script would. It then runs the
     * main looper for 10 ms, so that work the interface posts to the main thread is done before
     * the caller asserts.
     */
    private static void processContent(Activity payment, String url) {
        WebView web = (WebView) payment.findViewById(R.id.webview);
        ((WebJavaScriptInterface) shadowOf(web).getJavascriptInterface("INTERFACE")).processContent(url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * Plays one of WaitingActivity's pages: it finishes loading, the activity calls the page's
     * callfunction, and the page asks the stub API and alerts the answer.
     */
    private static void playPage(WebView view, String api, String... fields) throws Exception {
        // The last loaded URL changes meaning in this method: first it is the page, then after
        // onPageFinished it is the javascript: URL the activity loads in reply.
        String page = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebViewClient().onPageFinished(view, page);
        String call = shadowOf(view).getLastLoadedUrl();
        // A page the activity answers with no script call is not played: nothing is sent and no
        // alert follows. bankAmountThatDiffersStopsBeforeTheOrderStage relies on this for its
        // second page.
        if (!call.startsWith("javascript:")) {
            return;
        }
        // Takes the text between "callfunction(" (13 characters, hence + 13) and the final "))",
        // and splits it at every comma into one piece per argument. The fields must name these
        // pieces in the same order.
        String[] args = call.substring(call.indexOf("callfunction(") + 13, call.lastIndexOf("))")).split(",");
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            Matcher escape = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(args[i].replace("'", ""));
            StringBuilder value = new StringBuilder();
            while (escape.find()) {
                escape.appendReplacement(value, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
            }
            escape.appendTail(value);
            // Joins name=value pairs with & into a form body, with each value encoded as UTF-8.
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
        }
        // The reply text from the API path is delivered as the page's alert, which is how the
        // activity receives the answer. The JsResult that goes with it does nothing.
        String json = Host.fetch(BackendServer.HTTP_BASE + api, form.toString());
        shadowOf(view).getWebChromeClient().onJsAlert(view, page, json, new JsResult(result -> { }));
    }

    /**
     * Plays the token page and then the order page, in the order WaitingActivity loads them. Each
     * list names callfunction's arguments by position.
     */
    private static void playPages(WaitingActivity waiting) throws Exception {
        WebView view = (WebView) waiting.findViewById(R.id.webviewProcess);
        playPage(view, "/api/token", "partner_id", "terminal_id", "prefixDomain", "client_id", "client_secret");
        playPage(view, "/api/order", "access_token", "amount", "orderNumber", "partyId", "prefixDomain", "approvalCode");
    }

    @Test
    public void orderPayAndThankYou() throws Exception {
        ActivityController<OrderActivity> order = tab("tabOrder", OrderActivity.class);
        // Starts on tab 2, so the later check for tab 0 shows that the order flow switched tabs.
        tabHost.setCurrentTab(2);
        ActivityController<QrActivity> promotionTab = tab("tabPromotion", QrActivity.class);
        QrActivity qr = promotionTab.get();
        // QCI1001 is the code that ScanTest shows filling the cart with three rows.
        Host.scan(qr, "QCI1001");
        qr.findViewById(R.id.btnAdd).performClick();
        qr.findViewById(R.id.btnOrder).performClick();
        assertEquals(app.getString(R.string.msg_promotion_ordering), Host.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        Host.idle();

        // Once the dialog closes, the Order tab is current, its list has two rows and its total
        // reads 1600.00.
        assertEquals(0, tabHost.getCurrentTab());
        assertEquals(2, ((ListView) order.get().findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals("1600.00", ((TextView) order.get().findViewById(R.id.textTotal)).getText().toString());
        // Pausing and resuming the promotion tab brings up the confirmation dialog.
        promotionTab.pause().resume();
        assertEquals(app.getString(R.string.dialog_msg_confirm),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text_view)).getText().toString());

        // With the terminal app registered, the checkout launches it instead of its market page
        // (see withoutTheTerminalAppItsMarketPageOpens).
        PaymentTerminalApp.install(app);
        ActivityController<PaymentActivity> payment = checkout();
        // checkout leaves an order number starting with SO and the amount in the preferences. The
        // terminal receives that amount, 1250.00, not the order tab's 1600.00 total.
        String orderNumber = prefs.getString("order_number", null);
        assertTrue(orderNumber.startsWith("SO"));
        assertEquals("1250.00", prefs.getString("amount", null));
        Intent request = shadowOf(payment.get()).getNextStartedActivity();
        assertEquals(PaymentTerminalApp.PACKAGE, request.getPackage());
        assertEquals("1250.00", request.getStringExtra(SdkConstants.amountKey));

        // answer builds the terminal's return Intent from the request, and the package manager
        // must resolve it to WaitingActivity.
        Intent back = PaymentTerminalApp.answer(request);
        assertEquals(WaitingActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class, back).setup().get();
        // After both pages, WaitingActivity finishes and leaves the __PASS__PROCESS__ marker in
        // the preferences.
        playPages(waiting);
        assertTrue(waiting.isFinishing());
        assertTrue(prefs.contains("__PASS__PROCESS__"));

        // Resuming the payment tab reads the marker: it starts ThankyouActivity and removes the
        // marker.
        payment.pause().resume();
        assertEquals(ThankyouActivity.class.getName(), shadowOf(payment.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.contains("__PASS__PROCESS__"));
    }

    @Test
    public void thankYouIsRedOnTabZeroAndBlueElseAndOnlyItsButtonClosesIt() {
        // Each pair holds a tab index and the background colour expected on the thank-you screen's
        // root view for that tab.
        int[][] colours = {{0, 0xFFB71C1C}, {1, 0xFF0D47A1}};
        for (int[] colour : colours) {
            tabHost.setCurrentTab(colour[0]);
            // The screen is built after the tab change, so it sees the new current tab when it is
            // created.
            ThankyouActivity thanks = Robolectric.buildActivity(ThankyouActivity.class).setup().get();
            ViewGroup content = (ViewGroup) thanks.findViewById(android.R.id.content);
            assertEquals(colour[1], ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
            thanks.onBackPressed();
            assertFalse(thanks.isFinishing());
            thanks.findViewById(R.id.payment).performClick();
            assertTrue(thanks.isFinishing());
        }
    }

    @Test
    public void withoutTheTerminalAppItsMarketPageOpens() throws Exception {
        // The terminal app is not installed here, so checkout queues an ACTION_VIEW market Intent
        // for the terminal's package instead.
        ActivityController<PaymentActivity> payment = checkout();
        Intent market = shadowOf(payment.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PaymentTerminalApp.PACKAGE, market.getDataString());
    }

    @Test
    public void timeoutLogsOutAndShortOrBadUrlsAreIgnored() {
        PaymentActivity payment = tab("tabPayment", PaymentActivity.class).get();
        WebView web = (WebView) payment.findViewById(R.id.webview);
        // A URL other than the timeout page is left to the WebView (false). The URL in
        // R.string.url_timeout is handled (true) and sends the user to LoginActivity.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:shop@example.com"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.getString(R.string.url_timeout)));
        assertEquals(LoginActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());

        PaymentTerminalApp.install(app);
        // The field set a checkout URL carries; %s fills requested_amount.
        String fields = "&mid=M&currency=THB&transaction_type=sale&requested_amount=%s&timestamp=1&tpi_reference_no=r"
                + "&order=SO1_r&consumer_id=ABO1001&verified=1&partyId=P&email=e&phone=p";
        // Three URLs, each rejected: the first lacks most fields, the second has requested_amount
        // abc and the third has -5.
        processContent(payment, BackendServer.HTTP_BASE + "/checkout/multi/hop/mpos?amount=5&mid=M&currency=THB");
        processContent(payment, BackendServer.HTTP_BASE + "/checkout/multi/hop/mpos?amount=5" + String.format(fields, "abc"));
        processContent(payment, BackendServer.HTTP_BASE + "/checkout/multi/hop/mpos?amount=5" + String.format(fields, "-5"));
        // None of them stores an order number or starts an activity. The Login Intent was already
        // taken off the queue above, so null means nothing new was started.
        assertFalse(prefs.contains("order_number"));
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void returnWithoutResponseOrWithAnotherStatusFinishesAtOnce() throws Exception {
        // An Intent with no response Bundle makes WaitingActivity finish during setup.
        WaitingActivity empty = Robolectric.buildActivity(WaitingActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());

        PaymentTerminalApp.install(app);
        Intent back = PaymentTerminalApp.answer(shadowOf(checkout().get()).getNextStartedActivity());
        // Puts errorCodeB in place of the status in the response Bundle before WaitingActivity
        // reads it.
        back.getBundleExtra(SdkConstants.responseKey).putString(SdkConstants.statusKey, SdkConstants.errorCodeB);
        WaitingActivity declined = Robolectric.buildActivity(WaitingActivity.class, back).setup().get();
        assertTrue(declined.isFinishing());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void bankAmountThatDiffersStopsBeforeTheOrderStage() throws Exception {
        PaymentTerminalApp.install(app);
        Intent back = PaymentTerminalApp.answer(shadowOf(checkout().get()).getNextStartedActivity());
        Bundle response = back.getBundleExtra(SdkConstants.responseKey);
        ((HashMap<String, String>) response.getSerializable(SdkConstants.customFieldKey)).put("amount", "1.00");
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class, back).setup().get();
        playPages(waiting);
        WebView view = (WebView) waiting.findViewById(R.id.webviewProcess);
        // The last URL is the bundled test2.html and not a script call, so playPages stopped
        // without sending anything to /api/order, and no marker is written.
        assertEquals("file:///android_asset/test2.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(waiting.isFinishing());
        assertFalse(prefs.contains("__PASS__PROCESS__"));
    }

    @Test
    public void aTokenOrOrderAnswerThatIsNotJsonFinishesWithoutThePassMarker() throws Exception {
        PaymentTerminalApp.install(app);
        Intent back = PaymentTerminalApp.answer(shadowOf(checkout().get()).getNextStartedActivity());
        // Stage 0 gives the token page an answer that isn't JSON. Stage 1 completes the token page
        // first and then gives that answer to the order page. Each stage gets a new
        // WaitingActivity with its own Intent built from back.
        for (int stage = 0; stage < 2; stage++) {
            WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class, new Intent(back)).setup().get();
            WebView view = (WebView) waiting.findViewById(R.id.webviewProcess);
            if (stage == 1) {
                playPage(view, "/api/token", "partner_id", "terminal_id", "prefixDomain", "client_id", "client_secret");
            }
            shadowOf(view).getWebChromeClient().onJsAlert(view, shadowOf(view).getLastLoadedUrl(), "Bad Gateway", new JsResult(result -> { }));
            assertTrue(waiting.isFinishing());
        }
        assertFalse(prefs.contains("__PASS__PROCESS__"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void theTerminalGetsTheAmountWithAPointInACommaLocale() throws Exception {
        PaymentTerminalApp.install(app);
        // Under a German locale the amount extra still uses a point, 1250.00, not 1250,00.
        assertEquals("1250.00", shadowOf(checkout().get()).getNextStartedActivity().getStringExtra(SdkConstants.amountKey));
    }
}
