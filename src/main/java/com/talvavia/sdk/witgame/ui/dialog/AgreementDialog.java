/*
 * Shows a full-screen WebView dialog that loads one of two legal pages, chosen by calling
 * useUserAgreement or usePrivacyPolicy before show. Each builder sets the page address, built from
 * the game id in the SDK's init result, and sets the title text. On the first show, onCreate wires
 * the page and chrome clients, sizes the panel, applies the title and configures the WebView; show
 * then loads the chosen address. The page client opens the shared loading dialog when a page
 * starts and closes it when the page finishes, and the chrome client rewrites its message with the
 * load percentage in between. If no address was chosen, show closes the dialog straight away.
 */
package com.talvavia.sdk.witgame.ui.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.util.AreaCodes;
import com.talvavia.sdk.witgame.util.DensityUtil;

@LayoutInject(value = "shunbsdk_witgame_dialog_article")
public class AgreementDialog extends SdkDialog {


    @ResInject(name = "shunbsdk_witgame_dialog_article_webview", type = ResInjectType.VIEW)
    private WebView webView;

    /**
     * Stays null until one of the builder methods runs; show treats null as nothing to display and
     * closes the dialog.
     */
    private String url;

    /**
     * Same text as useUserAgreement writes, so the title view has a value even when no builder was
     * called.
     */
    private String title = "用户服务协议";

