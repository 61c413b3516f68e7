/*
 * Carries one payment into doStartPay: amount 600 means 6 yuan. DJ_HttpUtils sends both fields in
 * the order request.
 */
package com.dj.tools.manager;

/**
 * One payment: the amount in fen and the order id.
 */
public class DJ_PayParams {
	private int amount;
	private String orderId;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
