package com.lorritia.dicebox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fentelor.FentelorUnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric, as Android does it: App from the manifest, the launcher, then the
 * game screen through its whole lifecycle, with a few calls where Unity would make them. It prints what
 * reached the Unity stand-in (UnityPlayer prints each message) and every intent started; it asserts nothing.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        App app = App.instance;
        System.out.println("App created: " + app.getClass().getName());
        Robolectric.buildActivity(AppActivity.class).setup();
        printStartedIntents(app);

        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class,
                new Intent(app, UnityPlayerActivity.class)).setup();
        UnityPlayerActivity unity = game.get();
        // Unity's part: the calls its scripts make to the game screen.
        System.out.println("dicebox_lang: " + unity.dicebox_lang());
        System.out.println("dicebox_dev_model: " + unity.dicebox_dev_model());
        System.out.println("dicebox_network: " + unity.dicebox_network());
        System.out.println("dicebox_getAppName: " + unity.dicebox_getAppName());
        System.out.println("zswipe_cfc: " + unity.zswipe_cfc());
        unity.dicebox_onEvent("level_start");
        FentelorUnityPlugin.mActivity = unity;
        FentelorUnityPlugin.mContext = unity;
        FentelorUnityPlugin.init("1.0.7");
        unity.dicebox_hideSplashPage();
        unity.dicebox_openWebPage("https://example.org/");
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        printStartedIntents(app);
        game.pause().stop().destroy();
        printStartedIntents(app);
    }

    private static void printStartedIntents(App app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("Started: " + intent);
        }
    }
}
