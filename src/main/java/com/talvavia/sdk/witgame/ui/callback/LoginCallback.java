/*
 * Receives a login result together with the LoginCallback it concerns.
 */
package com.talvavia.sdk.witgame.ui.callback;

import com.talvavia.sdk.witgame.entity.LoginResult;

public interface LoginCallback extends ProgressHost {

    void onLoginResult(LoginCallback callback, LoginResult result);
}
