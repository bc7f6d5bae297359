/*
 * Shows a dialog that lists coupon items in a ListView whose rows expand to reveal a detail panel,
 * plus a checkbox that hides the dialog for the rest of the current day. Callers pass items
 * through setDatas into the inner adapter and register a Callback. The close icon, the OK button,
 * a refused VISIBLE request and the expiry of the last item all call Callback.onClose rather than
 * changing visibility themselves. Data has to be set before the view is made visible, because an
 * empty adapter makes setVisibility report onClose instead. Expanding a row animates the panel
 * height and scrolls the list so the expanded row ends at the list's bottom edge, with all sizes
 * scaled from baseSize.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.sdk.witgame.util.DensityUtil;
import com.talvavia.sdk.witgame.business.model.AvailableCouponListResult;
import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.resource.ResourceLookup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@LayoutInject("shunbsdk_witgame_dialog_get_juan")
public class GetJuanLayout extends BaseRelativeLayout {
    @ResInject(name = "shunbsdk_witgame_dialog_get_juan_listview", type = ResInjectType.VIEW)
    private ListView listView;
    @ResInject(name = "shunbsdk_witgame_dialog_get_juan_cbox", type = ResInjectType.VIEW)
    private CheckBox checkBox;
    private JuanAdapter adapter;
    private Callback callback;
    /**
     * Today's opt-out flag is stored in the private preferences file spName, under keyPrefix
     * followed by the date, so each calendar day gets its own key.
     */
    private final String keyPrefix = "GetJuanLayout_keyShow_";
    private final String spName = "GetJuanLayout_SP_NAME";
    /**
     * The shorter screen side, set in onViewReady. All row and dialog sizes are scaled from it. It
     * has no initializer, which would run after onViewReady (called from the super constructor).
     */
    private int baseSize;

    public GetJuanLayout(Context context) {
        super(context);
    }

    public GetJuanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetJuanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs during construction, so the adapter and baseSize exist before any row ViewHolder reads
     * them. The close icon is hidden but keeps its listener; it and the OK button both only report
     * onClose.
     */
    @Override
    protected void onViewReady(Context context) {
        adapter = new JuanAdapter(context);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        baseSize = Math.min(metrics.widthPixels, metrics.heightPixels);

        ImageView close = (ImageView) findViewByName("shunbsdk_witgame_dialog_get_juan_iview_close");
        close.setVisibility(View.INVISIBLE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });

        findViewByName("shunbsdk_witgame_dialog_get_juan_view_tips").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tips area toggles the box and stores the new state under today's
                // key. A stored true makes isHiddenToday suppress the dialog until the key changes
                // the next day.
                checkBox.setChecked(!checkBox.isChecked());
                SharedPreferences sp = getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
                String key = getKey();
                sp.edit().remove(key).commit();
                sp.edit().putBoolean(key, checkBox.isChecked()).commit();
            }
        });
        findViewByName("shunbsdk_witgame_dialog_get_juan_btn_ok").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        listView.setAdapter(adapter);

    }

    @Override
    public void setVisibility(int visibility) {
        // A VISIBLE request is refused when the user has opted out for today or the list is empty.
        // onClose is reported instead, so the caller can dismiss the dialog. GONE and INVISIBLE
        // apply as usual.
        if (visibility == View.VISIBLE) {
            if (isHiddenToday() || adapter.getCount() <= 0) {
                if (callback != null) {
                    callback.onClose();
                }
            } else {
                super.setVisibility(visibility);
            }
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * Sizes the first child to 93% of baseSize wide and baseSize tall. With baseSize 1080 that is
     * 1004 by 1080 pixels (1004.4 truncated). The logged value is that height converted to dp.
     */
    @Override
    protected void applyMinWidth() {
        super.applyMinWidth();
        getChildAt(0).getLayoutParams().width = (int) (baseSize * 0.93f);
        getChildAt(0).getLayoutParams().height = baseSize;
        getChildAt(0).requestLayout();
        logForClass("GetJuanLayout height=" + " " + DensityUtil.px2dp(getContext(), getChildAt(0).getLayoutParams().height) + "dp");
    }

    /**
     * Keeps its own list of coupon items. Rows are inflated from the named item layout and reuse a
     * ViewHolder stored in the row's tag.
     */
    private class JuanAdapter extends BaseAdapter {

        private List<AvailableCouponListResult.CouponItem> items = new ArrayList<AvailableCouponListResult.CouponItem>();
        private int itemLayout;
        private ResourceLookup resLookup;
        private Context context;

        /**
         * The item layout id is looked up by resource name once here and reused for every inflate.
         */
        public JuanAdapter(Context context) {
            this.context = context;
            resLookup = new ResourceLookup(context);
            items.clear();
            itemLayout = resLookup.lookupResourceId("shunbsdk_witgame_dialog_tip_list_item_juan");
        }

        /**
         * Copies the elements into the adapter's own list; the CouponItem objects themselves are
         * shared, so toggling their used flag also changes the caller's items. Null or empty input
         * leaves the adapter empty, which makes the outer setVisibility refuse VISIBLE. The
         * data-changed notice fires in both branches, and the adapter is returned for chaining.
         */
        public JuanAdapter setItems(List<AvailableCouponListResult.CouponItem> items) {
            this.items.clear();
            if (items != null && items.size() != 0) {
                this.items.addAll(items);
                notifyDataSetChanged();
                return this;
            } else {
                notifyDataSetChanged();
                return this;
            }
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public AvailableCouponListResult.CouponItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row gets a ViewHolder, which fixes row sizes and click handling once; recycled
            // rows only rebind data below.
            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(itemLayout, null, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            AvailableCouponListResult.CouponItem item = getItemAt(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.moneyView.setText("" + item.getAmount());
            holder.descView.setText("" + item.getShortStr());
            holder.nameView.setText("" + item.getName());
            // The item is stored as a tag on these views so listeners created once per ViewHolder
            // find the item currently bound, not the one present when the row was first inflated.
            holder.timeView.setTag(item);
            holder.timeView.setEndTime(item.getEndTime());
            holder.lookButton.setTag(item);
            holder.itemDivider.setTag(item);
            holder.detailView.setTag(item);
            holder.explainView.setText(item.getDesc());
            // The used flag doubles as the expanded state. It is toggled by clicks, so a recycled
            // row restores the detail panel, icon and button label from the item.
            if (item.isUsed()) {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.ssjIcon.setVisibility(View.VISIBLE);
                holder.lookButton.setText("收起");
            } else {
                holder.detailView.setVisibility(View.GONE);
                holder.ssjIcon.setVisibility(View.GONE);
                holder.lookButton.setText("查看");
            }
            return convertView;
        }


        private class ViewHolder {
            TextView moneyView;
            TextView descView;
            TextView nameView;
            Button lookButton;
            JuanTimeView timeView;
            View itemDivider;
            View detailView;
            ImageView ssjIcon;
            TextView explainView;
            View itemView;
            /**
             * These defaults hold only until the constructor replaces both heights with values
             * scaled from baseSize.
             */
            final int defaultHeight = 300;
            int collapsedHeight = defaultHeight;
            int expandedHeight = defaultHeight;


            public ViewHolder(View convertView) {
                super();
                this.itemView = convertView;
                moneyView = (TextView) convertView.findViewById(resLookup.lookupResourceId("shunbsdk_witgame_dialog_tip_list_item_juan_tview_money"));
                descView = (TextView) convertView.findViewById(resLookup.lookupResourceId("shunbsdk_witgame_dialog_tip_list_item_juan_tview_desc"));
                nameView = (TextView) convertView.findViewById(resLookup.lookupResourceId("shunbsdk_witgame_dialog_tip_list_item_juan_tview_name"));
                lookButton = (Button) convertView.findViewById(resLookup.lookupResourceId("shunbsdk_witgame_dialog_tip_list_item_juan_btn_look"));
                timeView = (JuanTimeView) convertView.findViewById(resLookup.lookupResourceId("shunbsdk_witgame_dialog_tip_list_item_juan_tview_time"));
                // When a row's countdown runs out, the listener takes the item from the view's
                // tag, drops it from the list and refreshes; removing the last item reports
                // onClose.
                timeView.setCallback(new JuanTimeView.ExpiryListener() {
                    @Override
                    public void onExpired(View view) {
                        AvailableCouponListResult.CouponItem item = (AvailableCouponListResult.CouponItem) view.getTag();
                        items.remove(item);
                        notifyDataSetChanged();
                        if (items.size() == 0) {//一个已经没有
                            if (callback != null) {
                                callback.onClose();
                            }
                        }
                    }
                });
                ssjIcon = (ImageView) convertView.findViewById(resLookup.lookupResourceId("shunbsdk_witgame_dialog_tip_list_item_juan_iview_ssj"));
                ssjIcon.setVisibility(View.GONE);
                itemDivider = convertView.findViewById(resLookup.lookupResourceId("shunbsdk_witgame_dialog_tip_list_item_juan_view_item1"));
                detailView = convertView.findViewById(resLookup.lookupResourceId("shunbsdk_witgame_dialog_tip_list_item_juan_view_item2"));
                detailView.setVisibility(View.GONE);
                explainView = (TextView) convertView.findViewById(resLookup.lookupResourceId("shunbsdk_witgame_dialog_tip_list_item_juan_tview_explain_content"));
                // The button and the whole row share one listener, so a tap anywhere on the row
                // toggles it.
                lookButton.setOnClickListener(clickListener);
                convertView.setOnClickListener(clickListener);

                convertView.setClickable(true);
                // Example with baseSize 1080: collapsed row height 226 (226.8 truncated), left
                // block 293 by 226, and expanded panel height 301 (226 × 1.333 = 301.26,
                // truncated).
                collapsedHeight = (int) (baseSize * 0.21f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, collapsedHeight);
                itemDivider.setLayoutParams(params);
                itemDivider.requestLayout();
                View left = convertView.findViewById(resLookup.lookupResourceId("shunbsdk_witgame_dialog_tip_list_item_juan_view_left"));
                left.getLayoutParams().width = (int) (collapsedHeight * 1.3f);
                left.getLayoutParams().height = collapsedHeight;
                left.requestLayout();
                expandedHeight = (int) (collapsedHeight * 1.333f);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, expandedHeight);
                detailView.setLayoutParams(params);
                detailView.requestLayout();


            }


            /**
             * Toggles the item's used flag and animates to match. The item comes from lookButton's
             * tag, so after recycling the toggle acts on the row's current item.
             */
            private View.OnClickListener clickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AvailableCouponListResult.CouponItem item = (AvailableCouponListResult.CouponItem) lookButton.getTag();


                    if (item.isUsed()) {
                        item.setUsed(false);
                        hideDetail();
                        lookButton.setText("查看");
                    } else {
                        item.setUsed(true);
                        expandItem();
                        lookButton.setText("收起");
                    }
                }
            };

            /**
             * dstTop is the row top at which a collapsed row plus its full panel ends exactly at
             * the list's bottom. Example: list height 1000, collapsed 226 and expanded 301 give
             * dstTop 473. A row at top 600 sits 127 too low, so the list must scroll; a row at top
             * 400 has room, and the panel simply grows.
             */
            private void expandItem() {
                ssjIcon.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.VISIBLE);
                int dstTop = listView.getHeight() - collapsedHeight - expandedHeight;
                logForClass("top2====getTop " + itemView.getTop() + " dstTop " + dstTop + " " + (itemView.getTop() - dstTop) + " " + expandedHeight);
                if (itemView.getTop() > dstTop) {
                    expandWithScroll(itemView.getTop() - dstTop);
                } else {
                    showDetail();
                }

            }


            /**
             * top is how far the row sits below dstTop. When it exceeds expandedHeight, the excess
             * is scrolled first at 300 ms per expandedHeight of distance: top 400 with
             * expandedHeight 301 scrolls 99 pixels in 98 ms. expandDetail then covers the
             * remaining expandedHeight while the panel grows.
             */
            private void expandWithScroll(int top) {
                if (top > expandedHeight) {
                    int dis = top - expandedHeight;
                    final ValueAnimator animator = ValueAnimator.ofInt(0, dis);
                    int duration = (int) (300.0f * (dis * 1.0f / expandedHeight));
                    animator.setDuration(duration);
                    animator.setInterpolator(new LinearInterpolator());

                    // scrollListBy is relative, so each frame scrolls only the difference from the
                    // previous animated value.
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        int lastValue = 0;

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int currentValue = (Integer) animation.getAnimatedValue();
                            listView.scrollListBy(currentValue - lastValue);
                            lastValue = currentValue;
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            // The row may not land exactly where planned, so this scrolls the
                            // leftover until its offset below dstTop is exactly expandedHeight
                            // before the panel grows; the end handler does the same.
                            int dstTop = listView.getHeight() - collapsedHeight - expandedHeight;
                            int dis = itemView.getTop() - dstTop - expandedHeight;
                            listView.scrollListBy(dis);
                            expandDetail();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            int dstTop = listView.getHeight() - collapsedHeight - expandedHeight;
                            int dis = itemView.getTop() - dstTop - expandedHeight;
                            listView.scrollListBy(dis);
                            expandDetail();
                        }
                    });
                    animator.start();
                } else {

                    expandDetail();
                }
            }

            /**
             * Grows the panel from 0 to expandedHeight in 300 ms while keeping its bottom visible.
             * disTop is the row's distance below dstTop, so the panel passes the list's bottom
             * once its height exceeds expandedHeight minus disTop; from then on, each frame
             * scrolls the list by the height just added. Example: with disTop 127 and
             * expandedHeight 301, scrolling starts above 174 pixels.
             */
            private void expandDetail() {
                final ValueAnimator animator = ValueAnimator.ofInt(0, expandedHeight);

                animator.setDuration(300);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    int previousHeight = 0;
                    int currentHeight = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int dstTop = listView.getHeight() - collapsedHeight - expandedHeight;
                        int disTop = itemView.getTop() - dstTop;
                        previousHeight = detailView.getLayoutParams().height;
                        currentHeight = (Integer) animation.getAnimatedValue();

                        detailView.getLayoutParams().height = currentHeight;
                        detailView.requestLayout();
                        if (currentHeight > expandedHeight - disTop) {
                            listView.scrollListBy(currentHeight - previousHeight);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        // Cancel and end both pin the full height, so an interrupted animation
                        // still leaves the whole panel; scrollToTop then settles the row against
                        // the list's bottom.
                        detailView.getLayoutParams().height = expandedHeight;
                        detailView.requestLayout();
                        scrollToTop();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        detailView.getLayoutParams().height = expandedHeight;
                        detailView.requestLayout();
                        scrollToTop();
                    }
                });
                animator.start();
            }

            /**
             * Scrolls by the row's current distance from dstTop, up or down, so the expanded row's
             * bottom meets the list's bottom. The time is 300 ms per expandedHeight of distance,
             * and a zero distance gives a zero-length animation.
             */
            private void scrollToTop() {
                int dstTop = listView.getHeight() - collapsedHeight - expandedHeight;
                int dis = itemView.getTop() - dstTop;
                final ValueAnimator animator = ValueAnimator.ofInt(0, dis);
                int duration = (int) (300.0f * (Math.abs(dis) * 1.0f / expandedHeight));
                animator.setDuration(duration);
                animator.setInterpolator(new LinearInterpolator());

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    int lastValue = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currentValue = (Integer) animation.getAnimatedValue();
                        listView.scrollListBy(currentValue - lastValue);
                        logForClass("top2====scrollListBy " + " " + (currentValue - lastValue));
                        lastValue = currentValue;
                    }
                });
                animator.start();
            }

            /**
             * Used when the expanded row already fits: grows the panel from 0 to expandedHeight
             * over 300 ms without scrolling, then pins the exact height.
             */
            private void showDetail() {
                final ValueAnimator animator = ValueAnimator.ofInt(0, expandedHeight);

                animator.setDuration(300);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        detailView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        detailView.requestLayout();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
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
                animator.start();
            }

            /**
             * Shrinks the panel to 0, then hides it and the icon and restores its height to
             * expandedHeight. getView only makes the panel visible and does not set its height, so
             * without this reset a rebound expanded row would show a zero-height panel.
             */
            private void hideDetail() {
                final int height = expandedHeight;
                final ValueAnimator animator = ValueAnimator.ofInt(height, 0);
                animator.setDuration(300);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        detailView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        detailView.requestLayout();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        ssjIcon.setVisibility(View.GONE);
                        detailView.setVisibility(View.GONE);
                        detailView.getLayoutParams().height = expandedHeight;
                        detailView.requestLayout();

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ssjIcon.setVisibility(View.GONE);
                        detailView.setVisibility(View.GONE);
                        detailView.getLayoutParams().height = height;
                        detailView.requestLayout();
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Must be called before setVisibility(VISIBLE), which refuses to show an empty list.
     */
    public void setDatas(List<AvailableCouponListResult.CouponItem> datas) {
        adapter.setItems(datas);
    }

    /**
     * May be null; each onClose call in this class checks for it first.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onClose();
    }

    /**
     * True only when today's key holds true. An absent key reads as false, so on a new day the
     * dialog shows again.
     */
    private boolean isHiddenToday() {
        String key = getKey();
        SharedPreferences sp = getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * Builds the key from the current date in the device's default time zone, formatted
     * year-month-day, so the key, and with it the opt-out, changes at local midnight.
     */
    private String getKey() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String key = keyPrefix + format.format(new Date(System.currentTimeMillis()));
        logForClass("key " + key);
        return key;
    }
}
