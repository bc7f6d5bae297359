/*
 * Stand-in for the Egret Native runtime's player interface (the runtime is not served): only the
 * callback type that the bridge registers.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** A handler the game script calls by name with a text message. */
    interface INativeInterface {
        void callback(String message);
    }
}
