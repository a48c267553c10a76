/*
 * Response envelope whose responseData is a WicorePaymentDetails; unlike the ResponseData-based
 * payloads it has no game id or paging.
 */
package com.brirorio.model.game.details;

import com.brirorio.model.Response;
import com.brirorio.model.game.WicorePaymentDetails;

public class WicorePaymentResponse extends Response {

	private WicorePaymentDetails responseData;

	public WicorePaymentDetails getResponseData() {
		return responseData;
	}

	public void setResponseData(WicorePaymentDetails responseData) {
		this.responseData = responseData;
	}

}
