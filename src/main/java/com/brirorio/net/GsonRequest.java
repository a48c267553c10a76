/*
 * Sends a POST whose body Volley builds from getParams. On Volley's worker thread it decodes the
 * reply bytes with the charset from the response headers and maps the JSON onto mClazz. An
 * encoding or JSON syntax error becomes a ParseError for the error listener, while a success goes
 * to mListener through deliverResponse. The reply's cache headers are kept with the parsed result.
 */
package com.brirorio.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POSTs the params as form fields and parses the reply with Gson into clazz.
 */
public class GsonRequest<T> extends com.android.volley.Request<T> {

	/**
	 * Each request builds its own Gson, so nothing is shared between requests.
	 */
	private final Gson mGson = new Gson();
	private final Class<T> mClazz;
	private final Map<String, String> mParams;
	private final Response.Listener<T> mListener;

	public GsonRequest(String url, Class<T> clazz, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mClazz = clazz;
		mParams = params;
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes this map into the POST body, and a null or empty map sends no body.
		return mParams;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Any Gson parse failure outside JsonSyntaxException is not caught here.
			return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}
}
