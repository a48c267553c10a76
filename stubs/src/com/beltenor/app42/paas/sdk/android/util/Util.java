// Stand-in for the App42 client SDK's Util: argument checks, the request timestamp and the request
// signature (HmacSHA1 with the secret key over the parameters sorted by key, each as key+value, Base64).
package com.beltenor.app42.paas.sdk.android.util;

import android.util.Base64;

import com.beltenor.app42.paas.sdk.android.App42Exception;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Util {

	public static void throwExceptionIfNullOrBlank(Object obj, String name) throws App42Exception {
		if (obj == null || obj.toString().trim().length() == 0) {
			throw new App42Exception(name + " parameter can not be null or blank");
		}
	}

	public static String getUTCFormattedTimestamp() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	public static String sign(String secretKey, Map<String, String> params) throws Exception {
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			data.append(e.getKey()).append(e.getValue());
		}
		Charset utf8 = Charset.forName("UTF-8");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secretKey.getBytes(utf8), "HmacSHA1"));
		return Base64.encodeToString(mac.doFinal(data.toString().getBytes(utf8)), Base64.NO_WRAP);
	}
}
