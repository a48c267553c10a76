/*
 * Response envelope whose responseData is a SubscriptionDetails rather than a ResponseData
 * subclass, so it carries no message, game id or paging fields.
 */
package com.brirorio.model.game.details;

import com.brirorio.model.Response;
import com.brirorio.model.game.SubscriptionDetails;

public class SubscriptionResponse extends Response {

	private SubscriptionDetails responseData;

	public SubscriptionDetails getResponseData() {
		return responseData;
	}

	public void setResponseData(SubscriptionDetails responseData) {
		this.responseData = responseData;
	}

}
