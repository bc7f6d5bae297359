/*
 * Runs a square pay dialog in which the user picks one of two pay methods and may apply a coupon,
 * then starts PayActivity with the choice. onCreate reads PayParams from the intent and parses its
 * fee, rejecting a bad value. It then asks the coupon presenter for a suggested coupon and for
 * page 1 of the coupon list; results come back through the two CouponCallback methods.
 * selectedJuanId holds the applied coupon (0 for none) and is shared by those callbacks, the
 * coupon-list buttons, row expiry and startPay. showPanel switches between the pay panel and the
 * coupon panel. Cancel, back, an invalid fee and a failed pay-limit check each report a PayResult
 * through ShunbgnSdkImp before finishing.
 */
package com.talvavia.sdk.witgame.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.business.model.CouponListResult;
import com.talvavia.sdk.witgame.business.model.CouponResult;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.utils.AppHelper;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.callback.SimpleCallback;
import com.talvavia.sdk.witgame.common.resource.ResourceLookup;
import com.talvavia.sdk.witgame.entity.PayParams;
import com.talvavia.sdk.witgame.entity.PayResult;
import com.talvavia.sdk.witgame.model.PayWay;
import com.talvavia.sdk.witgame.manager.ILoginPresenter;
import com.talvavia.sdk.witgame.manager.LoginPresenter;
import com.talvavia.sdk.witgame.ui.callback.CouponCallback;
import com.talvavia.sdk.witgame.ui.widget.JuanTimeView;
import com.talvavia.sdk.witgame.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 支付界面，选择支付方式和使用优惠券
 */

@LayoutInject("shunbsdk_witgame_activity_payway")
public class PayWayActivity extends BaseActivity implements CouponCallback {
    private final String TAG = PayWayActivity.class.getSimpleName();

    // ===============支付界面==================
    @ResInject(name = "shunbsdk_witgame_payway_view1_pay", type = ResInjectType.VIEW)
    private View payPanel;

    // ===============优惠券列表界面=================
    @ResInject(name = "shunbsdk_witgame_payway_view2_youhui", type = ResInjectType.VIEW)
    private View couponPanel;

    /**
     * One of two close controls; both call cancelPay, the same path as the back key.
     */
    @ResInject(name = "shunbsdk_witgame_payway_close", type = ResInjectType.VIEW)
    private View closeButton;

    /**
     * The wx and alipay boxes are kept mutually exclusive by the listeners set in onCreate, and
     * the pay button does nothing unless one of them is checked.
     */
    @ResInject(name = "shunbsdk_witgame_payway_cbox_wx", type = ResInjectType.VIEW)
    private CheckBox wxCheckBox;

    @ResInject(name = "shunbsdk_witgame_payway_cbox_alipay", type = ResInjectType.VIEW)
    private CheckBox alipayCheckBox;

    // ==============支付页面控件==============
    @ResInject(name = "shunbsdk_witgame_payway_tview_jhj_money", type = ResInjectType.VIEW)
    private TextView discountedPriceText;

    /**
     * Shows the raw fee string from PayParams with a strike-through, never a parsed or discounted
     * value.
     */
    @ResInject(name = "shunbsdk_witgame_payway_tview_old_money", type = ResInjectType.VIEW)
    private TextView oldPriceText;

    /**
     * Holds one of two kinds of text: the plain label "劵后价" once a coupon is applied
     * (showDiscount), or a preview "劵后￥x" worked out from the first listed coupon (showTotal).
     */
    @ResInject(name = "shunbsdk_witgame_payway_tview_yj_jhj_money", type = ResInjectType.VIEW)
    private TextView afterDiscountText;

    /**
     * Shows "N个优惠可用"; visible while no coupon is applied, hidden by showDiscount.
     */
    @ResInject(name = "shunbsdk_witgame_payway_tview_yhj_count", type = ResInjectType.VIEW)
    private TextView couponCountText;

    /**
     * Shows "-￥amount" for the applied coupon; visible only after showDiscount, hidden again by
     * showTotal.
     */
    @ResInject(name = "shunbsdk_witgame_payway_tview_yhj_price", type = ResInjectType.VIEW)
    private TextView couponPriceText;

    // =================以下 优惠券列表页面控件===========================
    @ResInject(name = "shunbsdk_witgame_payway_juan_view_list", type = ResInjectType.VIEW)
    private View juanListPanel;

    /**
     * Bound to ableAdapter; its height is also the base of the scroll arithmetic in the row expand
     * animations.
     */
    @ResInject(name = "shunbsdk_witgame_payway_juan_listview", type = ResInjectType.VIEW)
    private ListView juanListView;

    /**
     * Shown whenever the coupon list is empty; tapping it requests page 1 again.
     */
    @ResInject(name = "shunbsdk_witgame_payway_juan_view_error", type = ResInjectType.VIEW)
    private View errorView;

    /**
     * Shows the server's error message for an empty first page, otherwise the generic "暂无数据,点击刷新".
     */
    @ResInject(name = "shunbsdk_witgame_payway_juan_tview_error", type = ResInjectType.VIEW)
    private TextView errorText;

