/*
 * Receives registration outcomes: an SMS code request result, a credentials result and the final
 * user identity, alongside ProgressHost's loading display.
 */
package com.talvavia.sdk.witgame.ui.callback;

import com.talvavia.sdk.witgame.business.model.EmptyResult;
import com.talvavia.sdk.witgame.business.model.UserCredentials;
import com.talvavia.sdk.witgame.business.model.UserIdentity;

public interface RegisterCallback extends ProgressHost {

    void onSmsCodeResult(EmptyResult emptyResult);

    void onCredentialsResult(UserCredentials userCredentials);

    void onRegisterResult(UserIdentity userIdentity);
}
