package ir.priraro.sdk.volley.toolbox;

import ir.priraro.sdk.volley.NetworkResponse;
import ir.priraro.sdk.volley.ParseError;
import ir.priraro.sdk.volley.Response;
import ir.priraro.sdk.volley.Response.ErrorListener;
import ir.priraro.sdk.volley.Response.Listener;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL,
 * allowing for an optional {@link JSONObject} to be passed in as part of the
 * request body.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

	/**
	 * Creates a new request.
	 * 
	 * @param method
	 *            the HTTP method to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param jsonRequest
	 *            A {@link JSONObject} to post with the request. Null is allowed
	 *            and indicates no parameters will be posted along with request.
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener
	 */
	public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
		// A null object sends no body. Otherwise the object's JSON text becomes the request body.
		super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
	}

	/**
	 * A convenience constructor that creates a GET request, or a POST request
	 * when a {@link JSONObject} is given.
	 * 
	 * @param url
	 *            URL to fetch the JSON at
	 * @param jsonRequest
	 *            A {@link JSONObject} to post with the request, or null
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener
	 */
	public JsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
		// The method follows the body: null gives GET, and any object, even an empty one, gives
		// POST.
		this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> parsed;
		try {
			// Uses the charset from the headers, falling back to UTF-8.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

			// A body that is valid JSON but not an object, such as an array, fails here with a
			// JSONException.
			parsed = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			// Decoding and parse failures both turn into a ParseError.
			parsed = Response.error(new ParseError(e));
		} catch (JSONException je) {
			parsed = Response.error(new ParseError(je));
		}

		return parsed;
	}
}
