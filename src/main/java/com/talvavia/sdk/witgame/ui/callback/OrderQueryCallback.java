/*
 * Receives the result of an order query, with progress through ProgressHost.
 */
package com.talvavia.sdk.witgame.ui.callback;

import com.talvavia.sdk.witgame.business.model.QueryOrderResult;

public interface OrderQueryCallback extends ProgressHost {

    void onQueryOrderResult(QueryOrderResult queryOrderResult);
}
