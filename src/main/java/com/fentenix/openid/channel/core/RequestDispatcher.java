/*
 * Posts a request's parameters as a URL-encoded form to the server URL plus the request's action,
 * on a new thread, and reports the outcome to the caller's Handler. sendRequest reads
 * AccountManager.serverUrl at call time, so changing it affects only later requests. post does the
 * blocking HTTP exchange and returns the body as text, and run parses that text as JSON and sets
 * arg1 from the request's own codes. Any exception from connecting, reading or parsing leaves the
 * reply null, which gives the failure code.
 */
package com.fentenix.openid.channel.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fentenix.openid.channel.AccountManager;
import com.fentenix.openid.channel.request.BaseRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/***
 * Sends requests to the account server on a background thread and hands each reply to the
 * caller's handler: arg1 is the request's success code when the reply's code is 0, else its
 * failure code; obj is the reply, or null when the server could not be reached.
 *
 */
public class RequestDispatcher {
	private static String TAG = RequestDispatcher.class.getSimpleName();
	private static RequestDispatcher instance;

	public static synchronized RequestDispatcher getInstance(){
		if(instance == null){
			instance = new RequestDispatcher();
		}
		return instance;
	}

	public void sendRequest(Context context, final BaseRequest request, final Handler handler){
		final String url = AccountManager.serverUrl + request.getAction();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = null;
				try {
					reply = new JSONObject(post(url, request.getParams()));
				} catch (Exception e) {
					Log.w(TAG, "request " + request.getAction() + " failed", e);
				}
				Message msg = handler.obtainMessage();
				// A reply whose code is missing or not a number reads as -1 and is treated like an
				// unreachable server; e.g. {"code":0} gives the success code and {"code":1} the
				// failure code.
				msg.arg1 = (reply != null && reply.optInt("code", -1) == 0)
						? request.getSuccessCode() : request.getFailureCode();
				msg.obj = reply;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value is sent as an empty string, so its key is still present; e.g. {a=1,
			// b=null} becomes a=1&b=.
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
				.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					bytes.write(buf, 0, n);
				}
				return bytes.toString("UTF-8");
			}
		} finally {
			conn.disconnect();
		}
	}
}
