/*
 * Abstract base runtime exception whose message starts with an error code supplied by the
 * subclass. When it is built with a cause, getMessage also appends the cause's text and stack
 * trace. toString relies on that message.
 */
package com.alibaba.japan.club.runtime.springmvc.exception;

import com.alibaba.japan.club.runtime.springmvc.util.StackTraceUtil;

import org.springframework.core.NestedRuntimeException;

abstract public class SpringMVCException extends NestedRuntimeException{

	public SpringMVCException(String msg) {
		super(msg);
	}

	public SpringMVCException(String msg, Throwable cause) {
		super (msg, cause);
		// Kept in a separate field so getMessage can read the cause it was given.
		this.cause = cause;
	}

	private static final long serialVersionUID = -2937776799790568995L;
	
	public static final String DEFAULT_ERROR_CODE = "0";
	
	private Throwable cause;

	/**
	 * get error code. Subclasses provide the concrete code.
	 * 
	 * @return error code.
	 */
	abstract public String getErrorCode();
	
	/**
	 * set error code.
	 * @param errorCode
	 */
	abstract public void setErrorCode(String errorCode);

	/**
	 * {@inheritDoc}
	 */
	public String getMessage() {
		// For code "12" and message "bad" this starts as "errorCode:12,bad".
		StringBuilder sb = new StringBuilder("errorCode:" + getErrorCode() + "," + super.getMessage());
		if (this.cause != null) {
			sb.append("; nested exception is:");
			sb.append(System.getProperty("line.separator"));
			sb.append(this.cause.toString());
			sb.append(System.getProperty("line.separator"));
			sb.append(StackTraceUtil.getStackTrace(this.cause));
		}
		return sb.toString();
	}

	/**
	 * {@inheritDoc }
	 */
	public String toString() {
		// Uses the overridden getMessage, so the error code and any nested stack trace appear here
		// too.
		return getClass().getName() + ": " + getMessage();
	}

}
