package com.brivaria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.brivaria.qpyx.toutiao.R;
import com.talvavia.sdk.witgame.ShunbgnSdk;
import com.talvavia.sdk.witgame.standin.ApiServer;
import com.talvavia.sdk.witgame.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start sets the platform SDK going: consent, init against the API, then its login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        TestApp.freshProcess();
        server = TestApp.serveApi();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void consentThenInitReachesTheServerAndOpensTheLoginScreen() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ShadowDialog.getLatestDialog().findViewById(R.id.shunbsdk_witgame_dialog_permissions_tips_btn_agree).performClick();
        TestApp.idleUntil(() -> ShunbgnSdk.getInstance().getInitResult().isSeccuss());

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
