package com.talvavia.sdk.witgame;

public interface FloatController {

    /**
     * state and pos are plain ints; nothing here limits their range.
     */
    void setState(int state);

    boolean isShowing();

    void setPosition(int pos);
}