    /**
     * Neither the back key nor a tap outside closes the dialog, so the close button is the only
     * way out.
     */
    public AgreementDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);


    }


    /**
     * Builder step that points the dialog at the user agreement page and returns this for
     * chaining. The SDK's init result must already exist, because getGameId is called on it
     * directly. Call it before show: onCreate copies the title into its view on the first show,
     * and show then reads the URL.
     */
    public AgreementDialog useUserAgreement(){
        this.url = "https://portal.example/webview/legal/agreement" +
                "?game_id=" + ShunbgnSdkImp.getInstance().getInitResult().getGameId() +
                "&sdk_version=1.1.6";
        this.title = "用户服务协议";

        return this;
    }

    /**
     * Same as useUserAgreement but for the privacy policy page and its title. Both builders
     * overwrite url and title, so the last one called wins.
     */
    public AgreementDialog usePrivacyPolicy(){
        this.url = "https://portal.example/webview/legal/privacyv2" +
                "?game_id=" + ShunbgnSdkImp.getInstance().getInitResult().getGameId() +
                "&sdk_version=1.1.6";
        this.title = "隐私政策";
        return this;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The super call comes first; webView, rootView and the views found by name are used only
        // after it returns.
        super.onCreate(savedInstanceState);

        // Both clients are field instances created along with the dialog, so they already exist
        // when onCreate attaches them.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);

        View iviewClose = findViewByName("shunbsdk_witgame_dialog_article_btn_close");

        iviewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A 10dp padding on each side of the decor view keeps the panel off the screen edges while
        // the window itself is sized to fill the screen.
        int m = DensityUtil.dp2px(getContext(), 10f);

        Window win = getWindow();
        win.getDecorView().setPadding(m, m, m, m);
        WindowManager.LayoutParams lps = win.getAttributes();

        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lps);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The navigation flag set in the constructor is applied again after the window attributes
        // and fullscreen flag change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // The cast requires rootView's layout params to be RelativeLayout params. The panel takes
        // the shorter screen side as its width and 60% of the longer side as its height. On a
        // 1080x1920 screen it becomes 1080 wide and 1152 tall in either orientation.
        RelativeLayout.LayoutParams rlps = (RelativeLayout.LayoutParams)rootView.getLayoutParams();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int mins = Math.min(metrics.widthPixels, metrics.heightPixels);
        int maxs = Math.max(metrics.widthPixels, metrics.heightPixels);

        rlps.width = mins;
        rlps.height = (int)(maxs * 0.6f);

        rootView.requestLayout();

        TextView titleText = (TextView) findViewByName("shunbsdk_witgame_dialog_article_tivew_title");
        titleText.setText(title);



        // setWebContentsDebuggingEnabled exists from API 19. Remote debugging is switched on only
        // when the host app's ApplicationInfo carries FLAG_DEBUGGABLE.
        if (Build.VERSION.SDK_INT >= 19) {
            int debuggable = getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
            if ( 0 != debuggable) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        WebSettings ws  = webView.getSettings();

        // JavaScript, script-opened windows and file access are enabled. Zoom and the wide
        // viewport are off, so the page renders at the view's own width.
        ws.setJavaScriptEnabled(true);

        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        ws.setUseWideViewPort(false);
        ws.setLoadWithOverviewMode(false);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        ws.setDisplayZoomControls(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setDefaultTextEncodingName("utf-8");
        // Appends the AreaCodes suffix to the default user agent, separated by a space. If the
        // default is null, the suffix is used alone.
        String ua = (ws.getUserAgentString() == null ? "" : (ws.getUserAgentString() + " ")) + AreaCodes.getUserAgentSuffix();
        ws.setUserAgentString(ua);

        webView.setVerticalScrollBarEnabled(false);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(true);
        // Color 0 is fully transparent, and the background drawable's alpha is also set to zero,
        // so the dialog's layout shows behind the page.
        webView.setBackgroundColor(0); // 设置背景色

        if(webView.getBackground() != null) {
            webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        }
        webView.setDrawingCacheEnabled(false);
        // With false, clearCache drops only the in-memory cache and keeps files on disk.
        webView.clearCache(false);

    }

    @Override
    public void show() {
        // super.show runs onCreate on the first call, so the WebView is configured before loadUrl.
        // If webView is null, the dialog stays open without loading anything.
        super.show();
        if (webView == null) {
            return;
        }
        if (url == null) {
            dismiss();
            return;
        }
        webView.loadUrl(url);

    }

    /**
     * Every override logs the event and then defers to the default WebViewClient behaviour, so
     * navigation and error handling are unchanged. Only the page start and finish events drive the
     * loading dialog.
     */
    private WebViewClient pageClient = new WebViewClient() {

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
                                             // Opens the shared loading dialog at "0%"; the chrome
                                             // client's progress updates then replace this
                                             // message.
                                             showLoading("0%");
                                         }

                                         @Override
                                         public void onPageFinished(WebView view, String url) {
                                             super.onPageFinished(view, url);
                                             // Closes the loading dialog once the page finishes;
                                             // hideLoading does nothing if it was never created.
                                             hideLoading();
                                         }

                                         @Override
                                         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                             super.onReceivedError(view, errorCode, description, failingUrl);


                                             // Builds a three-line text of error code, description
                                             // and failing URL, used only in the log call below.
                                             StringBuilder sb = new StringBuilder();
                                             sb.append("错误代码:" + errorCode + "\n");
                                             sb.append("描述:" + description + "\n");
                                             sb.append("地址:" + failingUrl);

                                             log("onReceivedError0 " + sb.toString());
                                         }

                                         @Override
                                         public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                             super.onReceivedError(view, request, error);

                                             log("onReceivedError1 " + error.toString());
                                         }

                                         @Override
                                         public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                                             super.onReceivedHttpError(view, request, errorResponse);

                                             log("onReceivedHttpError " + errorResponse.toString());
                                         }

                                         @Override
                                         public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                             super.onReceivedSslError(view, handler, error);

                                             log("onReceivedSslError " + error.toString());
                                         }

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
                                     }
            ;


    private WebChromeClient chromeClient =  new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // getProgressDialog creates the dialog lazily, so a progress update that arrives
            // before onPageStarted only sets its message without showing it. For example, progress
            // 45 becomes "45%".
            getProgressDialog().setMessage(newProgress + "%");
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            log("onConsoleMessage " + consoleMessage.message());

            return super.onConsoleMessage(consoleMessage);
        }
    };


}
