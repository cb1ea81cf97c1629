package ir.priraro.sdk.volley.toolbox;

import ir.priraro.sdk.volley.NetworkResponse;
import ir.priraro.sdk.volley.Request;
import ir.priraro.sdk.volley.Response;
import ir.priraro.sdk.volley.Response.ErrorListener;
import ir.priraro.sdk.volley.Response.Listener;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request<String> {
	private final Listener<String> mListener;

	/**
	 * Creates a new request with the given method.
	 * 
	 * @param method
	 *            the request {@link Method} to use
	 * @param url
	 *            URL to fetch the string at
	 * @param listener
	 *            Listener to receive the String response
	 * @param errorListener
	 *            Error listener
	 */
	public StringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	/**
	 * Creates a new GET request.
	 * 
	 * @param url
	 *            URL to fetch the string at
	 * @param listener
	 *            Listener to receive the String response
	 * @param errorListener
	 *            Error listener
	 */
	public StringRequest(String url, Listener<String> listener, ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// No default charset is passed here, so the fallback is whatever HttpHeaderParser
			// chooses when the header names none.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset does not fail the request. The body is decoded with the platform
			// default charset instead.
			parsed = new String(response.data);
		}
		// This never returns an error, so any byte content gets to the listener.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
