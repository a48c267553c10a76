/*
 * Calls the App42 subscribe resource to look up a user's subscriptions or to create one, and turns
 * each JSON reply into a Subscribe through SubscribeResponseBuilder. Each call puts the API key,
 * version and a UTC timestamp in a parameter table and copies that table into the headers. It then
 * adds its own data only to the parameter table, signs it with the secret key, and sends the
 * request through the shared RESTConnector.
 */
package com.beltenor.app42.paas.sdk.android.appTab;

import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.connection.RESTConnector;
import com.beltenor.app42.paas.sdk.android.util.PAE_Constants;
import com.beltenor.app42.paas.sdk.android.util.Util;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

public class SubscribeService{

    /**
     * Only the two keys are kept: apiKey goes into every header set and signature, while secretKey
     * is used only to sign.
     */
    public SubscribeService(String apiKey ,String secretKey ,String appId){
	this.apiKey = apiKey;
	this.secretKey = secretKey;
    }
    
    /**
     * userName must not be blank; it is covered by the signature but travels in the URL path
     * rather than as a header.
     */
    public Subscribe getSusbscriptionsByUserName(String userName) throws App42Exception{
	Util.throwExceptionIfNullOrBlank(userName, "UserName");
	try{
		
		Hashtable<String, String> otherMetaHeaders = new Hashtable<String, String>();
		Hashtable<String, String> headers = new Hashtable<String, String>();
		
		otherMetaHeaders.put(PAE_Constants.API_KEYS.getValue(), apiKey);
		otherMetaHeaders.put(PAE_Constants.VERSION.getValue(), version);
		otherMetaHeaders.put(PAE_Constants.TIME_SATMP.getValue(), Util.getUTCFormattedTimestamp());
	
		// Copying before userName is added keeps it out of the headers while the signature still
		// covers it.
		headers.putAll(otherMetaHeaders);
		
		otherMetaHeaders.put("userName",userName);
		
		String sign = Util.sign(secretKey, otherMetaHeaders);
		
		
		// For example, userName "u 1" gives "1.0/subscribe/u+1".
		String url = version + '/' + resource + '/' + URLEncoder.encode(userName, "UTF-8");
		
		String responseString = RESTConnector.getInstance().executeGet(sign, url,headers );
		
		SubscribeResponseBuilder builder = new SubscribeResponseBuilder();
		
		Subscribe response = builder.buildResponse(responseString);
		return response;
		
	}catch(App42Exception ex){
		throw ex;
	}catch(Exception ex){
		throw new App42Exception(ex);
	}
    }
    
    /**
     * Posts a new subscription with the body {"app42":{"app":{"subscribe":{"userName",
     * "autoRenew", "scheme":{"name", "packageDetails":{"name"}}}}}}.
     */
    public Subscribe subscribe(String userName,String schemeName,String packageDetailsName ,boolean autoRenew  ) throws App42Exception{
	Util.throwExceptionIfNullOrBlank(userName, "UserName");
	Util.throwExceptionIfNullOrBlank(schemeName, "Name");
	Util.throwExceptionIfNullOrBlank(packageDetailsName, "Name");
	Util.throwExceptionIfNullOrBlank(autoRenew, "Autorenew");
	try{
	    	
		Hashtable<String, String> otherMetaHeaders = new Hashtable<String, String>();
		Hashtable<String, String> headers = new Hashtable<String, String>();
		otherMetaHeaders.put(PAE_Constants.API_KEYS.getValue(), apiKey);
		otherMetaHeaders.put(PAE_Constants.VERSION.getValue(), version);
		otherMetaHeaders.put(PAE_Constants.TIME_SATMP.getValue(), Util.getUTCFormattedTimestamp());
	
		headers.putAll(otherMetaHeaders);
		JSONObject json = new JSONObject();
		JSONObject schemeObject = new JSONObject();
		JSONObject packageDetails = new JSONObject();
		
		packageDetails.put("name",packageDetailsName);
		schemeObject.put("packageDetails",packageDetails);
		schemeObject.put("name",schemeName);
		
		json.put("userName",userName);
		json.put("autoRenew",autoRenew);
		json.put("scheme",schemeObject);
		StringBuffer sbf = new StringBuffer();
		sbf.append("{\"app42\":{");
		sbf.append("\"app\":{");
		sbf.append("\"subscribe\":");
		sbf.append(json.toString()+"}}}");
		// The exact body string is signed, so executePost must send this same string for the
		// signature to match.
		otherMetaHeaders.put("body",sbf.toString());
		String sign = Util.sign(secretKey, otherMetaHeaders);
		String url = version + '/' + resource;
		String responseString = RESTConnector.getInstance().executePost(sign, url,headers, sbf.toString() );
		SubscribeResponseBuilder builder = new SubscribeResponseBuilder();
		Subscribe response = builder.buildResponse(responseString);
		return response;
	}catch(App42Exception ex){
		throw ex;
	}catch(Exception ex){
		throw new App42Exception(ex);
	}
    }
    
    private String apiKey;
    private String secretKey;
    private String version="1.0";
    private String resource = "subscribe";
}
