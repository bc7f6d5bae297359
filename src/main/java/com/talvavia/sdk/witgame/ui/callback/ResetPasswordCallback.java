/*
 * Receives the SMS code request result and the password reset result carrying a UidResult.
 */
package com.talvavia.sdk.witgame.ui.callback;

import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.business.model.UidResult;

public interface ResetPasswordCallback extends ProgressHost {

    void onResetResult(UidResult result);

    void onSmsCodeResult(EmptyResult result);
}
