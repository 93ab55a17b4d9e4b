/*
 * Exercises the app's background tasks, HttpHelper's GET and POST paths and the ServiceHelper XML
 * parsers against the stub backend that Host.start brings up. Host.start also makes AsyncTask work
 * run on the calling thread, so Host.idle only has to drain the main looper to deliver results.
 * setUp runs before each test and starts the backend and a bare Activity for tasks that need one.
 * The call helper turns HttpHelper's callback into a plain return value. The last test sends a
 * payment request through the stub terminal app and the SDK's response handling.
 */
package com.qualero.android.imsmart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.background.CheckMobileVersionTask;
import com.qualero.android.imsmart.background.DownloadBitmapTask;
import com.qualero.android.imsmart.common.CheckMobileApplicationResponse;
import com.qualero.android.imsmart.common.ConfirmMposPayment;
import com.qualero.android.imsmart.common.LoginAuthdistbusResponse;
import com.qualero.android.imsmart.common.RecognitionResponse;
import com.qualero.android.imsmart.common.ResponseRecognitionResponse;
import com.qualero.android.imsmart.model.ProductItem;
import com.qualero.android.imsmart.model.Promotion;
import com.qualero.android.imsmart.model.ShoppingCart;
import com.qualero.android.imsmart.utils.AESEncrypter;
import com.qualero.android.imsmart.utils.ServiceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.ThirdPartyIntegration;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationRequestVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.security.SdkConstants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.backend.BackendServer;
import stubs.terminal.PaymentTerminalApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background calls and the parsers, against the stub backend. */
@RunWith(AppTestRunner.class)
public class BackgroundCallsTest {

    /**
     * The Robolectric application, used for string resources and passed to the parsers as their
     * context.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // This must run before the tasks start, because it makes their background work run inline;
        // otherwise Host.idle could return before any result was posted.
        Host.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // AppTestRunner keeps stubs.backend out of Robolectric's class loader, so one backend
        // serves every test class. A version left at "2.0" would carry into later tests, such as
        // LoginTest's start-up check, which expect "1.0".
        BackendServer.setCurrentVersion("1.0");
    }

    private static String encrypted(String name, String value) throws Exception {
        // Gives one form field, name=value, where the value is AES-encrypted and then URL-encoded
        // as UTF-8, so any character in the encrypted text survives the form encoding.
        return name + "=" + URLEncoder.encode(AESEncrypter.encrypt(value), StandardCharsets.UTF_8);
    }

    /** Sends a request through HttpHelper and gives what its callback finished with, or null. */
    private static <T> T call(boolean post, String url, String query, java.util.function.Function<String, T> parse) {
        // A list rather than a local variable, because the anonymous callback cannot assign to a
        // local but can add to this list.
        List<T> finished = new ArrayList<>();
        HttpHelper.Callback<T> callback = new HttpHelper.Callback<T>() {
            // HttpHelper hands the raw reply text here, and whatever this returns is what finish
            // later receives.
            public T execute(String xml) {
                return parse.apply(xml);
            }

            public void finish(T result) {
                finished.add(result);
            }
        };
        if (post) {
            new HttpHelper<T>().post(url, query, callback);
        } else {
            new HttpHelper<T>().get(url, query, callback);
        }
        // With inline execution the request has already finished, so draining the main looper lets
        // finish run. The method returns null both when finish never ran and when it ran with
        // null, as the unreachable-host case at the end of the GET/POST test expects.
        Host.idle();
        return finished.isEmpty() ? null : finished.get(0);
    }

    @Test
    public void checkMobileVersionTaskOffersOnlyAnotherVersion() {
        // The backend's default version is "1.0", which matches the app, so no dialog appears.
        new CheckMobileVersionTask(activity).execute();
        Host.idle();
        assertNull(Host.dialogMessage());

        // A different version on the server is what makes the task offer the update message.
        BackendServer.setCurrentVersion("2.0");
        new CheckMobileVersionTask(activity).execute();
        Host.idle();
        assertEquals(app.getString(R.string.msg_newVersion), Host.dialogMessage());
    }

