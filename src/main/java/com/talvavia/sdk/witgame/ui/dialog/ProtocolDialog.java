/*
 * Displays the game's legal agreement page in a WebView, inside a full-window dialog that cannot
 * be cancelled, and saves in shared preferences whether the player accepted it. The constructor
 * builds the page URL from the game id in the SDK init result. onCreate wires the two buttons,
 * sizes the window and configures the WebView. show() first displays the dialog. It then either
 * loads the page, or, when acceptance was already stored, dismisses at once and reports onAgree.
 * The caller-supplied agreeFlag is passed unchanged into every onAgree call.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.util.AreaCodes;
import com.talvavia.sdk.witgame.util.DensityUtil;

@LayoutInject(value = "shunbsdk_witgame_dialog_protocol")
public class ProtocolDialog extends SdkDialog {
    /**
     * Key in the "ProtocolDialog" preferences file; it becomes true once OK is tapped, and this
     * class never sets it back to false.
     */
    private final String agreedKey = "isAgreeProtocol";
    /**
     * The dialog never acts on this value itself; it is set through setAgreeFlag and handed to
     * onAgree as given, and it is false by default.
     */
    private boolean agreeFlag = false;
    private ProtocolCallback callback;
    /**
     * Fixed for the dialog's lifetime and loaded by show() each time the page is needed.
     */
    private final String protocolUrl;


    @ResInject(name = "shunbsdk_witgame_dialog_protocol_webview", type = ResInjectType.VIEW)
    private WebView webView;
    /**
     * Every callback here keeps the default WebViewClient behaviour and only adds a log line, so
     * load and network errors are logged but never shown to the player.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            log("shouldOverrideUrlLoading " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            log("shouldOverrideUrlLoading1  ");
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            log("onPageStarted " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 页面加载完毕
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            StringBuilder errMsg = new StringBuilder();
            errMsg.append("错误代码:" + errorCode + "\n");
            errMsg.append("描述:" + description + "\n");
            errMsg.append("地址:" + failingUrl);
            log("onReceivedError0 " + errMsg.toString());
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            log("onReceivedError1 " + error.toString());
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            log("onReceivedHttpError " + errorResponse.toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on an SSL error; this override only logs the
            // error.
            super.onReceivedSslError(view, handler, error);
            log("onReceivedSslError " + error.toString());
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
            log("onReceivedClientCertRequest ");
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            log("onReceivedHttpAuthRequest " + host);
        }
    };

    /**
     * Only console messages are logged; progress updates go to the default handler.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            log("onConsoleMessage " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    };

    public ProtocolDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The game id comes from the SDK init result, so that result must be available when the
        // dialog is constructed.
        protocolUrl = "https://appsdk.gamevendor.example/webview/legal/agreement?game_id=" + ShunbgnSdkImp.getInstance().getInitResult().getGameId();
        log(protocolUrl);
        // The navigation bar is hidden on the decor view already here, before the dialog is first
        // shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        // Cancel stores nothing, so the next show() loads the page again rather than
        // auto-agreeing.
        findViewByName("shunbsdk_witgame_dialog_protocol_btn_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        findViewByName("shunbsdk_witgame_dialog_protocol_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is removed and then set to true in two separate synchronous commits; the
                // stored value ends up true in either case, before the dialog is dismissed and
                // onAgree runs.
                SharedPreferences preferences = getPreferences(getContext());
                if (preferences != null) {
                    preferences.edit().remove(agreedKey).commit();
                    preferences.edit().putBoolean(agreedKey, true).commit();
                }
                dismiss();
                if (callback != null) {
                    callback.onAgree(agreeFlag);
                }
            }
        });

        final Window window = getWindow();

        // 设置弹窗大小
        int horizontal = DensityUtil.dp2px(getContext(), 24f);
        int vertical = DensityUtil.dp2px(getContext(), 24f);
        window.getDecorView().setPadding(horizontal, vertical, horizontal, vertical);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        // 透明全屏
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 横竖屏适配
        adjustLayout();

        // Remote WebView debugging is switched on only for debuggable builds on API 19 and above.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            if ((0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // WebSettings
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);                 // 缓存策略

        // 适配界面展示
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);

        // 关闭缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);         // 支持通过JS打开新窗口
        webSettings.setAllowFileAccess(true);                               // 设置可以访问文件
        webSettings.setLoadsImagesAutomatically(true);                      // 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");                    // 设置编码格式
        // Appends the AreaCodes suffix to the default user agent with a single space between them;
        // if there is no default, the suffix alone is used.
        webSettings.setUserAgentString((webSettings.getUserAgentString() == null ? "" : (webSettings.getUserAgentString() + " ")) + AreaCodes.getUserAgentSuffix());

        // 关闭滚动条
        webView.setVerticalScrollBarEnabled(false);//垂直不显示
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setScrollbarFadingEnabled(true);

        // 透明webView
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (webView.getBackground() != null) {
            webView.getBackground().setAlpha(0);
        }
        webView.setDrawingCacheEnabled(false);
        // Passing false clears only the in-memory cache; cache files on disk are kept.
        webView.clearCache(false);
    }

    @Override
    public void show() {
        // super.show() runs first, so on the first call onCreate has already set up the WebView
        // before loadUrl; when acceptance is stored, the dialog is shown and dismissed within this
        // same call.
        super.show();
        SharedPreferences preferences = getPreferences(getContext());
        // With no context there are no preferences to consult, so the page is always loaded.
        if (preferences == null) {
            // 加载地址
            if (webView != null) {
                webView.loadUrl(protocolUrl);
            }
        } else {
            // 检测是否曾经点击过同意
            if (preferences.getBoolean(agreedKey, false)) {
                // 曾经同意
                dismiss();
                if (callback != null) {
                    callback.onAgree(agreeFlag);
                }
            } else {
                // 没同意，加载地址
                if (webView != null) {
                    webView.loadUrl(protocolUrl);
                }
            }
        }
    }

    /**
     * Returns this for chaining; the value reaches the caller only through onAgree.
     */
    public ProtocolDialog setAgreeFlag(boolean agreed) {
        agreeFlag = agreed;
        return this;
    }

    /**
     * Unlike setAgreeFlag, this returns nothing; with no listener, Cancel and OK only dismiss,
     * though OK still stores acceptance.
     */
    public void setListener(ProtocolCallback listener) {
        callback = listener;
    }

    /**
     * Width is the shorter screen side; in a portrait-style orientation the height is 60% of the
     * longer side, otherwise it equals the short side. On a 1080x2340 portrait screen that gives
     * 1080 wide by (int)(2340*0.6) = 1404 high; on a 2340x1080 landscape screen it gives 1080 by
     * 1080.
     */
    @Override
    public void adjustLayout() {
        // rootView can be null before the layout is set; nothing is resized then.
        if (rootView != null) {
            Context context = getContext();
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            rootView.getLayoutParams().width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            Configuration configuration = resources.getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                    || configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    || configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    || configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
                rootView.getLayoutParams().height = (int) (Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.6f);
            } else {
                rootView.getLayoutParams().height = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
            rootView.requestLayout();
        }
    }

    /**
     * Returns null only for a null context; the file name differs from the one
     * PermissionsTipsDialog uses, so the two answers are stored separately.
     */
    private SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("ProtocolDialog", Context.MODE_PRIVATE);
    }

    /**
     * onCancel follows the Cancel button; onAgree follows OK or an acceptance stored earlier, and
     * carries the agreeFlag set on the dialog.
     */
    public interface ProtocolCallback {
        void onCancel();

        void onAgree(boolean agreeFlag);
    }
}
