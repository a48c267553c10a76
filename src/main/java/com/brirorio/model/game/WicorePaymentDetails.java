/*
 * Payload of WicorePaymentResponse with two message texts, read by Gson from keys named like the
 * fields.
 */
package com.brirorio.model.game;

public class WicorePaymentDetails {

	private String msg;
	private String txn_msg;

	public String getTxn_msg() {
		return txn_msg;
	}

	public void setTxn_msg(String txn_msg) {
		this.txn_msg = txn_msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
