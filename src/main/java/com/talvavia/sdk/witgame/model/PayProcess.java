/*
 * Runs a single pay attempt inside a host activity. start must run first: it sets the layout,
 * creates a presenter with this object as pay view, records the order and posts a url-encoded form
 * to the pay page in a WebView, reading age and isTaptap, so setAge and setTaptap belong before
 * it. The back key, the back and cancel buttons, and onResume after an outside app all query the
 * order, and onQueryOrderResult turns the answer into a PayResult for ShunbgnSdkImp.
 */
package com.talvavia.sdk.witgame.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.business.BusinessApiProxy;
import com.talvavia.sdk.witgame.business.model.QueryOrderResult;
import com.talvavia.sdk.witgame.common.resource.ResourceLookup;
import com.talvavia.sdk.witgame.common.ui.progress.ProgressDialog;
import com.talvavia.sdk.witgame.entity.PayParams;
import com.talvavia.sdk.witgame.entity.PayResult;
import com.talvavia.sdk.witgame.manager.ILoginPresenter;
import com.talvavia.sdk.witgame.manager.LoginPresenter;
import com.talvavia.sdk.witgame.ui.callback.OrderQueryCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One payment on the platform's pay page, "webview/pay" under the API base url, posted the order
 * (PayParams.toMap() with juan_id, pay_way, age, is_taptap). The page hands the player to
 * the chosen way's app through a link that is not http(s). When the player comes back from that
 * app, or leaves the page (back, cancel), the order is queried (pay/queryOrder), and its answer is
 * the pay result, given to the game once: paid is success, anything else a failure with the
 * server's message.
 */
public class PayProcess implements PayController, OrderQueryCallback {

    private final Activity activity;
    private final PayParams payParams;
    private final PayWay payWay;
    private final ResourceLookup lookup;
    private int isTaptap;
    /**
     * Posted as "-1" when setAge was never called; isTaptap likewise goes out as "0".
     */
    private int age = -1;
    private ILoginPresenter presenter;
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * True from a successful launch of an outside app until the next onResume, so coming back
     * queries the order once and ordinary resumes query nothing.
     */
    private boolean inPayApp;

    public PayProcess(Activity activity, PayParams payParams, PayWay payWay) {
        this.activity = activity;
        this.payParams = payParams;
        this.payWay = payWay;
        this.lookup = new ResourceLookup(activity);
    }

    public PayProcess setTaptap(int isTaptap) {
        this.isTaptap = isTaptap;
        return this;
    }

    public PayProcess setAge(int age) {
        this.age = age;
        return this;
    }

    @Override
    public void start(Bundle savedInstanceState) {
        activity.setContentView(lookup.lookupResourceId("shunbsdk_witgame_activity_pay"));
        // presenter is set only here, and every path to queryOrder uses it, so start has to run
        // before any back press.
        presenter = new LoginPresenter(activity).setPayView(this);
        webView = activity.findViewById(lookup.lookupResourceId("shunbsdk_witgame_pay_webview"));
        final View progressBar = activity.findViewById(lookup.lookupResourceId("shunbsdk_witgame_pay_pbar"));
        final TextView messageView = activity.findViewById(lookup.lookupResourceId("shunbsdk_witgame_pay_tview_msg"));
        // Back and cancel do not close the screen themselves; both only query the order, and what
        // happens next follows from the result.
        View.OnClickListener leave = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryOrder();
            }
        };
        activity.findViewById(lookup.lookupResourceId("shunbsdk_witgame_pay_tview_back")).setOnClickListener(leave);
        activity.findViewById(lookup.lookupResourceId("shunbsdk_witgame_pay_tview_cancel")).setOnClickListener(leave);

        // The order is recorded before the page loads, whatever the player then does.
        ShunbgnSdkImp.getInstance().recordOrder(payParams, payWay);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false lets the WebView load web pages itself; any other scheme is handed to the
                // system as a VIEW intent.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // Set only after startActivity returned, so when no app handles the link the
                    // message view shows the failure text and onResume queries nothing.
                    inPayApp = true;
                } catch (ActivityNotFoundException e) {
                    messageView.setText(activity.getString(lookup.lookupResourceId("shunbsdk_witgame_msg_fail_pay_exception")));
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Each value becomes text: ALIPAY gives pay_way=2, and a key that toMap() already holds is
        // replaced.
        Map<String, String> params = payParams.toMap();
        params.put("juan_id", String.valueOf(payParams.getJuanId()));
        params.put("pay_way", String.valueOf(payWay.getId()));
        params.put("age", String.valueOf(age));
        params.put("is_taptap", String.valueOf(isTaptap));
        webView.postUrl(BusinessApiProxy.getBaseUrl(activity) + "webview/pay", formOf(params));
    }

    /**
     * Joins the pairs as key=value with '&', each side UTF-8 url-encoded and a null value sent
     * empty, in the map's iteration order; {a: "x y", b: null} gives "a=x+y&b=".
     */
    private static byte[] formOf(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // The encoded text is ASCII only, so the platform's default charset gives the same bytes.
        return form.toString().getBytes();
    }

    private void queryOrder() {
        presenter.queryOrder(payParams.getCpOrder());
    }

    @Override
    public void onQueryOrderResult(QueryOrderResult queryOrderResult) {
        PayResult result;
        // recordPayment runs only for a paid order, and before the game hears the result.
        if (queryOrderResult.isSuccess()) {
            ShunbgnSdkImp.getInstance().recordPayment(payParams, payWay);
            result = new PayResult().setSeccuss().setErrorMsg(activity.getString(lookup.lookupResourceId("shunbsdk_witgame_msg_succ_pay")));
        } else {
            // The failure message is the server's text from the query answer, not a local string.
            result = new PayResult().setFail().setErrorMsg(queryOrderResult.getErrorMsg());
        }
        ShunbgnSdkImp.getInstance().handlePayResult(activity, result, true);
    }

    @Override
    public void onBackPressed() {
        queryOrder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        if (inPayApp) {
            // Cleared before querying so a second resume does not send another query.
            inPayApp = false;
            queryOrder();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        hideLoading();
        webView.destroy();
    }

    @Override
    public ProgressDialog getProgressDialog() {
        // Created once on first use and not cancelable, so back cannot close it while it is
        // showing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    @Override
    public void showLoading(String message) {
        getProgressDialog().setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when no dialog was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