    /**
     * Created near the end of onCreate; the click listeners set earlier read it, but they only run
     * on user events, which come after onCreate returns.
     */
    private AbleAdapter ableAdapter;
    /**
     * Id of the coupon applied to this payment, 0 meaning none; sent to PayActivity as
     * payParams_juan_id. onCouponResult and the use button set it, and the no-use button and row
     * expiry reset it to 0.
     */
    private int selectedJuanId;


    /**
     * Read from the "payParams" intent extra; its fee string is parsed into fee, and the object
     * itself is forwarded to PayActivity.
     */
    private PayParams payParams;
    /**
     * Parsed price in yuan. After onCreate's check it is greater than 0 and not NaN for the rest
     * of the activity's life. It is displayed through float-to-string, so a fee of "6" shows as
     * "6.0".
     */
    private float fee;

    /**
     * A LoginPresenter with this activity as its money view; its coupon requests answer through
     * onCouponResult and onCouponListResult.
     */
    private ILoginPresenter couponPresenter;

    private int payMode = 1;


    /**
     * Non-null only from registration in onCreate until onDestroy unregisters it.
     */
    private SwitchAccountReceiver switchAccountReceiver;

    /**
     * Android accepts requestWindowFeature only before content is added, so the title-bar and
     * window flags are set ahead of super.onCreate. Everything after super.onCreate reads views
     * and extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点击外部边框不关闭对话框
        setFinishOnTouchOutside(false);
        // 绘制系统栏背景
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        super.onCreate(savedInstanceState);
        payParams = getIntent().getParcelableExtra("payParams");

        // 设置边框与边框之间的距离
        int padding = DensityUtil.dp2px(this, 10);
        // The decor view gets 10dp of padding on every side, and the window is stretched to fill
        // the screen around the square content.
        Window window = getWindow();
        window.getDecorView().setPadding(padding, padding, padding, padding);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // 隐藏系统状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //布局父布局
        View activityRootLayout = findViewById(getResId("shunbsdk_witgame_activity_root_layout"));
        // The root layout becomes a square whose side is the shorter screen dimension, e.g.
        // 1080×2340 pixels gives a 1080×1080 root.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int size = Math.min(dm.widthPixels, dm.heightPixels);

        activityRootLayout.getLayoutParams().width = size;
        activityRootLayout.getLayoutParams().height = size;
        activityRootLayout.requestLayout();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });

        // The close button on the coupon detail screen also cancels the whole payment, not just
        // the detail.
        findViewById(getResId("shunbsdk_witgame_payway_juan_detail_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelPay();
            }
        });

        // Tapping the whole wx row checks its box; the box listeners then keep alipay unchecked.
        final View wxPanel = findViewById(getResId("shunbsdk_witgame_payway_llayout_wx"));
        wxPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
            }
        });
        // Waits for the first layout that gives the wx row a non-zero height, then removes itself
        // so the sizing runs once. Both pay icons become squares of that height, and both check
        // boxes squares of 76% of it: a 120 px row gives 120×120 icons and 91×91 boxes (120 × 0.76
        // = 91.2, truncated).
        wxPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (wxPanel.getMeasuredHeight() > 0) {
                    wxPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = wxPanel.getMeasuredHeight();

                    View iviewWx = findViewById(getResId("shunbsdk_witgame_payway_iview_wx"));
                    iviewWx.getLayoutParams().width = height;
                    iviewWx.getLayoutParams().height = iviewWx.getLayoutParams().width;
                    iviewWx.requestLayout();

                    logMessage("iviewWx " + wxPanel.getMeasuredHeight() + " " + DensityUtil.px2dp(PayWayActivity.this, wxPanel.getMeasuredHeight()));

                    View iviewAlipay = findViewById(getResId("shunbsdk_witgame_payway_iview_alipay"));
                    iviewAlipay.getLayoutParams().width = height;
                    iviewAlipay.getLayoutParams().height = iviewAlipay.getLayoutParams().width;
                    iviewAlipay.requestLayout();

                    height = (int) (height * 0.76f);
                    wxCheckBox.getLayoutParams().width = height;
                    wxCheckBox.getLayoutParams().height = wxCheckBox.getLayoutParams().width;
                    wxCheckBox.requestLayout();
                    alipayCheckBox.getLayoutParams().width = height;
                    alipayCheckBox.getLayoutParams().height = alipayCheckBox.getLayoutParams().width;
                    alipayCheckBox.requestLayout();

                }
            }
        });

        // Tapping the alipay row checks alipay and unchecks wx.
        findViewById(getResId("shunbsdk_witgame_payway_llayout_alipay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxCheckBox.setChecked(false);
                alipayCheckBox.setChecked(true);
            }
        });

        // showPanel(couponPanel) already requests page 1 when the list is empty, so an empty list
        // gets that request twice from this tap.
        findViewById(getResId("shunbsdk_witgame_payway_view_yhj_count")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(couponPanel);
                // With no coupons loaded, opening the list repeats the getCouponList(1, fee) call
                // that ends onCreate.
                if (ableAdapter.getCount() == 0) {
                    couponPresenter.getCouponList(1, fee);
                }
            }
        });


        // Unchecking either box checks the other, so exactly one stays checked after any change.
        // The chain stops after one bounce because setChecked with the current state fires no
        // listener: checking wx unchecks alipay, and alipay's listener then sets wx true, which it
        // already is.
        wxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipayCheckBox.setChecked(false);
                } else {
                    alipayCheckBox.setChecked(true);
                }
            }
        });

        alipayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wxCheckBox.setChecked(false);
                } else {
                    wxCheckBox.setChecked(true);
                }
            }
        });

        // Pay button; the coupon, if any, travels as selectedJuanId rather than as a changed fee.
        findViewById(getResId("shunbsdk_witgame_payway_btn_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!wxCheckBox.isChecked() && !alipayCheckBox.isChecked()) {
                    return;
                }

                // A verified user goes straight to payment. Otherwise checkPayLimit first gets the
                // amount actually shown on screen, after any coupon, in cents.
                if (ShunbgnSdkImp.getInstance().getRealNamePlugin().isSdkRealNameEnabled()) {
                    startPay();
                } else {
                    // 金额换算为分
                    int cents = (int) (Float.parseFloat(discountedPriceText.getText().toString()) * 100);
                    logMessage("pa= " + cents);
                    // The cents value above truncates toward zero: "12.50" gives 1250, and a
                    // coupon that brought the price to "0.00" gives 0.
                    ShunbgnSdkImp.getInstance()
                            .getRealNamePlugin()
                            .checkPayLimit(PayWayActivity.this, cents, new SimpleCallback() {
                                @Override
                                public void onSuccess() {
                                    // Only a passed check leads to startPay; the screen then
                                    // closes and PayActivity takes over.
                                    startPay();
                                }

                                @Override
                                public void onFailure(String msg) {
                                    // A failed check is reported as a failed pay result and the
                                    // screen closes.
                                    PayResult payResult = new PayResult()
                                            .setFail()
                                            .setErrorMsg(msg);
                                    ShunbgnSdkImp.getInstance().notifyPayResult(payResult);
                                    PayWayActivity.this.finish();
                                }
                            });
                }
            }
        });

        // Going back from the coupon list leaves selectedJuanId and the displayed price unchanged.
        findViewById(getResId("shunbsdk_witgame_payway_juan_iview_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(payPanel);
            }
        });

        // Back from a coupon's detail screen returns to the coupon list, not to the pay panel.
        findViewById(getResId("shunbsdk_witgame_payway_juan_detail_iview_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(couponPanel);
            }
        });

        // Starts hidden; onCouponListResult and showPanel show it once the list is known to be
        // empty.
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty or error view repeats the same getCouponList(1, fee) call.
                couponPresenter.getCouponList(1, fee);
            }
        });

        // Clears the applied coupon and restores the full-price display. Each coupon's selected
        // flag in the list is left as it was, so reopening the list still shows the last choice.
        findViewById(getResId("shunbsdk_witgame_payway_juan_tview_no_use")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedJuanId = 0;
                showPanel(payPanel);
                showTotal();
            }
        });

        // Applies the first coupon whose selected flag is set. Since setItems preselects the first
        // entry and selectItem keeps one selected, a non-empty list normally yields a coupon. For
        // example, fee 30 with a selected coupon of 5 sets selectedJuanId to its id and shows
        // "25.00". With an empty list, or with none selected, it falls back to full price like the
        // no-use button.
        findViewById(getResId("shunbsdk_witgame_payway_juan_btn_use")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ableAdapter.getCount() > 0) {
                    boolean found = false;
                    for (CouponListResult.CouponItem item : ableAdapter.items) {
                        if (item.isSelected()) {
                            found = true;
                            selectedJuanId = item.getId();
                            showDiscount(item.getAmount());
                            showPanel(payPanel);
                            break;
                        }
                    }

                    if (!found) {
                        selectedJuanId = 0;
                        showPanel(payPanel);
                        showTotal();
                    }
                } else {
                    selectedJuanId = 0;
                    showPanel(payPanel);
                    showTotal();
                }
            }
        });

        ableAdapter = new AbleAdapter(this);
        juanListView.setAdapter(ableAdapter);

        // 显示
        oldPriceText.setText("原价￥" + payParams.getFee());
        // Paint.setFlags replaces the paint's whole flag set rather than adding the strike-through
        // to it.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The adapter is still empty here, so this reads "0个优惠可用" until onCouponListResult updates
        // it.
        couponCountText.setText(ableAdapter.getCount() + "个优惠可用");

        couponPresenter = new LoginPresenter(this).setMoneyView(this);

        // A fee that does not parse, is NaN, or is 0 or negative, is reported as a failed payment
        // and closes the screen before the receiver is registered. That leaves
        // switchAccountReceiver null, which onDestroy checks for.
        try {
            fee = Float.parseFloat(payParams.getFee());
        } catch (Exception nfe) {
            nfe.printStackTrace();
            fee = Float.NaN;
        }
        // Written as !(fee > 0) rather than fee <= 0 because NaN fails every comparison; this one
        // test catches parse failures as well as 0 and negative values.
        if (!(fee > 0)) {
            showToast("价格错误: " + payParams.getFee());
            ShunbgnSdkImp.getInstance().notifyPayResult(new PayResult().setFail().setErrorMsg("价格错误: " + payParams.getFee()));
            finish();
            return;
        }

        // Runs before any coupon has arrived, so the preview is the full fee, e.g. "劵后￥30.0".
        showTotal();

        switchAccountReceiver = new SwitchAccountReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvavia.gnsdk.ACTION_TAPTAP_SWITCH_ACCOUNT");
        // The action string in the filter must match the one SwitchAccountReceiver tests, or
        // broadcasts would arrive and be ignored.
        AppHelper.registerAppReceiver(this, switchAccountReceiver, filter);


        // These calls come last so fee is valid and the receiver is in place before any coupon
        // results arrive through this CouponCallback.
        couponPresenter.getCoupon(fee);
        couponPresenter.getCouponList(1, fee);
    }

    /**
     * The presenter's suggested coupon is applied at once without visiting the list. A success
     * with amount 5 on fee 30 sets selectedJuanId and shows "25.00" and "-￥5". A failure returns
     * to full price with no coupon.
     */
    @Override
    public void onCouponResult(CouponResult result) {
        if (result.isSuccess()) {
            selectedJuanId = result.getId();
            showDiscount(result.getAmount());
        } else {
            selectedJuanId = 0;
            showTotal();
        }
    }

