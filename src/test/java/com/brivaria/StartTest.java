package com.brivaria;

import com.talvavia.sdk.witgame.standin.ApiServer;
import com.talvavia.sdk.witgame.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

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
        TestApp.startApp();
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
