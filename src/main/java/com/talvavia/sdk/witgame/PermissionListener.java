package com.talvavia.sdk.witgame;

public interface PermissionListener {

    /**
     * requestCode is a plain int; nothing here limits its range.
     */
    void onGranted(int requestCode);

    boolean isShowing();

    void onDenied(int requestCode);
}
