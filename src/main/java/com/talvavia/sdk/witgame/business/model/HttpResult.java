/*
 * Holds the outcome of one HTTP request. The url and the header and parameter maps are fixed at
 * construction. The response code, content, message, method, success flag and elapsed time are
 * filled in afterwards through setters that return this for chaining. Header lookups return fresh
 * lists, while the name sets are live views of the stored maps.
 */
package com.talvavia.sdk.witgame.business.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * HTTP请求结果
 */
public final class HttpResult {
	/**
	 * Stays -1 until setCode is called, and success stays false until setSuccess(true).
	 */
	private int code = -1; // HTTP响应码
	private String content; // 响应内容
	private String message; // HTTP响应描述消息
	private String method; // 请求方式
	private boolean success = false; // 是否访问成功
	private long time; // 请求耗时

	// 请求的url
	private final String url;

	// 请求的header
	private final Map<String, List<String>> headerMap;

	// 请求的参数
	private final Map<String, String> paramMap;

	/**
	 * 默认的构造器
	 */
	public HttpResult() {
		this("", new HashMap<String, List<String>>(), new HashMap<String, String>());
	}

	/**
	 * 构造器
	 */
	public HttpResult(String url,
					  Map<String, List<String>> headerMap,
					  Map<String, String> paramMap) {
		// Both maps are required, but url may be null. The maps are stored as given, not copied,
		// so later changes by the caller show through here.
		if (null == headerMap || null == paramMap) {
			throw new NullPointerException("headerMap or paramMap is null");
		}
		this.url = url;
		this.headerMap = headerMap;
		this.paramMap = paramMap;
	}

	/**
	 * 获取请求的url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 获取HTTP的响应码
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 设置HTTP的响应码
	 */
	public HttpResult setCode(int code) {
		this.code = code;
		return this;
	}

	/**
	 * 获取HTTP结果文本内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 设置HTTP结果文本内容
	 */
	public HttpResult setContent(String content) {
		this.content = content;
		return this;
	}

	/**
	 * 获取HTTP请求的结果消息
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 设置HTTP请求的结果消息
	 */
	public HttpResult setMessage(String message) {
		this.message = message;
		return this;
	}

	/**
	 * 获取HTTP请求的方式
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * 设置HTTP请求的方式
	 */
	public HttpResult setMethod(String method) {
		this.method = method;
		return this;
	}

	/**
	 * 判断请求是否成功
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * 设置请求是否成功
	 */
	public HttpResult setSuccess(boolean success) {
		this.success = success;
		return this;
	}

	/**
	 * 获取请求耗时
	 */
	public long getTime() {
		return time;
	}

	/**
	 * 设置请求耗时
	 */
	public HttpResult setTime(long time) {
		this.time = time;
		return this;
	}

	/**
	 * 获取请求的报文头列表
	 */
	public Set<String> getHeaderNames() {
		// keySet is a view backed by the stored map, so removing a name from it removes that
		// header.
		return headerMap.keySet();
	}

	/**
	 * 根据名称获取请求的的报文头列表
	 */
	public List<String> getHeaders(String name) {
		// Values are copied into a new list, so callers can change the result without touching the
		// stored headers. An unknown name gives an empty list, not null.
		List<String> headers = new ArrayList<>();
		List<String> values = headerMap.get(name);
		if (null != values) {
			for (String value : values) {
				headers.add(value);
			}
		}
		return headers;
	}

	/**
	 * 获取请求的参数列表
	 */
	public Set<String> getParamNames() {
		return paramMap.keySet();
	}

	/**
	 * 根据名称获取请求的参数
	 */
	public String getParam(String name) {
		// Returns null when no parameter has this name.
		return paramMap.get(name);
	}

	@Override
	public String toString() {
		return "RRResult{" +
				"url='" + url + '\'' +
				", headerMap=" + headerMap +
				", paramMap=" + paramMap +
				", code=" + code +
				", content='" + content + '\'' +
				", message='" + message + '\'' +
				", method='" + method + '\'' +
				", success=" + success +
				", time=" + time +
				'}';
	}

	public String toJson() {
		JSONObject obj = new JSONObject();
		return obj.toString();
	}
}
