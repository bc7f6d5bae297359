/*
 * Adapter that fills each saved-account row with a display name, a platform icon and a delete
 * button, and reports delete taps to an optional listener. The click handler is attached once per
 * row holder in onViewHolderCreated. bindView stores the row's current position in the delete
 * button's tag, so a reused row reports the position it now shows.
 */
package com.talvavia.sdk.witgame.ui.loginaccount;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.sdk.witgame.common.ui.adapter.BaseListAdapter;
import com.talvavia.sdk.witgame.common.ui.adapter.ViewHolder;
import com.talvavia.sdk.witgame.data.database.Platform;
import com.talvavia.sdk.witgame.data.entity.AccountEntity;

import java.util.List;

public class LoginAccountAdapter extends BaseListAdapter<AccountEntity> {

    public LoginAccountAdapter(Context context, List<AccountEntity> list) {
        super(context, list, "shunbsdk_witgame_list_item_login_account");
    }

    @Override
    protected void onViewHolderCreated(ViewHolder holder) {
        super.onViewHolderCreated(holder);
        // The tag is read at click time, so it holds the value from the last bindView for this
        // row; with no listener set, the tap is ignored.
        holder.findView("shunbsdk_witgame_list_item_login_account_iview_delete").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(view, (Integer) view.getTag());
                }
            }
        });
    }

    @Override
    public void bindView(ViewHolder holder, AccountEntity entity) {
        String nickname = entity.getNickname();
        ((TextView) holder.findView("shunbsdk_witgame_list_item_login_account_tview_name")).setText(nickname.isEmpty() ? entity.getUsername() : nickname);
        holder.findView("shunbsdk_witgame_list_item_login_account_iview_delete").setTag(holder.getPosition());
        ImageView typeIcon = (ImageView) holder.findView("shunbsdk_witgame_list_item_login_account_iview_type");
        // The default icon is set first, so a platform id that matches none of the branches below
        // still gets this icon instead of keeping the one from a previous row.
        typeIcon.setImageResource(getResIdByName("shunbsdk_witgame_account_type_gn"));
        if (entity.getPlatformId() == Platform.TALVAVIA.getId()) {
            typeIcon.setImageResource(getResIdByName("shunbsdk_witgame_account_type_gn"));
        } else if (entity.getPlatformId() == Platform.QQ.getId()) {
            typeIcon.setImageResource(getResIdByName("shunbsdk_witgame_account_type_qq"));
        } else if (entity.getPlatformId() == Platform.WX.getId()) {
            typeIcon.setImageResource(getResIdByName("shunbsdk_witgame_account_type_wx"));
        } else if (entity.getPlatformId() == Platform.TAPTAP.getId()) {
            typeIcon.setImageResource(getResIdByName("shunbsdk_witgame_account_type_taptap"));
        }
    }

    public interface OnDeleteListener {
        void onDelete(View view, int position);
    }

    /**
     * Stays null until setListener is called, and passing null turns delete callbacks off again.
     */
    private OnDeleteListener listener;

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }
}
