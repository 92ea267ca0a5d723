/*
 * Runs the example activity through two full lifecycles in one Robolectric process. Each pass
 * waits for the library's HTTP calls and delayed dialogs, then prints the sorted "Adsprefs"
 * preferences and the text of any dialog still showing. Preferences carry over, so the second pass
 * shows what a repeat start sees.
 */
package com.mivifen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivifen.ads.helper.PrefsAdmob;
import com.mivifen.ads.server.ServerRequest;

import java.time.Duration;
import java.util.TreeMap;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import timber.log.Timber;

/**
 * Starts the example host twice under Robolectric, as two starts of the app on one device, and
 * prints what the library stored and showed. Not a test: the README's example command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "example/AndroidManifest.xml")
public class ExampleLaunch {

    @Test
    public void twoLaunches() throws Exception {
        for (int launch = 1; launch <= 2; launch++) {
            if (launch > 1) {
                Timber.uprootAll();
                // From the second pass on, the Application's onCreate runs again as a fresh start
                // would, after Timber's trees are removed.
                RuntimeEnvironment.getApplication().onCreate();
            }
            ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
            awaitReplies();
            // Advances the paused main looper by two seconds, so that delayed posts such as the
            // dialogs' one-second delay have run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            System.out.println("== launch " + launch + ": preferences \"Adsprefs\"");
            // TreeMap sorts the keys, so each pass prints in the same order.
            new TreeMap<>(PrefsAdmob.getSharedPref(controller.get()).getAll())
                    .forEach((key, value) -> System.out.println("  " + key + " = " + value));
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("== launch " + launch + ": dialog showing: "
                    + (dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "none"));
            controller.pause().stop().destroy();
        }
    }

    /**
     * Polls at most 500 times, 10 ms apart, so it gives up after about 5 seconds; it stops early
     * once the OkHttp dispatcher reports no running calls.
     */
    private static void awaitReplies() throws InterruptedException {
        OkHttpClient client = (OkHttpClient) ServerRequest.getClient().callFactory();
        for (int i = 0; i < 500 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Collects, depth first, the bracketed text of each visible non-empty TextView, and a hidden
     * view skips its whole subtree; for example, a title "Rate" above a button "OK" gives "[Rate]
     * [OK] ".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).length() > 0 ? "[" + ((TextView) view).getText() + "] " : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
