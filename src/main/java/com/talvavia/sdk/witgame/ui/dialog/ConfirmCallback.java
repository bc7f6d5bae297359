/*
 * Declares one no-argument callback, onConfirm, that an implementer receives when something is
 * confirmed.
 */
package com.talvavia.sdk.witgame.ui.dialog;

public interface ConfirmCallback {
    public void onConfirm();
}
