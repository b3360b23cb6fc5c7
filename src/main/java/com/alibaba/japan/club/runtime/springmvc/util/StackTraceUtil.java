package com.alibaba.japan.club.runtime.springmvc.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtil {
	/**
	 * get the printed stack trace of a throwable.
	 * 
	 * @param throwable
	 * @return stack trace as a String
	 */
	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		// A null throwable throws NullPointerException here; PrintWriter writes straight into the
		// StringWriter, so no flush is needed before toString.
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
