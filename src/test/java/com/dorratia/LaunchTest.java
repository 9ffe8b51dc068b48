/*
 * Drives SplashActivity with the consent flag held in PrefsStore. On the first launch no dialog
 * exists at one second, and by two seconds a consent dialog shows two blue clickable titles.
 * Agreeing closes the dialog, stores consent and starts the game. A later launch goes straight to
 * the game, and pressing back during the splash prevents both the dialog and the game.
 * assertGameStarted checks the launch intent, that the splash finishes, that the intent resolves
 * to MainActivity, and that MainActivity's buttons have labels.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.dorratia.app.MainActivity;
import com.dorratia.app.R;
import com.dorratia.cdk.ResourcesUtils;

import app.util.PrefsStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void consentOnFirstLaunchThenStraightToTheGame() {
        // The flag is reset so the dialog appears whatever an earlier test stored.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).put("userAgreementResult", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The splash delay is over one second: no dialog yet, but one exists after the next
        // second.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(ResourcesUtils.getId(splash, "ht_tv_content"))).getText();
        int blue = splash.getColor(com.kk.cdk.R.color.ht_blue);
        String[] titles = {"《用户协议》", "《隐私政策》"};
        // Exactly two clickable spans, in order, must cover the two titles. Each range must also
        // carry a colour span in the app's blue.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            ForegroundColorSpan[] colour = text.getSpans(text.getSpanStart(links[i]), text.getSpanEnd(links[i]), ForegroundColorSpan.class);
            assertEquals(blue, colour[0].getForegroundColor());
        }

        ((Button) dialog.findViewById(ResourcesUtils.getId(splash, "ht_bt_agree"))).performClick();
        assertFalse(dialog.isShowing());
        assertTrue((Boolean) PrefsStore.getInstance(splash).get("userAgreementResult", false));
        assertGameStarted(splash);

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the first launch's dialog has ever been shown, so the second launch showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertGameStarted(again);
    }

    @Test
    public void backDuringTheSplashEndsIt() {
        // Whether or not consent was stored, back before the delay ends leaves neither a dialog
        // nor a started activity.
        for (boolean agreed : new boolean[]{false, true}) {
            PrefsStore.getInstance(RuntimeEnvironment.getApplication()).put("userAgreementResult", agreed);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            splash.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    private void assertGameStarted(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The game is started by a custom action, so resolving it through the package manager
        // checks that the manifest maps that action to MainActivity.
        assertEquals("com.valsalin.lysy.GAME", next.getAction());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Every listed button must have non-empty text, which shows the layout was inflated with
        // its labels.
        int[] buttons = {R.id.btn_login, R.id.btn_pay, R.id.btn_createRole, R.id.btn_logout, R.id.btn_exit, R.id.btn_gamePay};
        for (int id : buttons) {
            assertFalse(((Button) main.findViewById(id)).getText().toString().isEmpty());
        }
    }
}
