/*
 * Reads a coupon list whose data is a JSON array and turns each element into a CouponItem. It
 * overrides fillAnnotatedFields, so parseResponse reaches it only after code 1, and the list is
 * rebuilt on every parse. Any data that is not an array, including a missing data key, which
 * arrives as "", empties the list and marks the result failed while the code stays "1".
 */
package com.talvavia.sdk.witgame.business.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListResult extends BaseResult<CouponListResult> {
    /**
     * Not read from the response; it stays 1 unless setPage changes it.
     */
    private int page = 1;
    /**
     * getCoupons returns this live list, so callers see later parses and can change its contents.
     */
    private List<CouponItem> coupons = new ArrayList<>();

    @Override
    protected CouponListResult typed() {
        return self();
    }

    public CouponListResult() {
        coupons.clear();
    }

    public List<CouponItem> getCoupons() {
        return coupons;
    }

    public int getPage() {
        return page;
    }

    public CouponListResult setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * For data [{"id":3,"name":"A"}] the list ends with one item with id 3 and name "A". For data
     * {} the list is emptied and the result fails.
     */
    @Override
    protected void fillAnnotatedFields() {
        if (data != null) {
            if (data.trim().startsWith("[") && data.trim().endsWith("]")) {
                coupons.clear();
                try {
                    // If any element throws, the whole list is emptied rather than kept partially
                    // filled, and the exception text becomes the message.
                    JSONArray array = new JSONArray(data);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // optString gives an object element as its JSON text, which CouponItem
                            // then parses again.
                            String itemJson = array.optString(i);
                            CouponItem item = new CouponItem(itemJson);
                            coupons.add(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    coupons.clear();
                    markFailure().setError(e);
                }
                return;
            }
        }
        // Also reached when data is null or not bracketed as an array. The code is left as
        // parseResponse set it.
        coupons.clear();
        markFailure();
    }

    @Override
    public String toString() {
        return super.toString() + " " + coupons.toString();
    }

    protected CouponListResult self() {
        return this;
    }

    /**
     * One coupon row. The selected and disabled flags never come from JSON; only their setters
     * change them.
     */
    public static class CouponItem {
        private int id;
        private String name;
        private int amount;
        private String amountCanUse;
        private String date;
        private String desc;
        private int status;
        private String shortStr;
        private boolean selected = false;
        private boolean disabled = false;
        private long endTime;

        /**
         * endTime defaults to the current time in seconds since the epoch.
         */
        public CouponItem() {
            this.endTime = (System.currentTimeMillis() / 1000);
        }

        /**
         * Absent keys give 0 or "", and status falls back to 0 explicitly. Text that is not a JSON
         * object leaves every field at its Java default, including endTime at 0, unlike the no-arg
         * constructor.
         */
        public CouponItem(String json) {
            try {
                JSONObject object = new JSONObject(json);
                this.id = object.optInt("id");
                this.name = object.optString("name");
                this.amount = object.optInt("amount");
                this.amountCanUse = object.optString("amount_can_use");
                this.date = object.optString("date");
                this.desc = object.optString("desc");
                this.status = object.optInt("status", 0);
                this.shortStr = object.optString("short_str");
                // validity_end is taken as seconds; when it is missing the current time in seconds
                // is used.
                this.endTime = object.optLong("validity_end", (System.currentTimeMillis() / 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Never null; missing names come back as "", and whitespace is trimmed.
         */
        public String getName() {
            return name == null ? "" : name.trim();
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getAmountCanUse() {
            return amountCanUse;
        }

        public void setAmountCanUse(String amountCanUse) {
            this.amountCanUse = amountCanUse;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getShortStr() {
            return shortStr;
        }

        public void setShortStr(String shortStr) {
            this.shortStr = shortStr;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "id='" + id + '\'' +
                    "name='" + name + '\'' +
                    ", amount=" + amount +
                    ", amount_can_use='" + amountCanUse + '\'' +
                    ", date='" + date + '\'' +
                    ", desc='" + desc + '\'' +
                    ", status=" + status +
                    ", short_str=" + shortStr +
                    ", endTime=" + endTime +
                    '}';
        }
    }
}
