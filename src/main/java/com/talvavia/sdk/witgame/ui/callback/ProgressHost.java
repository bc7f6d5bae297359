package com.talvavia.sdk.witgame.ui.callback;

import com.talvavia.sdk.witgame.common.ui.progress.ProgressDialog;

/**
 * A view that shows a loading dialog while a request runs.
 */
public interface ProgressHost {

    ProgressDialog getProgressDialog();

    void showLoading(String message);

    void hideLoading();
}
