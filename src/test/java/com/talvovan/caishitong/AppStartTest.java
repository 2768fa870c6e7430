/*
 * Robolectric test of app start-up. It checks the application class, opens the launcher intent,
 * and advances the main looper 2 seconds so the splash screen moves on to WelcomeActivity. It then
 * expects four welcome pages, goes to the last one, clicks its visible start button and expects
 * LoginActivity. Each screen's visible texts are printed along the way.
 */
package com.talvovan.caishitong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvovan.caishitong.activity.LoginActivity;
import com.talvovan.caishitong.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start, as the README runs it: the manifest's application and launcher, the permissions
 * a user grants, then splash → welcome pages → login, printing each screen and its texts.
 */
public class AppStartTest extends JobTest {

    @Test
    public void launcherWalksFromSplashThroughWelcomeToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        print(splash);
        // Runs the main-thread tasks due within 2 seconds, which the test needs for the splash to
        // open the next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        WelcomeActivity welcome = follow(splash, WelcomeActivity.class);
        print(welcome);

        ViewPager pager = (ViewPager) welcome.findViewById(R.id.swipeViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Runs pending main-thread work so the page change settles before the start button is
        // looked up.
        ShadowLooper.idleMainLooper();
        clickShownStart(pager);
        LoginActivity login = follow(welcome, LoginActivity.class);
        print(login);
    }

    /**
     * Searches every page child the pager holds, since it keeps pages next to the current one. It
     * clicks the first visible start button it finds and fails with an AssertionError if there is
     * none.
     */
    private static void clickShownStart(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.start);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no start button on the last welcome page");
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        // Prints the class name in brackets, followed by each text after " | ".
        System.out.println("[" + activity.getClass().getSimpleName() + "]" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint. An empty field with a hint prints the hint in parentheses, such
            // as " | (name)", and a view with neither adds nothing.
            if (text.length() > 0) texts.append(" | ").append(text);
            else if (hint != null) texts.append(" | (").append(hint).append(')');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
