/*
 * Payload of SubscriptionResponse holding an error message, a status, and payment message, link,
 * source and step, all kept as text.
 */
package com.brirorio.model.game;

public class SubscriptionDetails {

	private String ermsg;
	private String status;
	private String payment_msg;
	private String payment_url;
	private String payment_from;
	private String payment_step;

	public String getErmsg() {
		return ermsg;
	}

	public void setErmsg(String ermsg) {
		this.ermsg = ermsg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPayment_msg() {
		return payment_msg;
	}

	public void setPayment_msg(String payment_msg) {
		this.payment_msg = payment_msg;
	}

	public String getPayment_url() {
		return payment_url;
	}

	public void setPayment_url(String payment_url) {
		this.payment_url = payment_url;
	}

	public String getPayment_from() {
		return payment_from;
	}

	public void setPayment_from(String payment_from) {
		this.payment_from = payment_from;
	}

	public String getPayment_step() {
		return payment_step;
	}

	public void setPayment_step(String payment_step) {
		this.payment_step = payment_step;
	}

}
