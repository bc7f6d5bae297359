/*
 * Wraps one inflated list row. obtain inflates a new row, or for a recycled row recovers the
 * holder stored in its tag and updates the position. findView looks child views up by resource
 * name and caches them.
 */
package com.talvavia.sdk.witgame.common.ui.adapter;

import android.content.Context;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.sdk.witgame.common.resource.ResourceLookup;

import java.util.Objects;

public class ViewHolder {

    private final LruCache<String, View> viewCache;

    private View rootView;

    private int position;

    private Context context;

    protected ResourceLookup resourceHelper;

    private ViewHolder(Context context, ViewGroup parent, int layoutResId, int position) {
        Objects.requireNonNull(context, "context is null");
        this.context = context.getApplicationContext();
        resourceHelper = new ResourceLookup(context);
        this.position = position;
        // Caches up to 50 child views by name, evicting the least recently used entry beyond that.
        viewCache = new LruCache<String, View>(50);
        rootView = LayoutInflater.from(this.context).inflate(layoutResId, parent, false);
        // The tag lets obtain recover this holder from a recycled row, so any convertView passed
        // to obtain must have been created by this class.
        rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView,
                                    ViewGroup parent, int layoutResId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutResId, position);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    /**
     * The caller picks T and the cast is unchecked, so a wrong type fails at the call site. Every
     * name passed must match a view in this row, since LruCache does not accept null values.
     */
    public <T extends View> T findView(String name) {
        T view = (T) viewCache.get(name);
        if (view == null) {
            view = (T) rootView.findViewById(getResIdByName(name));
            viewCache.put(name, view);
        }
        return view;
    }

    public View getRootView() {
        return rootView;
    }

    public int getPosition(){
        return position;
    }

    public int getResIdByName(String name) {
        return resourceHelper.lookupResourceId(name);
    }

    public Context getContext() {
        return context;
    }
}