    @Test
    public void confirmMposPaymentLogsOnlyASuccessReply() {
        // The first payment has a numeric amount and the second has "lots". Both run before the
        // single idle. Only one "Login" log entry appears, carrying the success text, so only the
        // first payment's reply counts as a success.
        new ConfirmMposPayment(activity).execute("", "", "ABO1001", "ABO1001", "SO5001", "1250.00", "info", "VISA", "00",
                "A00707", "card", "sale", "TH", "device");
        new ConfirmMposPayment(activity).execute("", "", "ABO1001", "ABO1001", "SO5001", "lots", "info", "VISA", "00",
                "A00707", "card", "sale", "TH", "device");
        Host.idle();
        assertEquals(1, ShadowLog.getLogsForTag("Login").size());
        assertEquals("confirmed payment success.", ShadowLog.getLogsForTag("Login").get(0).msg);
    }

    @Test
    public void downloadBitmapTaskSetsTheImageViewOrTheItemAndTellsTheHandler() throws Exception {
        ImageView view = new ImageView(activity);
        // The ImageView form of the task sets the view's drawable from the downloaded image.
        new DownloadBitmapTask(activity, view).execute(BackendServer.HTTP_BASE + "/images/vitc.png");
        Host.idle();
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());

        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(message.what));
        ProductItem item = new ProductItem();
        // The item and promotion forms store the image on the model and then post a message with
        // what 0 to the handler. Two downloads therefore give exactly [0, 0].
        new DownloadBitmapTask(activity, item, handler).execute(BackendServer.HTTP_BASE + "/images/prot.png");
        Promotion promotion = new Promotion();
        promotion.getPromotionItems().add(item);
        new DownloadBitmapTask(activity, promotion, handler).execute(BackendServer.HTTP_BASE + "/images/prot.png");
        Host.idle();
        assertNotNull(item.getImage());
        assertNotNull(promotion.getImage());
        assertEquals(List.of(0, 0), messages);

        ShoppingCart cart = new ShoppingCart(); // as the order broadcast carries it
        cart.add(promotion);
        // writeObject throws if anything reachable from the cart cannot be serialised. The test
        // fails if the stored image makes a promotion unfit for the order broadcast.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(cart);
    }

    @Test
    public void requestTaskGivesTheFirstCharacterOrYOnFailure() throws Exception {
        // RequestTask yields the first character of the reply, "<" from the forgot-password page.
        // Port 1 refuses the connection, and the empty temporary file has no first character; both
        // cases give "Y".
        assertEquals("<", new RequestTask().execute(app.getString(R.string.url_forgotpassword)).get());
        assertEquals("Y", new RequestTask().execute("http://localhost:1/").get());
        File empty = File.createTempFile("empty", ".txt");
        empty.deleteOnExit();
        assertEquals("Y", new RequestTask().execute(empty.toURI().toString()).get());
    }

    @Test
    public void httpHelperGetAndPostReachTheVersionServiceAndParse() throws Exception {
        String url = app.getString(R.string.url_checkMobileApplicationVersion);
        String query = encrypted("userEncrypt", "SERVICE_USER_PLACEHOLDER") + "&" + encrypted("pwdEncrypt", "SERVICE_PASSWORD_PLACEHOLDER")
                + "&appVersion=1.0";
        // The same query goes out once as POST and once as GET. lastMethod checks which method
        // actually reached the backend.
        for (boolean post : new boolean[] {true, false}) {
            CheckMobileApplicationResponse reply = call(post, url, query, xml -> ServiceHelper.getMobileVersionResponse(app, xml));
            assertEquals(post ? "POST" : "GET", BackendServer.lastMethod);
            assertEquals("000", reply.replyCode);
            assertEquals("1.0", reply.currVersion);
        }
        // Only the password is changed, and the parser surfaces the backend's refusal as reply
        // code 401.
        String wrong = encrypted("userEncrypt", "SERVICE_USER_PLACEHOLDER") + "&" + encrypted("pwdEncrypt", "guess");
        assertEquals("401", call(true, url, wrong, xml -> ServiceHelper.getMobileVersionResponse(app, xml)).replyCode);
        // The HTTPS request to port 1 cannot connect, so call gives null.
        assertNull(call(false, "https://localhost:1/", query, xml -> xml));
    }

    @Test
    public void loginParserReadsTheRefusal() throws Exception {
        String query = encrypted("encUsername", "ABO1001") + "&" + encrypted("encPassword", "guess")
                + "&authUser=YOUR_SERVICE_USER&authPwd=YOUR_SERVICE_PASSWORD&requestType=login";
        // A wrong password is not an HTTP error: the parser reads the refusal fields "F", the
        // message and the echoed request type out of the XML.
        LoginAuthdistbusResponse reply = call(true, app.getString(R.string.url_login), query,
                xml -> ServiceHelper.getLoginAuthdistbusResponse(app, xml));
        assertEquals("F", reply.replyCode);
        assertEquals("Wrong user name or password", reply.replyMessage);
        assertEquals("login", reply.requestType);
    }

    @Test
    public void recognitionParsersReadTheFirstReturnElement() {
        // The XML holds two return elements; the second one's error code 99 must be ignored.
        String xml = "<r><return><errorCode>00</errorCode><errorMsg>OK</errorMsg><aboName1>Somchai</aboName1>"
                + "<awardCode>DD</awardCode></return><return><errorCode>99</errorCode></return></r>";
        RecognitionResponse recognition = ServiceHelper.getRecognitionResponse(app, xml);
        assertEquals("Somchai", recognition.aboName1);
        assertEquals("DD", recognition.awardCode);
        // aboName2 is absent from the XML, and the parser gives "" for it rather than null.
        assertEquals("", recognition.aboName2);
        ResponseRecognitionResponse response = ServiceHelper.getResponseRecognitionResponse(app, xml);
        assertEquals("00", response.errorCode);
        assertEquals("OK", response.errorMsg);
    }

    @Test
    public void findPromotionDetailAnswersKnownAndUnknownCodes() throws Exception {
        // Each pair is a QR code and a fragment the reply must contain. The known code answers
        // with a status of 1 and the unknown one with reply code 404.
        for (String[] code : new String[][] {{"QCI1001", "<status>1</status>"}, {"QC9999", "<replyCode>404</replyCode>"}}) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userEncrypt", AESEncrypter.encrypt("YOUR_SERVICE_USER")));
            params.add(new BasicNameValuePair("pwdEncrypt", AESEncrypter.encrypt("YOUR_SERVICE_PASSWORD")));
            params.add(new BasicNameValuePair("qrcode", code[0]));
            assertTrue(new ServiceHelper().findPromotionDetail(app, params).contains(code[1]));
        }
    }

    @Test
    public void resultFromMposHoldsOnlyForStatus100AndClearsTheResponse() throws Exception {
        // The stub terminal app is installed so that requestMPOSIntegration, given its package as
        // the MPOS URL, has an activity to start. The captured intent is the request the terminal
        // would receive.
        PaymentTerminalApp.install(app);
        ThirdPartyIntegrationRequestVO request = new ThirdPartyIntegrationRequestVO();
        request.setMposUrl(PaymentTerminalApp.PACKAGE);
        request.setAmount("10.00");
        ThirdPartyIntegration.requestMPOSIntegration(activity, request);
        Intent terminalRequest = shadowOf(activity).getNextStartedActivity();

        // An activity launched with the terminal's answer stands for the app resuming with the
        // result. getResultFromMPOS reads that answer from the activity's intent.
        Activity returned = Robolectric.buildActivity(Activity.class, PaymentTerminalApp.answer(terminalRequest)).setup().get();
        assertTrue(ServiceHelper.getResultFromMPOS(returned));
        // After the SDK processes the response the same activity no longer yields true, so
        // processing consumes the stored response.
        assertNull(ThirdPartyIntegration.processResponseMPOSIntegration(returned));
        assertFalse(ServiceHelper.getResultFromMPOS(returned));

        Intent answer = PaymentTerminalApp.answer(terminalRequest);
        // A fresh answer is used because the first one's response has been cleared. Replacing only
        // the status with errorCodeA is enough to turn the result false.
        answer.getBundleExtra(SdkConstants.responseKey).putString(SdkConstants.statusKey, SdkConstants.errorCodeA);
        assertFalse(ServiceHelper.getResultFromMPOS(Robolectric.buildActivity(Activity.class, answer).setup().get()));
    }
}
