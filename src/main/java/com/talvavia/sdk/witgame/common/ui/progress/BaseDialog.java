/*
 * Resolves its theme by style name, then in onCreate lets ViewInjector apply the layout and fields
 * before looking up the root view; every helper turns a resource name into an id through the same
 * ResourceLookup.
 */
package com.talvavia.sdk.witgame.common.ui.progress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.talvavia.sdk.witgame.common.resource.ResourceLookup;
import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.common.utils.ToastUtils;
import com.talvavia.sdk.witgame.common.utils.ViewInjector;

/**
 * SDK 对话框基类：主题按样式名查找，onCreate 时按 @LayoutInject / @ResInject 注入布局和字段，
 * 并提供按资源名查找的辅助方法。
 */
public class BaseDialog extends Dialog {

    private final ResourceLookup lookup;

    /** 布局中 id 为 shunbsdk_witgame_dialog_root_layout 的根视图，没有则为 null */
    protected View rootView;

    public BaseDialog(Context context) {
        this(context, "shunbsdk_witgame_dialog_common");
    }

    public BaseDialog(Context context, String styleName) {
        // The style id must be ready for the super call, before the lookup field can be assigned,
        // so a second ResourceLookup is built just for it.
        super(context, new ResourceLookup(context).lookupResourceId(styleName));
        this.lookup = new ResourceLookup(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the root lookup because findViewById only finds views after the
        // content view is set; in the reverse order rootView would be null.
        ViewInjector.inject(this);
        rootView = findViewByName("shunbsdk_witgame_dialog_root_layout");
    }

    public int getResId(String name) {
        return lookup.lookupResourceId(name);
    }

    public View findViewByName(String name) {
        return findViewById(getResId(name));
    }

    public View inflateLayout(String name) {
        // With a null parent, the layout_ attributes of the inflated root are not applied.
        return LayoutInflater.from(getContext()).inflate(getResId(name), null);
    }

    public String getText(int resId) {
        return getContext().getString(resId);
    }

    public String getStringByKey(String name) {
        return getText(getResId(name));
    }

    public void showToast(String message) {
        ToastUtils.show(getContext(), message);
    }

    public void showToastByKey(String name) {
        showToast(getStringByKey(name));
    }

    public void log(String message) {
        LogHelper.i(getClass().getSimpleName(), message);
    }

    /** 子类按屏幕调整布局 */
    public void adjustLayout() {
    }
}
