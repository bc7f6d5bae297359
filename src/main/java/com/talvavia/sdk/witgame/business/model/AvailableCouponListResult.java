/*
 * Parses a JSON array string held in the inherited data field into a list of coupon items, one
 * item per array element. fillAnnotatedFields does the work: it empties the list, rejects text not
 * wrapped in brackets, builds each CouponItem from its element's JSON text, and on any parse error
 * empties the list again and records the failure with its exception. typed and self return this
 * same instance, and the page number is a plain value set through a chaining setter.
 */
package com.talvavia.sdk.witgame.business.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券列表结果
 */
public class AvailableCouponListResult extends BaseResult {
	@Override
	protected BaseResult typed() {
		return self();
	}

	/**
	 * 优惠券信息
	 */
	public static class CouponItem {
		// 优惠券ID
		private int id;

		// 优惠券名称
		private String name;

		// 额度
		private int amount;

		// 可用额度
		private String amountCanUse;

		// 日期
		private String date;

		// 描述
		private String desc;

		// 是否已使用
		private boolean used = false;

		// 过期时间
		private long endTime;

		// 状态
		private int status;

		private String shortStr;

		public CouponItem() {
			// The default end time is the current time in seconds, that is milliseconds divided by
			// 1000; the JSON constructor uses the same default when validity_end is absent.
			endTime = System.currentTimeMillis() / 1000;
		}

		/**
		 * Missing keys take the optX defaults, 0 or an empty string. If the text is not a JSON
		 * object, the exception is printed and the fields keep their Java defaults, so endTime
		 * stays 0 rather than now. used is never read from JSON and stays false unless setUsed is
		 * called.
		 */
		public CouponItem(String json) {
			try {
				JSONObject obj = new JSONObject(json);
				this.id = obj.optInt("id");
				this.name = obj.optString("name");
				this.amount = obj.optInt("amount");
				this.amountCanUse = obj.optString("amount_can_use");
				this.date = obj.optString("date");
				this.desc = obj.optString("desc");
				status = obj.optInt("status", 0);
				shortStr = obj.optString("short_str");
				this.endTime = obj.optLong("validity_end", System.currentTimeMillis() / 1000);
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

		public String getName() {
			// A null name becomes an empty string and surrounding spaces are removed, so "  Gift "
			// gives "Gift".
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

		public boolean isUsed() {
			return used;
		}

		public void setUsed(boolean used) {
			this.used = used;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		@Override
		public String toString() {
			return
					"Item{" +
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

	/**
	 * 优惠券列表
	 */
	private List<CouponItem> items = new ArrayList<>();

	/**
	 * 页码
	 */
	private int page = 1;

	public AvailableCouponListResult() {
		items.clear();
	}

	/**
	 * 获取优惠券列表
	 */
	public List<CouponItem> getItems() {
		return items;
	}

	/**
	 * 获取页码
	 */
	public int getPage() {
		return page;
	}

	/**
	 * 设置页码
	 */
	public AvailableCouponListResult setPage(int page) {
		this.page = page;
		return self();
	}

	@Override
	protected void fillAnnotatedFields() {
		// Only a quick shape check runs before parsing. "{}" or null empties the list and marks
		// failure, while "[]" passes and yields an empty list.
		if (null == data || !data.trim().startsWith("[") || !data.trim().endsWith("]")) {
			items.clear();
			markFailure();
			return;
		}
		// Clearing first keeps a repeated call from adding to the items of an earlier parse.
		items.clear();
		try {
			JSONArray json = new JSONArray(data);
			if (json.length() > 0) {
				String item;
				for (int i = 0; i < json.length(); i++) {
					// An object element comes back as its JSON text for CouponItem to parse. A
					// non-object element such as 5 still adds an item, with default fields,
					// because CouponItem catches its own parse error.
					item = json.optString(i);
					CouponItem coupon = new CouponItem(item);
					items.add(coupon);
				}
			}
		} catch (Exception e) {
			// No partial list survives a failure: the items are dropped and the exception is
			// attached to the failure mark.
			e.printStackTrace();
			items.clear();
			markFailure().setError(e);
		}
	}

	@Override
	public String toString() {
		return super.toString() + " " + items.toString();
	}

	protected AvailableCouponListResult self() {
		return this;
	}
}
