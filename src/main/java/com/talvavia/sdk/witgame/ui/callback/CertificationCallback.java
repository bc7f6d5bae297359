package com.talvavia.sdk.witgame.ui.callback;

import com.talvavia.sdk.witgame.business.model.CertificationResult;
import com.talvavia.sdk.witgame.business.model.EmptyResult;

/**
 * Progress through ProgressHost; the pay check result, passed or not, comes in onPayCheckResult.
 */
public interface CertificationCallback extends ProgressHost {
    void onUserInfoResult(CertificationResult result);
    void onSubmitResult(EmptyResult result);
    void onPayCheckResult(EmptyResult result);
}
