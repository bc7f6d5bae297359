/*
 * Result of an order query. Its fields are filled from response JSON keys named by JsonKey
 * annotations: qqes_order becomes orderId, currency stays currency, and fee is read as a float.
 * Setters return this for chaining, and typed and self return this instance. toString adds these
 * fields after the base class's text.
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

/**
 * 订单信息查询结果
 */
public class QueryOrderResult extends BaseResult {

	@Override
	protected BaseResult typed() {
		return self();
	}

	/**
	 * 订单号
	 */
	@JsonKey(value = "qqes_order")
	private String orderId;

	/**
	 * 币种
	 */
	@JsonKey(value = "currency")
	private String currency;

	/**
	 * 金额
	 */
	@JsonKey(value = "fee")
	private float fee;

	/**
	 * 获取订单号
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * 设置订单号
	 */
	public QueryOrderResult setOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}

	public float getFee() {
		return fee;
	}

	public QueryOrderResult setFee(float fee) {
		this.fee = fee;
		return this;
	}

	public String getCurrency() {
		return currency;
	}

	public QueryOrderResult setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	@Override
	public String toString() {
		return super.toString()
				+ " QueryOrderResult{" +
				"orderId='" + orderId + '\'' +
				", fee=" + fee +
				", currency='" + currency + '\'' +
				'}';
	}

	protected QueryOrderResult self() {
		return this;
	}
}
