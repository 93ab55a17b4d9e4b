package com.qualero.android.imsmart;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.qualero.amway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app the way its users do, with the stub backend, and prints each screen.
 * Robolectric is the host; its TabHost starts no tab activity, so each tab's activity is built
 * from the tab's own intent here.
 */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.qualero.android.imsmart")
public class StartExample {

    @Test
    public void start() throws Exception {
        Host.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.idle();
        System.out.println("Login: " + ((TextView) login.findViewById(R.id.appNameVersion)).getText());
        System.out.println("Login screen:" + Host.describe(login.getWindow().getDecorView()));

        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabHost tabHost = main.getTabHost();
        for (String tag : new String[] {"tabOrder", "tabPayment", "tabPromotion"}) {
            Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(content.getComponent().getClassName());
            Activity tab = Robolectric.buildActivity(screen, content).setup().get();
            Host.idle();
            TextView title = (TextView) shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorAsView().findViewById(R.id.title);
            System.out.println("Tab " + title.getText() + " (" + screen.getSimpleName() + "):"
                    + Host.describe(tab.getWindow().getDecorView()));
        }
    }
}
