package com.talvavia.sdk.witgame.ui.widget;

import android.app.Activity;

/**
 * A page's host: the activity the page's dialogs and requests run on.
 */
public interface BaseCallBack {

    Activity getActivity();
}
