package com.brivaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): launches MainActivity, plays the script's calls given in the
 * "script" property (one "CHANNEL message" a line), then prints what the screen shows.
 * Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // a device has an ANDROID_ID; Robolectric's has none until one is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String script = System.getProperty("script", "TEST hello\nCONFIG {\"needDeviceInfo\":false}");
        for (String line : script.split("\n")) {
            String[] call = line.trim().split(" ", 2);
            System.out.println("from script: " + line.trim());
            try {
                activity.nativeAndroid.callFromScript(call[0], call.length > 1 ? call[1] : "");
            } catch (RuntimeException e) {
                System.out.println("thrown: " + e);
            }
            ShadowLooper.idleMainLooper();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            if (opened != null) {
                System.out.println("opens: " + opened);
            }
        }
        System.out.println("screen: " + activity.getClass().getSimpleName());
        show(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
            show(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
