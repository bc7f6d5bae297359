/*
 * Runs the app by hand in Robolectric and prints what the screen shows. It starts the API server,
 * grants storage permission, sets an ANDROID_ID and launches MainActivity. It then plays each line
 * of the script property, either as a tap found by id name or as a call into the script bridge.
 * After each line, settle idles the main looper and opens every activity the app started, and show
 * finally prints the current screen and any showing dialog.
 */
package com.brivaria;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.sdk.witgame.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): runs the platform API stand-in, launches MainActivity, plays the
 * lines of the "script" property (a script call "CHANNEL message", or "tap NAME" for a tap on the
 * view with that id name), follows the screens that open, and prints what the screen shows.
 * Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The screen opened most recently. settle replaces it as the app starts activities, and taps
     * fall back to it when no dialog is showing.
     */
    private Activity screen;

    @Test
    public void start() throws Exception {
        ApiServer server = TestApp.serveApi();
        Application app = RuntimeEnvironment.getApplication();
        // a device has an ANDROID_ID and, here, storage permission; Robolectric's has neither
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = main;
        // Without a script property, the default taps the consent button, then sends TEST and a
        // CONFIG that asks for no device info.
        String script = System.getProperty("script",
                "tap shunbsdk_witgame_dialog_permissions_tips_btn_agree\nTEST hello\nCONFIG {\"needDeviceInfo\":false}");
        for (String line : script.split("\n")) {
            // The split limit of 2 keeps any spaces inside the message, so "CONFIG {\"a\": 1}"
            // gives CONFIG and the whole JSON.
            String[] call = line.trim().split(" ", 2);
            System.out.println("> " + line.trim());
            try {
                if (call[0].equals("tap")) {
                    // A tap looks in the showing dialog first, and otherwise in the current
                    // screen's window.
                    View root = showingDialog() != null ? showingDialog().getWindow().getDecorView() : screen.getWindow().getDecorView();
                    // An unknown id name gives 0 from getIdentifier, so no view is found and the
                    // click throws. The catch below prints that.
                    root.findViewById(app.getResources().getIdentifier(call[1], "id", app.getPackageName())).performClick();
                } else {
                    main.nativeAndroid.callFromScript(call[0], call.length > 1 ? call[1] : "");
                }
                settle();
            } catch (RuntimeException e) {
                System.out.println("thrown: " + e);
            }
        }
        show();
        server.stop();
    }

    /** Lets the API answer, and opens the screens the app started. */
    private void settle() throws Exception {
        // Twenty rounds of a 25 ms sleep followed by an idle, about half a second in all, give
        // background work such as API answers time to post back to the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(screen.getMainLooper()).idle();
        }
        Intent opened;
        // Every started activity is built in turn, so screen ends up as the last one. One that
        // can't be created is printed and skipped, and screen keeps its previous value.
        while ((opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("opens: " + opened);
            try {
                screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            } catch (Exception | LinkageError e) {
                System.out.println("not shown here: " + e);
            }
        }
    }

    /**
     * Only a dialog that is still showing counts. A dismissed latest dialog gives null.
     */
    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void show() {
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        if (showingDialog() != null) {
            System.out.println("dialog: " + showingDialog().getClass().getSimpleName());
            print(showingDialog().getWindow().getDecorView());
        }
    }

    /**
     * Prints the text of each visible TextView that has text, depth first. An invisible or gone
     * view also hides its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
