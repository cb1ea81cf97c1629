package ir.priraro.sdk.volley.toolbox;

import ir.priraro.sdk.volley.NetworkResponse;
import ir.priraro.sdk.volley.ParseError;
import ir.priraro.sdk.volley.Response;
import ir.priraro.sdk.volley.Response.ErrorListener;
import ir.priraro.sdk.volley.Response.Listener;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for retrieving a {@link JSONArray} response body at a given URL.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

	/**
	 * Creates a new request.
	 * 
	 * @param method
	 *            the HTTP method to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param jsonRequest
	 *            A {@link JSONArray} to post with the request. Null is allowed
	 *            and indicates no parameters will be posted along with request.
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener
	 */
	public JsonArrayRequest(int method, String url, JSONArray jsonRequest, Listener<JSONArray> listener, ErrorListener errorListener) {
		// A null array sends no body. Otherwise the array's JSON text becomes the request body.
		super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
	}

	/**
	 * Creates a new request.
	 * 
	 * @param url
	 *            URL to fetch the JSON at
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener
	 */
	public JsonArrayRequest(String url, Listener<JSONArray> listener, ErrorListener errorListener) {
		// GET with no body.
		super(Method.GET, url, null, listener, errorListener);
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response<JSONArray> parsed;
		try {
			// Uses the charset from the response headers, or UTF-8 when none is given.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

			// Cache metadata comes from the response headers, so caching follows what the server
			// declares.
			parsed = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			// Both an unknown charset and malformed JSON become a ParseError, which goes to the
			// error listener instead of the listener.
			parsed = Response.error(new ParseError(e));
		} catch (JSONException je) {
			parsed = Response.error(new ParseError(je));
		}

		return parsed;
	}
}
