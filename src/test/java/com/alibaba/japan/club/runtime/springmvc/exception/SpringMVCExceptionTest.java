/*
 * Checks that the exception message starts with the subclass's error code and the given message,
 * and then carries the cause's printed stack trace.
 */
package com.alibaba.japan.club.runtime.springmvc.exception;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpringMVCExceptionTest {

	@Test
	public void messageHoldsErrorCodeAndCauseStackTrace() {
		// An anonymous subclass supplies the fixed error code "42".
		SpringMVCException exception = new SpringMVCException("failed", new IllegalStateException("broken")) {
			private static final long serialVersionUID = 1L;

			public String getErrorCode() {
				return "42";
			}

			public void setErrorCode(String errorCode) {
			}
		};
		String message = exception.getMessage();
		assertTrue(message, message.startsWith("errorCode:42,failed"));
		assertTrue(message, message.contains("java.lang.IllegalStateException: broken"));
		// The cause was created in this test, so its trace holds a frame of this class.
		assertTrue(message, message.contains("at " + getClass().getName()));
	}
}
