/*
 * Login-history panel that shows the account chosen for quick login and a drop-down of saved
 * accounts. Accounts come from userStore into a list shared with LoginAccountAdapter.
 * reloadAccounts fills that list and selects its first entry; the popup refills it with Taptap
 * accounts dropped when the Taptap plugin reports missing classes; and a delete from the adapter
 * removes the record from both the list and the store. The confirm button hands the current
 * account to the listener according to its platform, and an empty list sends the host to
 * onOtherLogin.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.entity.QQLoginData;
import com.talvavia.sdk.witgame.common.entity.TapLoginData;
import com.talvavia.sdk.witgame.common.entity.WXLoginData;
import com.talvavia.sdk.witgame.data.entity.AccountEntity;
import com.talvavia.sdk.witgame.data.database.Platform;
import com.talvavia.sdk.witgame.plugins.taptap.TaptapPlugin;
import com.talvavia.sdk.witgame.ui.loginaccount.LoginAccountAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@LayoutInject("shunbsdk_witgame_layout_user_login_history")
public class LoginHistoryLayout extends BaseRelativeLayout implements View.OnClickListener {

    @ResInject(name = "shunbsdk_witgame_layout_user_login_history_iview_last", type = ResInjectType.VIEW)
    private ImageView lastIcon;

    @ResInject(name = "shunbsdk_witgame_layout_user_login_history_tview_nickName", type = ResInjectType.VIEW)
    private TextView nickNameView;

    @ResInject(name = "shunbsdk_witgame_layout_user_login_history_tview_type", type = ResInjectType.VIEW)
    private TextView typeView;

    @ResInject(name = "shunbsdk_witgame_layout_user_login_history_view_last", type = ResInjectType.VIEW)
    private View lastView;

    /**
     * Backing list shared with accountAdapter; it must be changed in place and followed by
     * notifyDataSetChanged so the list view stays in step.
     */
    private ArrayList<AccountEntity> accounts;

    /**
     * Created lazily by showAccountPopup and kept for reuse; it is set back to null only when the
     * last account is deleted, so the next open rebuilds it.
     */
    private PopupWindow popupWindow;
    private LoginAccountAdapter accountAdapter;

    /**
     * Account the confirm button logs in with; null when no saved account remains.
     */
    private AccountEntity currentAccount;


    private LoginHistoryListener callBack;

    public LoginHistoryLayout(Context context) {
        super(context);
    }

    public LoginHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewReady(Context context) {
        findViewByName("shunbsdk_witgame_user_login_history_iview_close").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_layout_user_login_history_view_last").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_layout_user_login_history_iview_select").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_layout_user_login_history_btn_ok").setOnClickListener(this);
        findViewByName("shunbsdk_witgame_layout_user_login_history_btn_other_login").setOnClickListener(this);


        // The adapter holds this same list instance, which is why later code clears and refills it
        // rather than reassigning it.
        accounts = new ArrayList<>();
        accountAdapter = new LoginAccountAdapter(context, accounts);
        accountAdapter.setListener(new LoginAccountAdapter.OnDeleteListener() {
            @Override
            public void onDelete(View view, int position) {

                // The position indexes the shared list, so removing here also removes the row the
                // adapter shows; the stored record is deleted by platform id and uid.
                AccountEntity accountEntity = accounts.remove(position);
                //删除记录
                userStore.delete(accountEntity.getPlatformId(), accountEntity.getUid());

                // Falls back to the first remaining account, or clears the selection and routes
                // the user to another login method once none remain.
                if (accounts.size() > 0) {
                    setCurrentAccount(accounts.get(0));
                } else {
                    setCurrentAccount(null);
                    if (callBack != null) {
                        callBack.onOtherLogin();
                    }
                }
                accountAdapter.notifyDataSetChanged();

                // An emptied popup is dismissed and dropped so that it is rebuilt on the next
                // open.
                if (accounts.size() <= 0) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        final View lastView = findViewByName("shunbsdk_witgame_layout_user_login_history_view_last");
        lastView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Waits for the first layout with a real height, then detaches itself so
                        // the sizing runs once: a 130 px row gives a square icon of 130 × 0.6154 =
                        // 80 px, and the middle view is given the same height.
                        if (lastView.getMeasuredHeight() > 0) {
                            lastView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            View lastIcon = findViewByName("shunbsdk_witgame_layout_user_login_history_iview_last");
                            lastIcon.getLayoutParams().width = (int) (lastView.getMeasuredHeight() * 0.6154f);
                            lastIcon.getLayoutParams().height = lastIcon.getLayoutParams().width;
                            lastIcon.requestLayout();

                            View middleView = findViewByName
                                    ("shunbsdk_witgame_layout_user_login_history_view_last_middle");
                            middleView.getLayoutParams().height = lastIcon.getLayoutParams().height;
                            middleView.requestLayout();

                        }
                    }
                });


        // Runs after the adapter exists, because reloadAccounts refreshes it.
        reloadAccounts();

    }

    @Override
    public void onClick(View v) {


        int vId = v.getId();

        if (vId == getResourceId("shunbsdk_witgame_user_login_history_iview_close")) {
            if (callBack != null) {
                callBack.onClose();
            }
        } else if ((vId == getResourceId("shunbsdk_witgame_layout_user_login_history_view_last"))
                || vId == getResourceId("shunbsdk_witgame_layout_user_login_history_iview_select")) {

            // Builds the popup on first use, and later calls return at once so the branch below
            // only toggles it; with no accounts nothing is shown.
            showAccountPopup();

            if (accounts.size() > 0) {
                if (!popupWindow.isShowing()) {
                    // The x offset of 5 against a popup 10 px narrower than the row leaves a 5 px
                    // inset on each side, and -15 lifts it over the row's bottom edge.
                    popupWindow.showAsDropDown(lastView, 5, -15);

                } else {
                    popupWindow.dismiss();
                }
            }

        } else if (vId == getResourceId("shunbsdk_witgame_layout_user_login_history_btn_ok")) {

            // Needs both a selection and a listener; a platform id matching none of the four known
            // platforms sends nothing.
            if (currentAccount != null && callBack != null) {
                if (currentAccount.getPlatformId() == Platform.TALVAVIA.getId()) {
                    callBack.onTalvaviaLogin(
                            currentAccount.getUsername(),
                            currentAccount.getPassword()
                    );
                } else if (currentAccount.getPlatformId() == Platform.QQ.getId()) {
                    callBack.onQqLogin(currentAccount.asQqEntity());
                } else if (currentAccount.getPlatformId() == Platform.WX.getId()) {
                    callBack.onWxLogin(currentAccount.asWxEntity());
                } else if (currentAccount.getPlatformId() == Platform.TAPTAP.getId()) {
                    callBack.onTaptapLogin(currentAccount.asTapEntity());
                }
            }


        } else if (vId == getResourceId("shunbsdk_witgame_layout_user_login_history_btn_other_login")) {
            if (callBack != null) {
                callBack.onOtherLogin();
            }
        }
    }

    @Override
    protected void applyMinWidth() {
        super.applyMinWidth();

        // After the base sizing, the first child's height is set to 90 percent of its width, so a
        // width of 600 gives 540.
        this.getChildAt(0).getLayoutParams().height =
                (int) (this.getChildAt(0).getLayoutParams().width * 0.9f);
        this.getChildAt(0).requestLayout();
    }

    /**
     * Reloads every stored account without the Taptap filter and selects the first; with none, it
     * asks the host for another login method and leaves the views unchanged.
     */
    public void reloadAccounts() {
        accounts.clear();
        accounts.addAll(userStore.queryAll());
        accountAdapter.notifyDataSetChanged();
        if (accounts.size() > 0) {
            currentAccount = accounts.get(0);
            setCurrentAccount(currentAccount);
        } else {
            if (callBack != null) {
                callBack.onOtherLogin();
            }
        }
    }


    public void setCurrentAccount(AccountEntity accountEntity) {

        // A null selection only clears the field, and the views keep showing the previous account.
        if (accountEntity == null) {
            currentAccount = null;
            return;
        } else {
            currentAccount = accountEntity;
        }

        //默认图标显示
        lastIcon.setImageResource(getResourceId("shunbsdk_witgame_account_type_gn"));

        String nickName = currentAccount.getNickname();
        // Falls back to the username when the nickname is empty; the nickname itself must not be
        // null.
        nickNameView.setText(nickName.isEmpty() ? currentAccount.getUsername() : nickName);
        // The account at the head of the list, compared by reference, gets the last-login hint;
        // any other shows the date of its last login time, taken in milliseconds.
        String timeHint = accounts.get(0) == currentAccount ? "上次登陆" : new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(currentAccount.getLastLoginTime()));
        // An unrecognised platform keeps the account-login label and the default icon set above.
        String platformName = "账号登录";
        if (currentAccount.getPlatformId() == Platform.TALVAVIA.getId()) {
            platformName = "账号登录";
            //默认图标显示
            lastIcon.setImageResource(getResourceId("shunbsdk_witgame_account_type_gn"));
        } else if (currentAccount.getPlatformId() == Platform.QQ.getId()) {
            platformName = "QQ";
            lastIcon.setImageResource(getResourceId("shunbsdk_witgame_account_type_qq"));

        } else if (currentAccount.getPlatformId() == Platform.WX.getId()) {
            platformName = "微信";
            lastIcon.setImageResource(getResourceId("shunbsdk_witgame_account_type_wx"));
        } else if (currentAccount.getPlatformId() == Platform.TAPTAP.getId()) {
            platformName = "Taptap";
            lastIcon.setImageResource(getResourceId("shunbsdk_witgame_account_type_taptap"));
        }
        typeView.setText(timeHint + " " + platformName);
    }


    private void showAccountPopup() {

        if (popupWindow != null) {
            return;
        }

        // On first open the shared list is refilled from the store, skipping Taptap accounts when
        // the plugin reports missing classes, so its contents can differ from what reloadAccounts
        // loaded.
        accounts.clear();

        List<AccountEntity> accountEntities = userStore.queryAll();


        //移除 taptap
        List<AccountEntity> filteredAccounts = new ArrayList<>();

        //不支持taptap
        TaptapPlugin taptapPlugin = ShunbgnSdkImp.getInstance().getRealNamePlugin();

        for (AccountEntity accountEntity : accountEntities) {
            if (accountEntity.getPlatformId() == Platform.TAPTAP.getId() && taptapPlugin
                    .isClassMissing()) {
                continue;
            }
            filteredAccounts.add(accountEntity);
        }


        //加入过滤后的账号信息
        accounts.addAll(filteredAccounts);


        ListView listView = new ListView(context);
        listView.setBackgroundResource(getResourceId
                ("shunbsdk_witgame_login_popwindow_acount_list_bg"));
        listView.setDivider(new ColorDrawable(getResources().getColor(getResourceId
                ("shunbsdk_witgame_login_popwindow_acount_list_line_color"))));
        // A divider height of zero hides dividers despite the colour set above, and the
        // transparent selector removes the press highlight.
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setAdapter(accountAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Selection reads the item from the adapter, switches the current account and
                // closes the popup, which stays cached for the next open.
                AccountEntity accountEntity = (AccountEntity) parent.getItemAtPosition(position);

                setCurrentAccount(accountEntity);
                popupWindow.dismiss();
            }
        });
        // Ten pixels narrower than the anchor row and focusable, with a background drawable set so
        // that outside touches dismiss it.
        popupWindow = new PopupWindow(listView, lastView.getWidth() - 10, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * @return the callBack
     */
    public LoginHistoryListener getCallBack() {
        return callBack;
    }

    /**
     * @param callBack the callBack to set
     */
    public void setCallBack(LoginHistoryListener callBack) {
        this.callBack = callBack;
    }


    /**
     * Implemented by the host; each login method receives the stored credentials or platform data
     * of the selected account.
     */
    public interface LoginHistoryListener {

        /**
         * 选择另一种登录方式
         */
        void onOtherLogin();

        /**
         * 顺帮登录验证接口
         */
        void onTalvaviaLogin(String username, String password);

        /**
         * QQ登录验证接口
         */
        void onQqLogin(QQLoginData qqLoginData);


        /**
         * 微信登录验证接口
         */
        void onWxLogin(WXLoginData wxLoginData);

        /**
         * Taptap 登录
         */
        void onTaptapLogin(TapLoginData tapLoginData);

        /**
         * 关闭
         */
        void onClose();

    }
}