    @Override
    public void onCouponListResult(CouponListResult result) {
        // A null or empty list clears the adapter; a non-empty one gets its first coupon
        // preselected. While no coupon is applied, the total shows that coupon's preview.
        ableAdapter.setItems(result.getCoupons());
        couponCountText.setText(ableAdapter.getCount() + "个优惠可用");
        // When a coupon is already applied, a refreshed list leaves the discount display alone;
        // only the no-coupon preview is recomputed.
        if (selectedJuanId == 0) {
            showTotal();
        }

        // On page 1 an empty list shows the server's error message unless that message is the
        // empty string; other pages always show the generic refresh text.
        if (ableAdapter.getCount() == 0) {
            errorView.setVisibility(View.VISIBLE);
            if (result.getPage() == 1) {
                errorText.setText(!"".equals(result.getErrorMsg()) ? result.getErrorMsg() : "暂无数据,点击刷新");
            } else {
                errorText.setText("暂无数据,点击刷新");
            }
        } else {
            errorView.setVisibility(View.GONE);
        }
    }


    /**
     * 更改或设置屏幕方向时会调用次方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Back and both close buttons all go through cancelPay, which reports a cancelled
     * payment to the game and finishes.
     */
    @Override
    public void onBackPressed() {
        cancelPay();
    }

