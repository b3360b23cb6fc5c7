/*
 * Provides three FreeMarker template methods. locale reports whether a country code matches the
 * language of the current LocaleContextHolder locale. message and theme resolve message codes,
 * through the web application context's MessageSource and through the current theme's
 * MessageSource. Both read their arguments the same way: a leading "JP" or "CN" forces Japanese or
 * Chinese and shifts the code to the second argument; otherwise the first argument is the code and
 * the current locale is used. Null or empty arguments, or an empty first argument, return FALSE or
 * an empty string without any lookup.
 */
package com.alibaba.japan.club.runtime.springmvc.servlet.view.freemarker;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.servlet.support.RequestContext;

public class FreeMarkerFunction {

	private static final String JAPAN = "JP";
	private static final String JAPAN_LANGUAGE = "ja";

	private static final String CHINA = "CN";
	private static final String CHINA_LANGUAGE = "zh";

	public static class LocaleFunction implements TemplateMethodModel {

		@Override
		public Object exec(List arguments) throws TemplateModelException {
			Boolean result = Boolean.FALSE;
			if (arguments == null || arguments.isEmpty()
					|| "".equals(arguments.get(0))) {
				return result;
			}
			String language = (String) arguments.get(0);
			LocaleContext localeContext = LocaleContextHolder.getLocaleContext();
			Locale locale = localeContext.getLocale();
			String localeLanguage = locale.getLanguage();
			if (JAPAN.equals(language) && JAPAN_LANGUAGE.equals(localeLanguage)) {
				result = Boolean.TRUE;
			}
			if (CHINA.equals(language) && CHINA_LANGUAGE.equals(localeLanguage)) {
				result = Boolean.TRUE;
			}
			return result;
		}
	}

	public static class MessageFunction implements TemplateMethodModel {

		/**
		 * Supplies the WebApplicationContext whose MessageSource resolves the codes.
		 */
		RequestContext requestContext;

		public MessageFunction(RequestContext requestContext) {
			this.requestContext = requestContext;
		}
		@Override
		public Object exec(List arguments) throws TemplateModelException {
			String result = "";
			if (arguments == null || arguments.isEmpty()
					|| "".equals(arguments.get(0))) {
				return result;
			}

			String firstArgument = (String) arguments.get(0);
			LocaleContext localeContext = LocaleContextHolder.getLocaleContext();
			Locale locale = localeContext.getLocale();

			// Example: ["user.name", "Taro"] looks up "user.name" with the arguments ["Taro"] in
			// the current locale.
			if (!JAPAN.equals(firstArgument) && !CHINA.equals(firstArgument)) {
				// 如果第一个参数不是JP或者CN的话，本arguments的第一个参数为code.
				List<Object> args = new ArrayList<Object>();
				if (arguments.size() > 1) {
					for (int i = 1; i < arguments.size(); i++) {
						args.add(arguments.get(i));
					}
				}
				result = requestContext.getWebApplicationContext().getMessage(
						firstArgument, args.toArray(), locale);
			} else {
				// Example: ["JP", "user.name", "Taro"] looks up "user.name" with ["Taro"] in
				// Locale.JAPAN; ["CN"] alone looks up the empty code with no arguments.
				List<Object> args = new ArrayList<Object>();
				String secondArgument = "";
				if (arguments.size() > 2) {
					for (int i = 2; i < arguments.size(); i++) {
						args.add(arguments.get(i));
					}
				}
				if (arguments.size() >= 2) {
					secondArgument = (String) arguments.get(1);
				}
				if (JAPAN.equals(firstArgument)) {
					result = requestContext.getWebApplicationContext()
							.getMessage(secondArgument, args.toArray(),
									Locale.JAPAN);
				}
				if (CHINA.equals(firstArgument)) {
					result = requestContext.getWebApplicationContext()
							.getMessage(secondArgument, args.toArray(),
									Locale.CHINA);
				}
			}
			return result;
		}
	}
	public static class ThemeFunction implements TemplateMethodModel {

		RequestContext requestContext;

		public ThemeFunction(RequestContext requestContext) {
			this.requestContext = requestContext;
		}

		@Override
		public Object exec(List arguments) throws TemplateModelException {
			String result = "";
			if (arguments == null || arguments.isEmpty()
					|| "".equals(arguments.get(0))) {
				return result;
			}
			String firstArgument = (String) arguments.get(0);
			LocaleContext localeContext = LocaleContextHolder.getLocaleContext();
			Locale locale = localeContext.getLocale();

			// Uses the same argument layout as MessageFunction.exec, but codes resolve against the
			// message source of the request's current theme.
			if (!JAPAN.equals(firstArgument) && !CHINA.equals(firstArgument)) {
				// 如果第一个参数不是JP或者CN的话，本arguments的第一个参数为code.
				List<Object> args = new ArrayList<Object>();
				if (arguments.size() > 1) {
					for (int i = 1; i < arguments.size(); i++) {
						args.add(arguments.get(i));
					}
				}
				result = requestContext.getTheme().getMessageSource().getMessage(
						firstArgument, args.toArray(), locale);
			} else {
				List<Object> args = new ArrayList<Object>();
				String secondArgument = "";
				if (arguments.size() > 2) {
					for (int i = 2; i < arguments.size(); i++) {
						args.add(arguments.get(i));
					}
				}
				if (arguments.size() >= 2) {
					secondArgument = (String) arguments.get(1);
				}
				if (JAPAN.equals(firstArgument)) {
					result = requestContext.getTheme()
							.getMessageSource()
							.getMessage(secondArgument, args.toArray(),
									Locale.JAPAN);
				}
				if (CHINA.equals(firstArgument)) {
					result = requestContext.getTheme()
							.getMessageSource()
							.getMessage(secondArgument, args.toArray(),
									Locale.CHINA);
				}
			}
			return result;
		}
	}

}
