/*
 * Checks that the response holder is per thread: a plain set is seen only by the calling thread,
 * an inheritable set is also seen by threads started afterwards, and a reset clears it.
 */
package com.alibaba.japan.club.runtime.springmvc.servlet.context;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class ResponseContextHolderTest {

	private static HttpServletResponse responseInChildThread() throws InterruptedException {
		// A one-element array lets the anonymous Runnable hand its result back to the caller.
		final HttpServletResponse[] seen = new HttpServletResponse[1];
		Thread child = new Thread(new Runnable() {
			public void run() {
				seen[0] = ResponseContextHolder.getResponse();
			}
		});
		child.start();
		// join waits for the child to finish and makes its write visible to this thread before the
		// read.
		child.join();
		return seen[0];
	}

	@Test
	public void holdsResponsePerThread() throws Exception {
		HttpServletResponse response = new MockHttpServletResponse();
		ResponseContextHolder.setResponse(response);
		assertSame(response, ResponseContextHolder.getResponse());
		assertNull(responseInChildThread());

		// The true flag makes the response visible to child threads.
		ResponseContextHolder.setResponse(response, true);
		assertSame(response, responseInChildThread());

		// Clears the holder so the response does not stay on this thread for later tests.
		ResponseContextHolder.resetResponse();
		assertNull(ResponseContextHolder.getResponse());
	}
}