    /**
     * Reports a cancelled result whose message comes from the string resource looked up by key,
     * then closes without starting PayActivity.
     */
    private void cancelPay() {
        ShunbgnSdkImp.getInstance().notifyPayResult(new PayResult().setCancel().setErrorMsg(getStringByKey("shunbsdk_witgame_msg_fail_pay_cancel")));
        finish();
    }

    /**
     * 显示某一view,其它隐藏
     */
    private void showPanel(View panel) {
        // A null argument is ignored. Any view other than the two panels hides both and then shows
        // the pay panel, so one panel is always visible afterwards.
        if (panel == null) {
            return;
        }

        View[] views = new View[]{payPanel, couponPanel};
        boolean found = false;
        for (View view : views) {
            if (view == panel) {
                view.setVisibility(View.VISIBLE);
                found = true;
            } else {
                view.setVisibility(View.GONE);
            }
        }
        if (!found) {
            payPanel.setVisibility(View.VISIBLE);
        }


        // Opening the coupon panel while the list is empty shows the refresh view and repeats the
        // getCouponList(1, fee) call.
        if (couponPanel == panel) {
            if (ableAdapter.getCount() == 0) {
                errorView.setVisibility(View.VISIBLE);
                couponPresenter.getCouponList(1, fee);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 选中优惠券
     */
    private void showDiscount(int amount) {
        // amount is whole yuan and is subtracted from the float fee. The result is formatted with
        // two decimals under Locale.US and clamped to "0.00": fee 30 and amount 5 give "25.00",
        // and fee 6 and amount 10 give "0.00". An amount of 0 or below shows the unreduced fee and
        // "-￥0".
        if (amount <= 0) {
            discountedPriceText.setText(fee + "");
            couponPriceText.setText("-￥0");
        } else {

            discountedPriceText.setText((fee - amount) <= 0 ? "0.00" : "" + String.format(Locale.US, "%.2f", (fee - amount)));
            couponPriceText.setText("-￥" + amount);
        }
        afterDiscountText.setText("劵后价");
        couponCountText.setVisibility(View.GONE);
        couponPriceText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示总额，即初次进入支付方式页面
     */
    private void showTotal() {
        // The preview always uses the first list entry, whichever coupon is selected. For example,
        // fee 30 and a first coupon of 5 give "劵后￥25.00", and an empty list gives "劵后￥30.0". This
        // String.format call uses the device's default locale, so its decimal separator follows
        // that locale.
        discountedPriceText.setText(fee + "");
        if (ableAdapter.getCount() > 0) {
            int amount = ableAdapter.getItemAt(0).getAmount();
            afterDiscountText.setText("劵后￥" + ((fee - amount) <= 0 ? "0.00" : String.format("%.2f", (fee - amount))));
        } else {
            afterDiscountText.setText("劵后￥" + fee);
        }
        couponCountText.setVisibility(View.VISIBLE);
        couponPriceText.setVisibility(View.GONE);
    }

    /**
     * Passes payParams unchanged, the applied coupon id (0 for none), the age from the real-name
     * plugin and a flag that is 0 when isSdkRealNameEnabled is true and 1 otherwise. The pay way
     * id follows the checked box. With neither box checked nothing is started and the screen stays
     * open; the pay button's guard keeps that from happening through it.
     */
    private void startPay() {
        int age = ShunbgnSdkImp.getInstance().getRealNamePlugin().getAge();
        int isTaptap = ShunbgnSdkImp.getInstance().getRealNamePlugin().isSdkRealNameEnabled() ? 0 : 1;

        Intent intent = new Intent(PayWayActivity.this, PayActivity.class);
        intent.putExtra("payParams", payParams);
        intent.putExtra("payParams_juan_id", selectedJuanId);
        intent.putExtra("payParams_age", age);
        intent.putExtra("payParams_is_taptap", isTaptap);
        if (wxCheckBox.isChecked()) {
            // 微信支付
            intent.putExtra("payWayId", PayWay.WX.getId());
            startActivity(intent);
            finish();
        } else if (alipayCheckBox.isChecked()) {
            // 支付宝支付
            intent.putExtra("payWayId", PayWay.ALIPAY.getId());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Lists usable coupons. Selection lives on each CouponItem as its selected flag, and the
     * item's disabled flag records whether the row's detail section is expanded, so recycled rows
     * restore both states when rebound.
     */
    private class AbleAdapter extends BaseAdapter {
        private List<CouponListResult.CouponItem> items = new ArrayList<>();
        private Context context;
        private ResourceLookup resourceHelper;
        // 可用的优惠券
        private int ableLayoutId;

        /**
         * ableLayoutId is resolved by name once here and inflated for every new row in getView.
         */
        public AbleAdapter(Context context) {
            this.context = context;
            resourceHelper = new ResourceLookup(context);

            items.clear();
            ableLayoutId = resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able");
        }

        /**
         * ArrayList.addAll copies references, so setting the first entry's selected flag and later
         * selections change the result's own CouponItem objects. A null or empty list still calls
         * notifyDataSetChanged so the list view empties.
         */
        public AbleAdapter setItems(List<CouponListResult.CouponItem> list) {
            items.clear();
            if (list == null || list.size() == 0) {
                notifyDataSetChanged();
                return this;
            }
            items.addAll(list);
            items.get(0).setSelected(true);
            notifyDataSetChanged();
            return this;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list; showTotal checks
         * getCount before asking for position 0.
         */
        public CouponListResult.CouponItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * A recycled row keeps its JuanHolder, so each bind re-tags the holder's views with the
         * current item. The click and expiry listeners read the item from those tags, never from a
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ableLayoutId, null, false);
                convertView.setTag(new JuanHolder(convertView));
            }

            CouponListResult.CouponItem couponItem = getItemAt(position);
            AbleAdapter.JuanHolder juanHolder = (AbleAdapter.JuanHolder) convertView.getTag();
            juanHolder.moneyText.setText(couponItem.getAmount() + "");
            juanHolder.descText.setText(couponItem.getShortStr() + "");
            juanHolder.nameText.setText(couponItem.getName() + "");

            juanHolder.timeView.setTag(couponItem);
            juanHolder.timeView.setEndTime(couponItem.getEndTime());

            // Called on every bind so the box always matches the model, including after a tap on
            // it.
            juanHolder.checkBox.setChecked(couponItem.isSelected());

            juanHolder.explainView.setTag(couponItem);
            juanHolder.checkBox.setTag(couponItem);
            juanHolder.cardView.setTag(couponItem);
            juanHolder.detailView.setTag(couponItem);
            juanHolder.explainContent.setText(couponItem.getDesc());

            // The disabled flag doubles as "detail expanded", so a row scrolled back into view
            // reopens or closes its detail without animation.
            if (couponItem.isDisabled()) {
                juanHolder.explainIcon.setImageResource(getResId("shunbsdk_witgame_payway_juan_explain_close_bg"));
                juanHolder.detailView.setVisibility(View.VISIBLE);
                juanHolder.ssjImage.setVisibility(View.VISIBLE);
            } else {
                juanHolder.explainIcon.setImageResource(getResId("shunbsdk_witgame_payway_juan_explain_open_bg"));
                juanHolder.detailView.setVisibility(View.GONE);
                juanHolder.ssjImage.setVisibility(View.GONE);
            }

            // 不为第一个的最后一项显示线
            if (position < 1) {
                juanHolder.bottomLine.setVisibility(View.GONE);
            } else {
                if (position == items.size() - 1) {
                    juanHolder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    juanHolder.bottomLine.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        private class JuanHolder {

            TextView moneyText;
            TextView descText;
            TextView nameText;
            View explainView;
            ImageView explainIcon;
            CheckBox checkBox;
            JuanTimeView timeView;
            View cardView;
            ImageView ssjImage;
            View detailView;
            TextView explainContent;
            View bottomLine;
            View itemView;

            /**
             * These defaults are replaced in the constructor from the screen size before any
             * animation reads them.
             */
            int itemHeight = 300;
            int expandedHeight = 300;
            final int defaultHeight = 300;

            public JuanHolder(View itemView) {
                this.itemView = itemView;
                moneyText = (TextView) itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_tview_money"));
                descText = (TextView) itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_tview_desc"));
                nameText = (TextView) itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_tview_name"));
                explainView = itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_view_explain"));
                explainIcon = (ImageView) itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_iview_explain"));
                checkBox = (CheckBox) itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_cbox"));
                timeView = (JuanTimeView) itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_tview_time"));
                // The view passed in is timeView, whose tag getView set to the row's current
                // coupon.
                timeView.setCallback(new JuanTimeView.ExpiryListener() {
                    @Override
                    public void onExpired(View view) {
                        CouponListResult.CouponItem item = (CouponListResult.CouponItem) view.getTag();
                        // An expired coupon is removed. If it was the selected one and others
                        // remain, selection moves to the first so one is still selected. If it
                        // was the applied one, the full fee applies again.
                        items.remove(item);
                        if (items.size() > 0 && item.isSelected()){
                            items.get(0).setSelected(true);
                        }
                        notifyDataSetChanged();
                        if (item.getId() == selectedJuanId) {
                            selectedJuanId = 0;
                            showTotal();
                        }

                        if (items.size() == 0){
                            errorView.setVisibility(View.VISIBLE);
                            errorText.setText("暂无数据,点击刷新");
                        } else {
                            errorView.setVisibility(View.GONE);
                        }
                    }
                });
                cardView = itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_view_item1"));
                ssjImage = (ImageView) itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_iview_ssj"));
                // The detail, its corner image and the bottom line all start hidden; getView then
                // sets them from the item's flags.
                ssjImage.setVisibility(View.GONE);
                detailView = itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_view_item2"));
                detailView.setVisibility(View.GONE);
                explainContent = (TextView) itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_tview_explain_content"));
                bottomLine = itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_view_item3"));
                bottomLine.setVisibility(View.GONE);

                // Tapping the card or the check box both route through selectItem, which only
                // marks the coupon; it takes effect on the payment when the use button is pressed.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponListResult.CouponItem item = (CouponListResult.CouponItem) v.getTag();
                        selectItem(item);
                    }
                });
                // The box toggles itself before this runs, but notifyDataSetChanged rebinds it
                // from the model, so tapping an already selected box leaves it checked.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponListResult.CouponItem item = (CouponListResult.CouponItem) checkBox.getTag();
                        selectItem(item);
                    }
                });
                // Flips the disabled flag (the expanded state) and animates to match; the icon
                // changes at once, before the animation starts.
                explainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponListResult.CouponItem item = (CouponListResult.CouponItem) explainView.getTag();
                        if (item.isDisabled()) {
                            explainIcon.setImageResource(getResId("shunbsdk_witgame_payway_juan_explain_open_bg"));
                            item.setDisabled(false);
                            hideDetail();
                        } else {
                            explainIcon.setImageResource(getResId("shunbsdk_witgame_payway_juan_explain_close_bg"));
                            item.setDisabled(true);
                            expandDetail();
                        }
                    }
                });

                DisplayMetrics dm = getResources().getDisplayMetrics();
                int size = Math.min(dm.widthPixels, dm.heightPixels);

                // 23% of the shorter screen side, e.g. 1080 px gives itemHeight 248.
                itemHeight = (int) (size * 0.23f);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                cardView.setLayoutParams(params);
                cardView.requestLayout();

                View viewLeft = itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_able_view_left"));
                // With itemHeight 248 the left block becomes 322×248 (248 × 1.3 = 322.4,
                // truncated).
                viewLeft.getLayoutParams().width = (int) (itemHeight * 1.3f);
                viewLeft.getLayoutParams().height = itemHeight;
                viewLeft.requestLayout();

                // 248 × 1.333 = 330.6, so expandedHeight is 330. The detail view keeps this height
                // in its layout params whenever it is not animating.
                expandedHeight = (int) (itemHeight * 1.333f);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, expandedHeight);
                detailView.setLayoutParams(params);
                detailView.requestLayout();

