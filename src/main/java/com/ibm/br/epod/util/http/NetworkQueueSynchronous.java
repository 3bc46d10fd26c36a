/*
 * Runs Volley HTTP requests synchronously on the calling thread. Each public method parses any
 * JSON text it is given and builds a request through a private builder, with a RequestFuture as
 * both success and error listener. doRequest then adds that request to the single shared queue and
 * blocks on the future. Every builder attaches the headers from buildHeaders, the caller's tag and
 * either the caller's retry policy or the HttpUtil default. Failures are logged, shown as a toast
 * and returned as null. Volley delivers results on the main thread, so a call blocking that thread
 * waits until its timeout or forever.
 */
package com.ibm.br.epod.util.http;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.http.HttpUtil;
import com.ibm.br.http.VolleyMultipartRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkQueueSynchronous {
	
	private static final String TAG = NetworkQueueSynchronous.class.getName();
	
	/**
	 * Created when the class is initialised, so ApplicationResourceProvider must already hold a
	 * context by then; all callers share this instance and its queue.
	 */
	private static final NetworkQueueSynchronous INSTANCE = new NetworkQueueSynchronous();

	private RequestQueue requestQueue;
	
	private NetworkQueueSynchronous(){
		// Volley.newRequestQueue also starts the queue's dispatcher threads, so requests added
		// later run without a separate start call.
		this.requestQueue = Volley.newRequestQueue(ApplicationResourceProvider.getContext());
	}
	
	/**
	 * Cancel requests by tag
	 * @param tag
	 */
	public void cancelRequestsByTag(Object tag){
		// Matches the tag each builder set from the caller's tag argument; Volley rejects a null
		// tag here, so requests built with a null tag can only be cancelled through
		// cancelAllRequests.
		this.requestQueue.cancelAll(tag);
	}
	
	/**
	 * Cancel all volley requests
	 */
	public void cancelAllRequests(){
		// A filter accepting every request cancels all of them, whatever their tag, null included.
		this.requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}
	
	/**
	 * Do a get request
	 * @param url
	 * @param tag
	 * @param retryPolicy
	 * @param timeout
	 * @param shouldCache
	 * @return
	 */
	public JSONObject doGet(String url, Object tag, RetryPolicy retryPolicy, long timeout, boolean shouldCache){
		
		// No params and no body, so the builder's overrides fall back to Volley's defaults; a
		// timeout of zero or less makes doRequest wait without a limit.
		RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();
		
		JsonObjectRequest jsonObjectRequest = buildJSONObjectRequest(
				Request.Method.GET, 
				url, 
				null, 
				null, 
				tag, 
				retryPolicy, 
				shouldCache, 
				requestFuture);
		
		return doRequest(jsonObjectRequest, requestFuture, timeout);
	}
	
	/**
	 * Do a get request
	 * @param url
	 * @param tag
	 * @param retryPolicy
	 * @param timeout
	 * @param shouldCache
	 * @return
	 */
	public String doGetWithStringResponse(String url, Object tag, RetryPolicy retryPolicy, long timeout, boolean shouldCache){
		
		// Same flow with a StringRequest: the raw response text is returned unparsed, so a body
		// that is not JSON cannot fail here as it would for a JSON request.
		RequestFuture<String> requestFuture = RequestFuture.newFuture();
		
		StringRequest jsonObjectRequest = buildStringRequest(
				Request.Method.GET, 
				url, 
				null, 
				tag, 
				retryPolicy, 
				shouldCache, 
				requestFuture);
		
		return doRequest(jsonObjectRequest, requestFuture, timeout);
	}
	
	/**
	 * Do a get request
	 * @param url
	 * @param params
	 * @param tag
	 * @param retryPolicy
	 * @param timeout
	 * @param shouldCache
	 * @return
	 */
	public JSONObject doGet(String url, final Map<String, Object> params, Object tag, RetryPolicy retryPolicy, long timeout, boolean shouldCache){
		
		RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();
		
		// The params travel in the query string as url, '?', then HttpUtil.urlEncodeUTF8(params);
		// they also reach the builder, but Volley's HTTP stack writes no body for GET, so only the
		// URL carries them.
		JsonObjectRequest jsonObjectRequest = buildJSONObjectRequest(
				Request.Method.GET, 
				String.format("%s?%s", url, HttpUtil.urlEncodeUTF8(params)), 
				params, 
				null, 
				tag, 
				retryPolicy, 
				shouldCache, 
				requestFuture);
		
		return doRequest(jsonObjectRequest, requestFuture, timeout);
	}
	
	/**
	 * Do a get request
	 * @param url
	 * @param jsonRequest
	 * @param tag
	 * @param retryPolicy
	 * @param timeout
	 * @param shouldCache
	 * @return
	 */
	public JSONObject doGet(String url, String jsonRequest, Object tag, RetryPolicy retryPolicy, long timeout, boolean shouldCache){
		
		// Stays null when the text is not a JSON object; the error is logged and the request still
		// goes out, then without a body and without the JSON Content-Type header.
		JSONObject jsonObjectRequest = null;
		
		try {
			jsonObjectRequest = new JSONObject(jsonRequest);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(),e);
		}
		
		RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();
		
		// The parsed object is passed as the JSON body, so getHeaders adds the JSON Content-Type;
		// params stay null, which keeps the form branches off.
		JsonObjectRequest jsonObjectRequest2 = buildJSONObjectRequest(
				Request.Method.GET, 
				url,
				null,
				jsonObjectRequest, 
				tag, 
				retryPolicy, 
				shouldCache, 
				requestFuture);
		
		return doRequest(jsonObjectRequest2, requestFuture, timeout);
	}
	
	/**
	 * Do a get request
	 * @param url
	 * @param tag
	 * @param retryPolicy
	 * @param timeout
	 * @param shouldCache
	 * @return
	 */
	public JSONArray doGetArray(String url, Object tag, RetryPolicy retryPolicy, long timeout, boolean shouldCache){
		
		// The response is parsed as a JSON array, so an object response becomes an
		// ExecutionException in doRequest and a null result.
		RequestFuture<JSONArray> requestFuture = RequestFuture.newFuture();
		
		JsonArrayRequest jsonArrayRequest = buildJSONArrayRequest(
				Request.Method.GET, 
				url, 
				null,
				null,
				tag,
				retryPolicy,
				shouldCache,
				requestFuture);
		
		return doRequest(jsonArrayRequest, requestFuture, timeout);
		
	}
	
	/**
	 * Do a get request
	 * @param url
	 * @param tag
	 * @param retryPolicy
	 * @param timeout
	 * @param shouldCache
	 * @return
	 */
	public JSONArray doGetArray(String url, final Map<String, Object> params, Object tag, RetryPolicy retryPolicy, long timeout, boolean shouldCache){
		
		RequestFuture<JSONArray> requestFuture = RequestFuture.newFuture();
		
		// buildJSONArrayRequest has no getBody override, so these params reach the server only
		// through the query string.
		JsonArrayRequest jsonArrayRequest = buildJSONArrayRequest(
				Request.Method.GET, 
				String.format("%s?%s", url, HttpUtil.urlEncodeUTF8(params)), 
				params, 
				null, 
				tag, 
				retryPolicy, 
				shouldCache, 
				requestFuture);
		
		return doRequest(jsonArrayRequest, requestFuture, timeout);
	}
	
	/**
	 * Do a get request
	 * @param url
	 * @param jsonRequest
	 * @param tag
	 * @param retryPolicy
	 * @param timeout
	 * @param shouldCache
	 * @return
	 */
	public JSONArray doGetArray(String url, String jsonRequest, Object tag, RetryPolicy retryPolicy, long timeout, boolean shouldCache){
		
		// Null when the text is not a JSON array; the error is logged and the request goes out
		// without a body.
		JSONArray jsonObjectRequest = null;
		
		try {
			jsonObjectRequest = new JSONArray(jsonRequest);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(),e);
		}
		
		RequestFuture<JSONArray> requestFuture = RequestFuture.newFuture();
		
		JsonArrayRequest jsonArrayRequest2 = buildJSONArrayRequest(
				Request.Method.GET, 
				url,
				null,
				jsonObjectRequest, 
				tag, 
				retryPolicy, 
				shouldCache, 
				requestFuture);
		
		return doRequest(jsonArrayRequest2, requestFuture, timeout);
	}
	
	/**
	 * Do a post request
	 * @param url
	 * @param tag
	 * @param retryPolicy
	 * @param timeout
	 * @param shouldCache
	 * @return
	 */
	public JSONObject doPost(String url, final Map<String, Object> params, Object tag, RetryPolicy retryPolicy, long timeout, boolean shouldCache){
		
		// With params and no JSON body the builder sends a form-encoded body with the matching
		// Content-Type; a null map sends a POST with no body.
		RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();
		
		JsonObjectRequest jsonObjectRequest = buildJSONObjectRequest(
				Request.Method.POST, 
				url, 
				params, 
				null, 
				tag, 
				retryPolicy, 
				shouldCache, 
				requestFuture);
		
		return doRequest(jsonObjectRequest, requestFuture, timeout);
	}
	
	/**
	 * Do a post request
	 * @param url
	 * @param jsonBody
	 * @param tag
	 * @param retryPolicy
	 * @param timeout
	 * @param shouldCache
	 * @return
	 */
	public JSONObject doPost(String url, String jsonBody, Object tag, RetryPolicy retryPolicy, long timeout, boolean shouldCache){
		
		// Null when the text does not parse; unlike the GET variants the error is logged at info
		// level, and the POST then carries no body.
		JSONObject jSonBody = null;
		
		try {
			jSonBody = new JSONObject(jsonBody);
		} catch (JSONException e) {
			Log.i(TAG,e.getMessage(),e);
		}
		
		RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();
		
		JsonObjectRequest jsonObjectRequest = buildJSONObjectRequest(
				Request.Method.POST, 
				url, 
				null, 
				jSonBody, 
				tag, 
				retryPolicy, 
				shouldCache, 
				requestFuture);
		
		return doRequest(jsonObjectRequest, requestFuture, timeout);
	}
	
	/**
	 * Do a multipart post request with params and a file
	 * @param url
	 * @param params
	 * @param fileArg
	 * @param fileName
	 * @param byteArray
	 * @param tag
	 * @param retryPolicy
	 * @param timeout
	 * @param shouldCache
	 * @return
	 */
	public NetworkResponse doPost(String url, final Map<String, Object> params, String fileArg, String fileName, 
			final byte[] byteArray, final Object tag, final RetryPolicy retryPolicy, long timeout, boolean shouldCache){
		
		// Returns the raw NetworkResponse (status code, headers and bytes) instead of parsed JSON;
		// the file bytes form one part named fileArg beside the string parameters.
		RequestFuture<NetworkResponse> requestFuture = RequestFuture.newFuture();
		
		VolleyMultipartRequest volleyMultipartRequest = buildMuiltpartRequest(
				Request.Method.POST, 
				url,
				params,
				fileArg, 
				fileName, 
				byteArray,
				tag,
				retryPolicy,
				shouldCache,
				requestFuture);
		
		return doRequest(volleyMultipartRequest, requestFuture, timeout);
	}
	
	/**
	 * Build a {@link JsonObjectRequest}
	 * 
	 * @param method
	 * @param url
	 * @param params
	 * @param jsonObjectRequest
	 * @param tag
	 * @param retryPolicy
	 * @param shouldCache
	 * @param requestFuture
	 * @return
	 */
	private JsonObjectRequest buildJSONObjectRequest(
			int method, 
			String url, 
			final Map<String, Object> params, 
			final JSONObject jsonObjectRequest, 
			Object tag,
			RetryPolicy retryPolicy,
			boolean shouldCache, 
			RequestFuture<JSONObject> requestFuture) {
		
		// Whichever of success or error Volley reports completes the future and wakes the thread
		// waiting in doRequest. A non-null jsonObjectRequest is sent as the JSON body, and params
		// are used only when that body is null.
		JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(method, url, jsonObjectRequest, requestFuture, requestFuture){
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Values are copied with toString and null values are kept as null entries; the
				// map is rebuilt on every call.
				if (params != null && jsonObjectRequest == null) {
					Map<String, String> paramsLocal = new HashMap<String, String>();
					Iterator<Entry<String, Object>> it = params.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, Object> pair = it.next();
						String value = null;
						if (pair.getValue() != null) {
							value = pair.getValue().toString();
						}
						paramsLocal.put(pair.getKey(), value);
					}
					return paramsLocal;
				}
				return super.getParams();
			}
			
			@Override
			public byte[] getBody() {
				// Without a JSON body the parameters are sent as a form, as Volley sends those of
				// getParams for a plain request.
				if (params != null && jsonObjectRequest == null) {
					return HttpUtil.urlEncodeUTF8(params).getBytes();
				}
				return super.getBody();
			}
			
			@Override
			public String getBodyContentType() {
				// Must agree with getBody: the form type only when the form body is sent,
				// otherwise the JSON request's own type.
				if (params != null && jsonObjectRequest == null) {
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}
				return super.getBodyContentType();
			}
			
			// This local map shadows the params argument; buildHeaders returns a fresh map, so
			// adding Content-Type does not reach other requests.
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = buildHeaders();
				if (jsonObjectRequest != null) {
					params.put("Content-Type", "application/json;charset=UTF-8");
				}
				
				return params;
			};
			
		};
		// The tag set here is what cancelRequestsByTag matches; a null retry policy falls back to
		// getRetryPoliy.
		jsonObjectRequest2.setShouldCache(shouldCache);
		jsonObjectRequest2.setRetryPolicy(
				retryPolicy != null ? 
						retryPolicy : getRetryPoliy());
		jsonObjectRequest2.setTag(tag);
		
		return jsonObjectRequest2;
	}
	
	/**
	 * Build a {@link StringRequest}
	 * @param method
	 * @param url
	 * @param params
	 * @param tag
	 * @param retryPolicy
	 * @param shouldCache
	 * @param requestFuture
	 * @return
	 */
	private StringRequest buildStringRequest(
			int method, 
			String url, 
			final Map<String, Object> params, 
			Object tag, 
			RetryPolicy retryPolicy,
			boolean shouldCache, 
			RequestFuture<String> requestFuture) {
		
		// Any non-null params are converted, with or without a body, because a StringRequest
		// carries no JSON body that could take their place.
		StringRequest jsonObjectRequest2 = new StringRequest(method, url, requestFuture, requestFuture){
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				if (params == null) {
					return super.getParams();
				}
				
				Map<String, String> paramsLocal = new HashMap<String, String>();
				Iterator<Entry<String, Object>> it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, Object> pair = it.next();
					String value = null;
					if (pair.getValue() != null) {
						value = pair.getValue().toString();
					}
					paramsLocal.put(pair.getKey(), value);
				}
				
				return paramsLocal;
			}
			
			// Only the shared headers; no Content-Type is added because there is no JSON body.
			public Map<String, String> getHeaders() throws AuthFailureError {
				return buildHeaders();
			};
			
		};
		jsonObjectRequest2.setShouldCache(shouldCache);
		jsonObjectRequest2.setRetryPolicy(retryPolicy == null ? getRetryPoliy() : retryPolicy);
		jsonObjectRequest2.setTag(tag);
		
		return jsonObjectRequest2;
	}
	
	/**
	 * Build a {@link VolleyMultipartRequest}
	 * @param method
	 * @param url
	 * @param params
	 * @param fileArg
	 * @param fileName
	 * @param byteArray
	 * @param tag
	 * @param retryPolicy
	 * @param shouldCache
	 * @param requestFuture
	 * @return
	 */
	private VolleyMultipartRequest buildMuiltpartRequest(
			int method, 
			String url, 
			final Map<String, Object> params,
			final String fileArg, 
			final String fileName, 
			final byte[] byteArray,
			final Object tag, 
			final RetryPolicy retryPolicy, 
			boolean shouldCache, 
			RequestFuture<NetworkResponse> requestFuture) {

		// Text fields come from getParams and the file from getByteData, both read from the final
		// arguments this anonymous subclass captures.
		VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(method, url, requestFuture, requestFuture){
		
			protected java.util.Map<String, String> getParams() throws com.android.volley.AuthFailureError {
				if (params == null) {
					return super.getParams();
				}
				
				Map<String, String> paramsLocal = new HashMap<String, String>();
				Iterator<Entry<String, Object>> it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, Object> pair = it.next();
					String value = null;
					if (pair.getValue() != null) {
						value = pair.getValue().toString();
					}
					paramsLocal.put(pair.getKey(), value);
				}
				
				return paramsLocal;
			};
			
			@Override
			protected Map<String, DataPart> getByteData() {
				// Exactly one part, keyed by fileArg, holding fileName and byteArray as given.
				Map<String, DataPart> params = new HashMap<String, DataPart>();
		        params.put(fileArg, new DataPart(fileName, byteArray));
		        return params;
			}
			
			public Map<String, String> getHeaders() throws AuthFailureError {
				return buildHeaders();
			};
		
		};
		volleyMultipartRequest.setShouldCache(shouldCache);
		volleyMultipartRequest.setRetryPolicy(retryPolicy != null ? retryPolicy : getRetryPoliy());
		volleyMultipartRequest.setTag(tag);
		
		return volleyMultipartRequest;
		
	}

	/**
	 * Build a {@link JsonArrayRequest}
	 * @param method
	 * @param url
	 * @param params
	 * @param jsonArrayRequest
	 * @param tag
	 * @param retryPolicy
	 * @param shouldCache
	 * @param requestFuture
	 * @return
	 */
	private JsonArrayRequest buildJSONArrayRequest(
			int method, 
			String url, 
			final Map<String, Object> params, 
			final JSONArray jsonArrayRequest, 
			Object tag,
			RetryPolicy retryPolicy,
			boolean shouldCache, 
			RequestFuture<JSONArray> requestFuture) {
		
		// Only getParams and getHeaders are overridden; without a getBody override, params never
		// become a form body here.
		JsonArrayRequest jsonArrayRequest2 = new JsonArrayRequest(method, url, jsonArrayRequest, requestFuture, requestFuture){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				if (params != null && jsonArrayRequest == null) {
					Map<String, String> paramsLocal = new HashMap<String, String>();
					Iterator<Entry<String, Object>> it = params.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, Object> pair = it.next();
						String value = null;
						if (pair.getValue() != null) {
							value = pair.getValue().toString();
						}
						paramsLocal.put(pair.getKey(), value);
					}
					return paramsLocal;
				}
				return super.getParams();
			}
			
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = buildHeaders();
				if (jsonArrayRequest != null) {
					params.put("Content-Type", "application/json;charset=UTF-8");
				}
				
				return params;
			};
			
		};
		jsonArrayRequest2.setShouldCache(shouldCache);
		jsonArrayRequest2.setRetryPolicy(retryPolicy != null ? retryPolicy : getRetryPoliy());
		jsonArrayRequest2.setTag(tag);
		
		return jsonArrayRequest2;
	}

	/**
	 * Default retry policy for requests
	 * @return
	 */
	private RetryPolicy getRetryPoliy() {
		// Used whenever a caller passes a null RetryPolicy.
		return HttpUtil.getRetryPoliyToRequestPutImageData();
	}
	
	/**
	 * Build header
	 * @return
	 */
	private Map<String, String> buildHeaders(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientUser", Constants.SERVICE_USER);
		params.put("clientToken", Constants.SERVICE_TOKEN);
		// The Authorization header is added only when NavegacaoBusiness holds a token when Volley
		// asks for the headers, not when the request was built.
		if (NavegacaoBusiness.getToken() != null) {
			params.put("Authorization", NavegacaoBusiness.getToken());
		}
		
		return params;
	}
	
	/**
	 * Request
	 * @param request
	 * @param requestFuture
	 * @param timeOut
	 * @return
	 */
	private <T> T doRequest(Request request, RequestFuture<T> requestFuture, long timeOut) {
		// Adding hands the request to Volley's threads; this thread then blocks on the future
		// until a listener completes it.
		this.requestQueue.add(request);
		try {
			// A positive timeout bounds the wait in milliseconds: 15000 waits up to 15 s before a
			// TimeoutException. Zero or a negative value waits without limit.
			return timeOut > 0 ? requestFuture.get(timeOut, TimeUnit.MILLISECONDS) : requestFuture.get();
		} catch (InterruptedException e) {
			// The request is cancelled and the interrupt flag restored, so callers further up can
			// still see the interruption.
			request.cancel();
			Thread.currentThread().interrupt();
			Log.e(TAG, e.getMessage(), e);
			String message = "Oops. Error! [" + e.getMessage() + "]";
			ScreenUtil.showToastCenter(ApplicationResourceProvider.getContext(), message, Toast.LENGTH_LONG);
		} catch (ExecutionException e) {
			Log.e(TAG, e.getMessage(), e);
			String message = "Oops. Error! [" + e.getMessage() + "]";
			ScreenUtil.showToastCenter(ApplicationResourceProvider.getContext(), message, Toast.LENGTH_LONG);
		} catch (TimeoutException e){
			Log.e(TAG, e.getMessage(), e);
			String message = "Oops. Timeout error! [" + e.getMessage() + "]";
			ScreenUtil.showToastCenter(ApplicationResourceProvider.getContext(), message, Toast.LENGTH_LONG);
		}
		
		// Reached only after one of the catch blocks.
		return null;
	}
	
	public static NetworkQueueSynchronous getInstance(){
		return INSTANCE;
	}
	
}
