/*
 * Base for manager classes: the Context constructor fills the shared protected fields, the
 * business API proxy, data store and resource lookup, all from the application context, and two
 * helpers use them to fetch strings by name and show toasts.
 */
package com.talvavia.sdk.witgame.manager;

import android.content.Context;

import com.talvavia.sdk.witgame.business.BusinessApi;
import com.talvavia.sdk.witgame.business.BusinessApiProxy;
import com.talvavia.sdk.witgame.common.resource.ResourceLookup;
import com.talvavia.sdk.witgame.common.utils.ToastUtils;
import com.talvavia.sdk.witgame.data.DataManager;
import com.talvavia.sdk.witgame.data.store.DataStore;

import java.util.Objects;

public class BaseManager {

    protected Context context;
    protected BusinessApi business;
    protected DataStore dataStore;
    protected ResourceLookup resourceHelper;

    /**
     * Throws if ever invoked, so subclasses must chain to the Context constructor.
     */
    private BaseManager() {
        throw new UnsupportedOperationException();
    }

    protected BaseManager(Context context) {
        Objects.requireNonNull(context, "context is null");
        // Keeping the application context means this field never retains the Activity or other
        // context that was passed in.
        this.context = context.getApplicationContext();
        business = BusinessApiProxy.getInstance(this.context);
        dataStore = DataManager.getInstance(this.context);
        resourceHelper = new ResourceLookup(this.context);
    }

    protected String getResourceString(String name) {
        return context.getString(resourceHelper.lookupResourceId(name));
    }

    protected void showToast(String message) {
        ToastUtils.show(context, message);
    }
}
