/*
 * Adds a profile-retrieval success callback to GetZapperPointListener's callbacks.
 */
package com.brirorio.connect;

public interface FacebookProfileRequesterListener extends AsyncApp42Service.GetZapperPointListener{
	void onFacebookProfileRetreived(boolean success);
}
