/*
 * Base list adapter that inflates one named layout per row through ViewHolder, reuses rows the
 * list recycles, and leaves binding to subclasses through bindView. Layout and message resources
 * are looked up by name with ResourceLookup rather than through generated ids.
 */
package com.talvavia.sdk.witgame.common.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.sdk.witgame.common.resource.ResourceLookup;
import com.talvavia.sdk.witgame.common.utils.ToastUtils;

import java.util.List;
import java.util.Objects;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> items;

    protected final int layoutResId;

    protected ResourceLookup resourceHelper;

    /**
     * Stores the application context, not the one passed in. The layout id is resolved once here,
     * so the name must be known when the adapter is built. The list is kept as given, not copied,
     * so later changes to it show once the adapter is notified.
     */
    public BaseListAdapter(Context context, List<T> items, String layoutName) {
        Objects.requireNonNull(context, "context is null");
        this.context = context.getApplicationContext();
        this.items = items;
        resourceHelper = new ResourceLookup(context);
        this.layoutResId = resourceHelper.lookupResourceId(layoutName);
    }

    protected void showMessage(String msg) {
        ToastUtils.show(context, msg);
    }

    /**
     * 显示msgName对应string的Toast
     *
     * @param msgName msg的name，如：msg_xxx
     */
    protected void showMessageByName(String msgName) {
        int msgResId = getResIdByName(msgName);
        showMessageRes(msgResId);
    }

    /**
     * 显示resId对应string的Toast
     *
     * @param resId R.string.xxx
     */
    protected void showMessageRes(int resId) {
        String msg = context.getString(resId);
        showMessage(msg);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing; with 3 items,
        // position 3 fails 3 > 2 and returns null.
        if (position < 0 || items == null || position > items.size() - 1) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Newness is taken from convertView before ViewHolder.obtain, so onViewHolderCreated runs
        // once per inflated row while bindView runs on every call, recycled rows included.
        final boolean isNew = convertView == null;
        ViewHolder holder = getViewHolder(position, convertView, parent);
        if(isNew){
            onViewHolderCreated(holder);
        }
        bindView(holder, getItem(position));
        return holder.getRootView();
    }

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(context, convertView, parent, layoutResId, position);
    }

    public int getResIdByName(String name) {
        return resourceHelper.lookupResourceId(name);
    }

    protected void onViewHolderCreated(ViewHolder holder){

    }
    public abstract void bindView(ViewHolder holder, T item);
}
