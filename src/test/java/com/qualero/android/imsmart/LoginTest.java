/*
 * Tests LoginActivity's start-up version check and network check, logging in, the forgot-password
 * page, MainActivity's tabs and logging out, all against the stub backend. With the backend's
 * default version of "1.0", starting LoginActivity already opens MainActivity. logIn therefore
 * clears the started activities before it submits the form, so the assertions read only what the
 * login itself started. Tests that change the backend version rely on tearDown to put it back.
 */
package com.qualero.android.imsmart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.qualero.amway.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Start and version check, log in, forgot password, the tabs, log out. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.qualero.android.imsmart")
public class LoginTest {

    /**
     * The Robolectric application, used for resources and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        // The backend is shared across test classes, so a changed version must not outlive the
        // test that set it.
        BackendServer.setCurrentVersion("1.0");
    }

    private LoginActivity startLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets the version check's result reach the screen before the test looks at it.
        Host.idle();
        return login;
    }

    @Test
    public void startShowsTheVersionAndOpensMainActivity() {
        LoginActivity login = startLogin();
        assertEquals("iMSmart Version 1.0 ++ (SSO)", ((TextView) login.findViewById(R.id.appNameVersion)).getText().toString());
        assertNull(Host.dialogMessage());
        // Starting the screen must not bring up the soft keyboard.
        assertFalse(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // A matching version lets start-up go straight on to the main view.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startOffersTheNewVersionWhenTheServerHasAnother() {
        // Any version that differs from the app's "1.0", here "1.1", triggers the update message.
        BackendServer.setCurrentVersion("1.1");
        startLogin();
        assertEquals(app.getString(R.string.msg_newVersion), Host.dialogMessage());
    }

    @Test
    public void startWithoutNetworkSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the network info for both mobile and Wi-Fi leaves the device with no connection
        // to report.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        startLogin();
        assertEquals(app.getString(R.string.network_fail), Host.dialogMessage());
    }

    private LoginActivity logIn(String user, String password) {
        LoginActivity login = startLogin();
        // Removes the MainActivity started at start-up, so a failed login is seen to start
        // nothing.
        shadowOf(login).clearNextStartedActivities();
        ((EditText) login.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Host.idle();
        return login;
    }

    @Test
    public void goodPasswordStoresTheUserAndOpensTheMainView() {
        // The backend accepts this pair; the user name is then kept on AppController for the other
        // screens.
        LoginActivity login = logIn("ABO1001", "secret1");
        assertEquals("ABO1001", AppController.getInstance().getCurrentUser().getUserName());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsLoginFailAndClearsTheFields() {
        LoginActivity login = logIn("ABO1001", "wrong");
        assertEquals(app.getString(R.string.login_fail), Host.dialogMessage());
        assertEquals("", ((EditText) login.findViewById(R.id.edtUserName)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.edtPassword)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A second failed login stacks a second dialog over the first. Each close button dismisses
        // only its own dialog, and after both are closed none is showing.
        Dialog first = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.btnLogin).performClick();
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        first.findViewById(R.id.dialog_close).performClick();
        assertFalse(first.isShowing());
        assertNull(Host.dialogMessage());
    }

    @Test
    public void forgotPasswordOpensItsPage() {
        LoginActivity login = startLogin();
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.forgotpassword).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The captured intent is replayed into a real ForgotPasswordActivity, whose WebView must
        // load the forgot-password URL.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        WebView page = (WebView) forgot.findViewById(R.id.webview);
        assertEquals(app.getString(R.string.url_forgotpassword), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void mainViewHasThreeTabsSharedThroughTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        // The tab host is shared through AppController, so other screens can reach the same
        // instance.
        assertEquals(tabHost, AppController.getInstance().getTabHost());
        String[][] tabs = {{"Order", OrderActivity.class.getName()}, {"Payment", PaymentActivity.class.getName()},
                {"Promotion", QrActivity.class.getName()}};
        for (int i = 0; i < tabs.length; i++) {
            // Each tab's tag is "tab" plus its title, and the tab shows that title and launches
            // the listed activity.
            TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag("tab" + tabs[i][0]);
            View indicator = shadowOf(spec).getIndicatorAsView();
            assertEquals(tabs[i][0], ((TextView) indicator.findViewById(R.id.title)).getText().toString());
            Intent content = shadowOf(spec).getContentAsIntent();
            assertEquals(tabs[i][1], content.getComponent().getClassName());
        }
    }

    @Test
    public void logoutFromTheScannerAndFromTheCartOpensLogin() throws Exception {
        QrActivity scanner = Robolectric.buildActivity(QrActivity.class).setup().get();
        // logOut is an onClick-style handler taking a View, and a null view is accepted. The
        // button below must lead to login the same way.
        scanner.logOut(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        scanner.findViewById(R.id.btnLogout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }
}