                // 设置标签位置
                TextView labelMeasurer = new TextView(context);
                labelMeasurer.setTextSize(11);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ssjImage.getLayoutParams();
                layoutParams.leftMargin = (int) (itemHeight + DensityUtil.px2dp(context, 10) + labelMeasurer.getPaint().measureText("使用说明") / 2);
                ssjImage.requestLayout();
            }

            /**
             * 选择优惠券
             */
            private void selectItem(CouponListResult.CouponItem item) {
                // Keeps at most one coupon selected; a null tag is ignored. selectedJuanId is not
                // touched here.
                if (item == null) {
                    return;
                }
                for (CouponListResult.CouponItem coupon : items) {
                    coupon.setSelected(false);
                }
                item.setSelected(true);
                notifyDataSetChanged();
            }

            /**
             * 展开详细条目
             */
            private void expandDetail() {
                // threshold is the lowest top at which this row and its full detail still fit
                // above a 62dp strip at the list's bottom. Example: list 1200 px, 62dp = 186 px,
                // row 248 and detail 330 give 436. A top of 300 expands in place; a top of 600
                // overshoots by 164; a top of 900 overshoots by 464.
                ssjImage.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.VISIBLE);
                int threshold = juanListView.getHeight() - DensityUtil.dp2px(context, 62) - itemHeight - expandedHeight;
                logMessage("top2====getTop " + itemView.getTop() + " dstTop " + threshold + " " + (itemView.getTop() - threshold) + " " + expandedHeight);
                if (itemView.getTop() <= threshold) {
                    expandInPlace();
                } else {
                    animateDetail(itemView.getTop() - threshold);
                }
            }

            /**
             * An overshoot up to expandedHeight can be absorbed while the detail grows. A larger
             * one first scrolls the excess away, e.g. 464 − 330 = 134 px over 134 / 330 × 300 =
             * 121 ms. The listener turns the animator's running value into per-frame deltas for
             * scrollListBy.
             */
            private void animateDetail(int overshoot) {
                if (overshoot <= expandedHeight) {
                    expandWithScroll();
                } else {
                    int excess = overshoot - expandedHeight;
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, excess);
                    int duration = (int) ((excess * 1.0f / expandedHeight) * 300);
                    valueAnimator.setDuration(duration);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        int lastValue = 0;

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int currentValue = (int) animation.getAnimatedValue();
                            juanListView.scrollListBy(currentValue - lastValue);
                            lastValue = currentValue;
                        }
                    });

                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            // When the scroll ends, the remaining overshoot is taken from the
                            // row's current top, so frames dropped by the animator don't leave it
                            // misplaced. The detail then grows with expandWithScroll.
                            int dstTop = juanListView.getHeight() - DensityUtil.dp2px(context, 62) - itemHeight - expandedHeight;
                            // This leaves an overshoot of exactly expandedHeight for
                            // expandWithScroll. If the row's top now sits at 770 with threshold
                            // 436, it scrolls 770 − 436 − 330 = 4 px more.
                            int scrollY = itemView.getTop() - dstTop - expandedHeight;
                            juanListView.scrollListBy(scrollY);
                            expandWithScroll();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Same correction as on cancel, so a completed scroll and an
                            // interrupted one both end at the same offset.
                            int dstTop = juanListView.getHeight() - DensityUtil.dp2px(context, 62) - itemHeight - expandedHeight;
                            int scrollY = itemView.getTop() - dstTop - expandedHeight;
                            juanListView.scrollListBy(scrollY);
                            expandWithScroll();
                        }
                    });
                    valueAnimator.start();
                }
            }

            /**
             * item 对齐
             */
            private void alignItem() {
                // Scrolls until the row's top equals the threshold; a row that is already higher
                // gives a negative distance and scrolls the list back. Duration is 300 ms per
                // expandedHeight of distance, e.g. 64 px with expandedHeight 330 takes 58 ms.
                int threshold = juanListView.getHeight() - DensityUtil.dp2px(context, 62) - itemHeight - expandedHeight;

                int top = itemView.getTop() - threshold;
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, top);
                int duration = (int) ((Math.abs(top) * 1.0f / expandedHeight) * 300);
                valueAnimator.setDuration(duration);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    int lastValue = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currentValue = (int) animation.getAnimatedValue();
                        juanListView.scrollListBy(currentValue - lastValue);
                        logMessage("top2====scrollListBy  " + (currentValue - lastValue));
                        lastValue = currentValue;
                    }
                });
                valueAnimator.start();
            }

            /**
             * Grows the detail from 0 to expandedHeight in 300 ms with no scrolling. End and
             * cancel both pin the final height so an interrupted animation never leaves it part
             * open.
             */
            private void expandInPlace() {
                ValueAnimator expandAnimator = ValueAnimator.ofInt(0, expandedHeight);
                expandAnimator.setDuration(300);
                expandAnimator.setInterpolator(new LinearInterpolator());
                expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        detailView.getLayoutParams().height = value;
                        detailView.requestLayout();
                    }
                });
                expandAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        detailView.getLayoutParams().height = expandedHeight;
                        detailView.requestLayout();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        detailView.getLayoutParams().height = expandedHeight;
                        detailView.requestLayout();
                    }
                });
                expandAnimator.start();
            }

            /**
             * 展开详细条目并随之滚动列表
             */
            private void expandWithScroll() {

                // Each frame reads the previous height from the layout params before setting the
                // new one. Once the height passes the room below the row (expandedHeight minus the
                // row's offset past threshold), the list scrolls by that frame's growth. With an
                // offset of 164 the room is 166 px, so the last 164 px of growth scroll the list.
                // alignItem then corrects any rounding left over.
                ValueAnimator expandAnimator = ValueAnimator.ofInt(0, expandedHeight);
                expandAnimator.setDuration(300);
                expandAnimator.setInterpolator(new LinearInterpolator());
                expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    int lastValue = 0;
                    int scrollY = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        int dstTop = juanListView.getHeight() - DensityUtil.dp2px(context, 62) - itemHeight - expandedHeight;


                        int itemViewTop = itemView.getTop() - dstTop;
                        lastValue = detailView.getLayoutParams().height;

                        int value = (int) animation.getAnimatedValue();
                        detailView.getLayoutParams().height = value;
                        detailView.requestLayout();

                        if (value > (expandedHeight - itemViewTop)) {
                            juanListView.scrollListBy(value - lastValue);
                        }

                    }
                });
                expandAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        detailView.getLayoutParams().height = expandedHeight;
                        detailView.requestLayout();
                        alignItem();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        detailView.getLayoutParams().height = expandedHeight;
                        detailView.requestLayout();
                        alignItem();
                    }
                });
                expandAnimator.start();
            }

            /**
             * Shrinks the detail to 0 in 300 ms, then hides it and its image. Its height is reset
             * to expandedHeight so that a later bind showing it without animation, or the next
             * expand, starts from the full size.
             */
            private void hideDetail() {
                ValueAnimator collapseAnimator = ValueAnimator.ofInt(expandedHeight, 0);
                collapseAnimator.setDuration(300);
                collapseAnimator.setInterpolator(new LinearInterpolator());
                collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        detailView.getLayoutParams().height = value;
                        detailView.requestLayout();
                    }
                });

                collapseAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        ssjImage.setVisibility(View.GONE);
                        detailView.setVisibility(View.GONE);
                        detailView.getLayoutParams().height = expandedHeight;
                        detailView.requestLayout();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ssjImage.setVisibility(View.GONE);
                        detailView.setVisibility(View.GONE);
                        detailView.getLayoutParams().height = expandedHeight;
                        detailView.requestLayout();
                    }
                });

                collapseAnimator.start();
            }


        }
    }

    /**
     * Same list-binding scheme as AbleAdapter but without selection, expansion or expiry handling;
     * names longer than 10 characters are cut to 10 plus "...".
     */
    private class UnableAdapter extends BaseAdapter {
        private List<CouponListResult.CouponItem> items = new ArrayList<>();
        private Context context;
        private ResourceLookup resourceHelper;
        private int unableLayoutId;

        public UnableAdapter(Context context) {
            this.context = context;
            resourceHelper = new ResourceLookup(context);

            items.clear();
            unableLayoutId = resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_unable");
        }

        public UnableAdapter setItems(List<CouponListResult.CouponItem> list) {
            items.clear();
            if (list == null || list.size() == 0) {
                notifyDataSetChanged();
                return this;
            }

            items.addAll(list);
            notifyDataSetChanged();
            return this;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public CouponListResult.CouponItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(unableLayoutId, null, false);
                convertView.setTag(new UnableHolder(convertView));
            }

            UnableAdapter.UnableHolder juanHolder = (UnableHolder) convertView.getTag();

            CouponListResult.CouponItem couponItem = getItemAt(position);

            juanHolder.moneyText.setText(couponItem.getAmount() + "");
            juanHolder.descText.setText(couponItem.getShortStr() + "");

            // For example, "ABCDEFGHIJKL" (12 characters) becomes "ABCDEFGHIJ...", and a
            // 10-character name is shown whole.
            if (couponItem.getName().length() > 10) {
                juanHolder.nameText.setText(couponItem.getName().substring(0, 10) + "...");
            } else {
                juanHolder.nameText.setText(couponItem.getName() + "");
            }

            juanHolder.detailView.setTag(couponItem);

            return convertView;
        }

        private class UnableHolder {
            TextView moneyText;
            TextView descText;
            TextView nameText;
            View detailView;

            /**
             * Resolves each child by resource name through ResourceLookup for every newly inflated
             * row.
             */
            public UnableHolder(View itemView) {
                moneyText = (TextView) itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_unable_tview_money"));
                descText = (TextView) itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_unable_tview_desc"));
                nameText = (TextView) itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_unable_tview_name"));
                detailView = itemView.findViewById(resourceHelper.lookupResourceId("shunbsdk_witgame_list_item_payway_juan_unable_view_detail"));
                detailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CouponListResult.CouponItem item = (CouponListResult.CouponItem) view.getTag();

                    }
                });
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the invalid-fee path, which finishes before the receiver is
        // created.
        if (switchAccountReceiver != null) {
            unregisterReceiver(switchAccountReceiver);
            switchAccountReceiver = null;
        }
    }

    /**
     * On the switch-account broadcast it opens the login dialog with this activity as its context,
     * then closes the pay screen without reporting a pay result.
     */
    private class SwitchAccountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talvavia.gnsdk.ACTION_TAPTAP_SWITCH_ACCOUNT".equals(action)) {
                ShunbgnSdkImp.getInstance().showLoginDialog(PayWayActivity.this, false);
                PayWayActivity.this.finish();
            }
        }
    }

}
