/*
 * Stand-in for the Egret Native runtime (the game engine is not rebuilt). It keeps the handlers the
 * bridge registers, lets the script side call them (callFromScript), and keeps and prints every
 * message sent back to the script.
 */
package org.egret.egretnativeandroid;

import android.content.Context;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    private final Map<String, INativePlayer.INativeInterface> handlers = new HashMap<>();

    /** What the native side sent to the script, each as {channel, message}, oldest first. */
    public final List<String[]> sent = new ArrayList<>();

    public EgretNativeAndroid(Context context) {
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        handlers.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sent.add(new String[]{name, message});
        System.out.println("to script: " + name + " " + message);
    }

    /** The script calls the handler registered under name; false when there is none. */
    public boolean callFromScript(String name, String message) {
        INativePlayer.INativeInterface handler = handlers.get(name);
        if (handler == null) {
            return false;
        }
        handler.callback(message);
        return true;
    }
}
