package com.talvavia.sdk.witgame.ui.callback;

import com.talvavia.sdk.witgame.business.model.CertificationResult;
import com.talvavia.sdk.witgame.business.model.EmptyResult;

/**
 * Progress through ProgressHost; the pay check reports success and failure separately.
 */
public interface OrderCallback extends ProgressHost {
    void onUserInfoResult(CertificationResult result);
    void onSubmitResult(EmptyResult result);
    void onPayCheckFailed(EmptyResult result);
}
