/*
 * Full-screen activity that shows the user-centre web page in a WebView and turns the page's
 * custom-scheme links into native actions. onCreate sets up the window, the identity dialog and
 * the WebView. It closes the screen when the device is offline or another copy is already open;
 * otherwise it builds the page URL from the login token, the game id and the real-name setting.
 * The WebViewClient catches links under baseUrl to close the screen, open a QQ chat, log out, open
 * the system browser or show the identity dialog. Page events and the chrome client drive the
 * percentage text of the shared loading dialog.
 */
package com.talvavia.sdk.witgame.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.entity.LoginResult;
import com.talvavia.sdk.witgame.entity.LogoutResult;
import com.talvavia.sdk.witgame.ui.dialog.IdentityDialog;
import com.talvavia.sdk.witgame.common.utils.AppHelper;
import com.talvavia.sdk.witgame.util.AreaCodes;
import com.talvavia.sdk.witgame.util.NetworkUtil;

import java.net.URLEncoder;

@LayoutInject("shunbsdk_witgame_activity_user")
public class FloatActivity extends BaseActivity {
    private final String tag = FloatActivity.class.getSimpleName();

    @ResInject(name = "shunbsdk_witgame_user_webview_center", type = ResInjectType.VIEW)
    private WebView webView;
    private IdentityDialog identityDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this step and the
        // flags run ahead of super.onCreate; setupWebView below needs webView to be filled in by
        // then.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        super.onCreate(savedInstanceState);

        // Stretches the window to full width and height with no decor padding, so the page covers
        // the whole screen.
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = win.getAttributes();
        p.width=p.MATCH_PARENT;
        p.height=p.MATCH_PARENT;
        win.setAttributes(p);

        identityDialog = new IdentityDialog(this);
        identityDialog.setListener(new IdentityDialog.IdentityListener() {
            @Override
            public void onConfirm() {
                logMessage("onSaveIdentityInfoSuccess");
                finish();
            }

            @Override
            public void onCancel() {

            }
        });

        setupWebView();
        if (!NetworkUtil.isNetworkConnected(this)) {
            finish();
            return;
        }

        // count running, unfinished instances of this activity
        int openCount = 0;
        // Counts the open copies of this screen in the SDK's activity list. When the list also
        // holds this new instance, one earlier open copy gives a count of 2 and the new one
        // finishes, which leaves a single copy.
        for (Activity item : ShunbgnSdkImp.getInstance().getActivities()) {
            if (item.getClass().getSimpleName().equals(FloatActivity.class.getSimpleName())
                    && !item.isFinishing()) {
                openCount++;
                logMessage("ActivityList " + item.isFinishing() + " " + item.isDestroyed() + " " + item.isImmersive() + " " + item.isRestricted());
            }
        }


        if (openCount > 1) {
            finish();
        } else {
            LoginResult loginResult = getLoginResult();
            String token = loginResult.getToken();

            logError(tag, "token1 " + (token == null ? "null" : "***"));
            try {
                // Encoding stops characters such as + or & in the token from breaking the query
                // string; a null token makes encode throw, the catch leaves it null, and the URL
                // then carries the text null.
                token = URLEncoder.encode(token, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            logError(tag, "token2 " + (token == null ? "null" : "***"));


            // is_taptap is 0 when getRealNamePlugin reports SDK real-name enabled, and 1
            // otherwise.
            String url = "https://appsdk.sdkhost.example/webview/user?token=" + token + "&game_id=" + AreaCodes.getGameId(this) + "&is_taptap=" + (ShunbgnSdkImp.getInstance().getRealNamePlugin().isSdkRealNameEnabled() ? 0 : 1);
            logMessage(url.replace("token=" + token, "token=***"));
            // The dialog starts at 0% and onProgressChanged updates its text while the page loads.
            showLoading("0%");
            webView.loadUrl(url);

        }
    }

    /**
     * Prefix shared by the page's command links; URLs that match are handled natively instead of
     * being loaded.
     */
    private final String baseUrl = "qqy://gdk/fwindow/";
    private final String openQqUrl = baseUrl + "openQQ/";
    private final String logoutUrl = baseUrl + "acount_status_logout/";

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the URL is handled here and must not be loaded; a
            // null URL is simply swallowed.
            if (url == null) {
                return true;
            }

            if (url.startsWith(baseUrl + "close/")) {
                finish();
                return true;
            }

            // The QQ number sits between the prefix and a trailing slash, so openQqUrl + "12345/"
            // gives "12345"; the length check needs at least one character after the prefix.
            if (url.startsWith(openQqUrl) && url.length() > openQqUrl.length() && url.endsWith("/")) {
                String qq = url.substring(openQqUrl.length());
                qq = qq.substring(0, qq.length() - 1);
                logMessage("qq= " + qq);
                AppHelper.openQqChat(FloatActivity.this, qq);
                return true;
            }

            if (url.startsWith(baseUrl + "loginout/")) {
                //退出登录
                LogoutResult logoutResult = new LogoutResult()
                        .setSeccuss()
                        .setErrorMsg(getStringByKey("shunbsdk_witgame_msg_logout_succ"));

                // the game's LogoutListener shows the login screen again (once)
                ShunbgnSdkImp.getInstance().handleLogout(FloatActivity.this, logoutResult);
                return true;
            }

            if (url.startsWith(baseUrl + "fbshare/")) {
                finish();
                return true;
            }

            //open
            String openUrl = "qqy://gdk/openbrowser?link=";
            // Everything after link= is parsed as the target URI as it stands, without URL
            // decoding, and handed to whichever app can view it.
            if (url.startsWith(openUrl)) {
                Uri uri = Uri.parse(url.substring(openUrl.length()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }

            if (url.startsWith(baseUrl + "identity/")) {
                identityDialog.show();
                return true;
            }

            // Any other URL falls through to the default handling, so ordinary navigation stays
            // inside the WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Each new page load shows the loading dialog again, and onPageFinished hides it.
            showLoading("0%");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading();
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Updates the same dialog that showLoading uses, because getProgressDialog returns the
            // single shared instance.
            getProgressDialog().setMessage(newProgress + "%");
        }
    };


    // configures the WebView clients and settings
    private void setupWebView() {
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the page is switched on only for debuggable builds on API 19 and
            // up.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        WebSettings settings = webView.getSettings();
        //获取缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //是否支持缩放控制
        settings.setBuiltInZoomControls(false);
        // 设置WebView是否支持使用屏幕控制缩放,SetUp支持缩放
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        //自动加载图片
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        // Appends the SDK suffix to the default user agent after a space, or uses the suffix alone
        // when there is no default.
        settings.setUserAgentString((settings.getUserAgentString() == null ? "" : (settings.getUserAgentString() + " ")) + AreaCodes.getUserAgentSuffix());

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(false);

        webView.setDrawingCacheEnabled(false);
        webView.clearCache(false);

        webView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        //不设置，webview的背景是白色的
        webView.setBackgroundColor(0);
    }


    @Override
    public void onBackPressed() {
        // Back first walks the page history and closes the screen only when there is nothing left
        // to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
