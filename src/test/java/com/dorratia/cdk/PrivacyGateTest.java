/*
 * Checks that channel initialisation waits for privacy consent, and what sdk.init reports back.
 * Without stored consent, a new MainActivity shows a gate dialog and leaves LdSdkManger.appKey
 * unset until agree is pressed. Pressing exit only opens a second confirmation dialog. init
 * reports 0 on success and -1 on a channel error; when the channel refuses, -1 is followed by the
 * exit callback.
 */
package com.dorratia.cdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.dorratia.app.MainActivity;
import com.ld.sdk.LdSdkManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyGateTest extends SdkCase {

    /**
     * Looks up a dialog button by resource name through the application's resources, so the test
     * does not depend on generated ids.
     */
    private Button button(Dialog dialog, String id) {
        return dialog.findViewById(ResourcesUtils.getId(app, id));
    }

    @Test
    public void initWaitsForAgreeAndExitOnlyAsksAgain() {
        // With consent cleared and appKey reset, an appKey that stays null after setup shows that
        // the channel was not initialised behind the dialog.
        PrivacyCheckManager.clearPrivacyAgreementStatus(main);
        LdSdkManger.appKey = null;
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertNull(LdSdkManger.appKey);

        // Pressing exit opens a separate confirmation dialog; its rethink button closes only that
        // dialog and leaves the gate showing, still with no initialisation.
        button(gate, "ht_bt_exit").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotSame(gate, confirm);
        Button rethink = button(confirm, "ht_bt_confirm_agree");
        assertEquals("再想想", rethink.getText().toString());
        rethink.performClick();
        assertFalse(confirm.isShowing());
        assertTrue(gate.isShowing());
        assertNull(LdSdkManger.appKey);

        button(gate, "ht_bt_agree").performClick();
        assertFalse(gate.isShowing());
        assertEquals("ld_lysy_appkey", LdSdkManger.appKey);

        // Clearing consent again makes sdk.onCreate show a new gate dialog, not the confirmation
        // dialog from before.
        PrivacyCheckManager.clearPrivacyAgreementStatus(screen);
        sdk.onCreate(screen, null);
        assertNotSame(confirm, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void initReportsChannelResultAndRefusalExits() throws Exception {
        sdk.init(main, this);
        assertEquals("init 0", next());
        // A channel init error gives -1. With empower false, -1 is followed by an exit callback,
        // so two lines are read.
        LdSdkManger.initError = "down";
        sdk.init(main, this);
        assertEquals("init -1", next());
        LdSdkManger.initError = null;
        LdSdkManger.empower = false;
        sdk.init(main, this);
        assertEquals("init -1", next());
        assertEquals("exit", next());
    }
}
