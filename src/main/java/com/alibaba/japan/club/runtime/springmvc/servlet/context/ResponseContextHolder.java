/*
 * Keeps the current HttpServletResponse per thread, in a plain or an inheritable ThreadLocal, so
 * code without the response in hand can fetch it through getResponse.
 */
package com.alibaba.japan.club.runtime.springmvc.servlet.context;

import javax.servlet.http.HttpServletResponse;

import org.springframework.core.NamedInheritableThreadLocal;
import org.springframework.core.NamedThreadLocal;

public abstract class ResponseContextHolder {

	private static final ThreadLocal responseHolder = new NamedThreadLocal("Response");

	private static final ThreadLocal inheritableResponseHolder = new NamedInheritableThreadLocal(
			"Response context");

	/**
	 * Clears both holders; without this, a thread reused for another request would still return
	 * the old response.
	 */
	public static void resetResponse() {
		responseHolder.set(null);
		inheritableResponseHolder.set(null);
	}

	public static void setResponse(HttpServletResponse response) {
		setResponse(response, false);
	}

	public static void setResponse(HttpServletResponse response,
			boolean inheritable) {
		// Each branch empties the other holder, so at most one of the two ever holds a response.
		if (inheritable) {
			inheritableResponseHolder.set(response);
			responseHolder.set(null);
		} else {
			responseHolder.set(response);
			inheritableResponseHolder.set(null);
		}
	}

	/**
	 * The plain holder wins; the inheritable one is also seen by child threads started after it
	 * was set.
	 */
	public static HttpServletResponse getResponse() {
		HttpServletResponse response = (HttpServletResponse) responseHolder
				.get();
		if (response == null) {
			response = (HttpServletResponse) inheritableResponseHolder.get();
		}
		return response;
	}
}
