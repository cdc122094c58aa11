package com.fentenix.openid.channel.request;

import java.util.LinkedHashMap;
import java.util.Map;

/***
 * A request to the account server: its action, its form parameters and the codes that
 * RequestDispatcher puts in the reply message's arg1.
 *
 */
public class BaseRequest {
	private final String action;
	private final int successCode;
	private final int failureCode;
	/**
	 * Insertion order is kept, so the form body lists params in the order subclasses put them.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	protected BaseRequest(String action, int successCode, int failureCode) {
		this.action = action;
		this.successCode = successCode;
		this.failureCode = failureCode;
	}

	/**
	 * Numbers become their decimal text, and null is kept and sent as an empty value.
	 */
	protected void putParam(String name, Object value) {
		params.put(name, value == null ? null : String.valueOf(value));
	}

	public String getAction() {
		return action;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public int getSuccessCode() {
		return successCode;
	}

	public int getFailureCode() {
		return failureCode;
	}
}
