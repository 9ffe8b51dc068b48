/*
 * Drives the app from its launcher entry through every screen it goes on to start, in a
 * Robolectric runtime. For each screen it prints the activity class and title, its buttons, and
 * the calls GameEngine.received recorded while that screen was set up. LaunchApplication writes
 * the address from PlatformServer.start() into the package meta-data under htMainUrl before
 * GameApplication.onCreate runs. The test loop idles the main looper and clicks the agree button
 * of any showing dialog. It then launches whatever activity the current screen started, and stops
 * when no activity was started.
 */
package com.dorratia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorratia.cdk.ResourcesUtils;

import engine.GameEngine;
import platform.PlatformServer;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric is the device. It starts the platform server stand-in, points the app at
 * it, launches the launcher activity as the launcher would, and prints each screen and what the
 * game engine receives, through to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppLaunch.LaunchApplication.class)
public class AppLaunch {

    /** The device's part: the platform server's address in the meta-data, before the app starts. */
    public static class LaunchApplication extends GameApplication {
        @Override
        public void onCreate() {
            // The meta-data must be written before super.onCreate(), so anything that reads
            // htMainUrl during application startup finds the server address.
            try {
                shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                        .applicationInfo.metaData.putString("htMainUrl", PlatformServer.start());
            } catch (IOException e) {
                // onCreate cannot declare a checked exception, so a failure to start the server is
                // rethrown unchecked and fails the run.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void launch() throws Exception {
        Activity screen = launch(launcherIntent());
        // A null screen means the previous screen started no activity, which ends the walk.
        while (screen != null) {
            // Runs main-looper tasks due within the next two seconds of simulated time, so delayed
            // dialogs and activity starts happen before the checks below.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog can return a dialog that was already dismissed, so isShowing keeps
            // an answered dialog from being clicked again on the next round.
            if (dialog != null && dialog.isShowing()) {
                // Both views are found by resource name through ResourcesUtils; if the dialog
                // lacks them, findViewById gives null and the test fails with a
                // NullPointerException.
                System.out.println("[dialog] " + ((TextView) dialog.findViewById(ResourcesUtils.getId(screen, "ht_tv_content"))).getText());
                Button agree = dialog.findViewById(ResourcesUtils.getId(screen, "ht_bt_agree"));
                printButtons(dialog.getWindow().getDecorView());
                System.out.println("-> press " + agree.getText());
                agree.performClick();
            }
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // launched only once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : launch(next);
        }
    }

    private Intent launcherIntent() {
        // Restricting the intent to one package makes resolveActivity pick that package's launcher
        // activity, the same entry a home screen would use.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.valsalin.lysy");
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        // The class to launch comes from manifest resolution, not from code; if nothing matches,
        // resolveActivity returns null and this line throws.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Clearing first means the calls printed below are only those made while this activity was
        // created, started and resumed.
        GameEngine.received.clear();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("[screen] " + info.name + " \"" + activity.getTitle() + "\"");
        printButtons(activity.getWindow().getDecorView());
        for (String call : GameEngine.received) {
            System.out.println("[game engine] " + call);
        }
        return activity;
    }

    /**
     * Walks the view tree depth first in child order and prints only Button texts; views that are
     * neither Button nor ViewGroup are skipped.
     */
    private void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("  [button] " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
