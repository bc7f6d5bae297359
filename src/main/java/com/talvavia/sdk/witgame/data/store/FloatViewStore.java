package com.talvavia.sdk.witgame.data.store;

/**
 * Position and scale of the float view. Each getter returns def when the value was never saved.
 */
public interface FloatViewStore {
    void setScaleX(float scaleX);
    void setX(int x);
    float getScaleX(float def);
    int getX(int def);
    void setScaleY(float scaleY);
    void setY(int y);
    float getScaleY(float def);
    int getY(int def);
}
