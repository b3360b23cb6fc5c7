/*
 * A FreeMarker view that adds the locale, message and theme template methods to every model,
 * exposes the model to itself under FreeMarkerRootModel, and renders fully into memory before
 * writing the response.
 */
package com.alibaba.japan.club.runtime.springmvc.servlet.view.freemarker;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.support.RequestContext;
import org.springframework.web.servlet.view.AbstractTemplateView;
import org.springframework.web.servlet.view.freemarker.FreeMarkerView;

/**
 * 基于FreeMarker模版的视图展现
 * 
 */
public class JapanFreeMarkerView extends FreeMarkerView {

	private static final String FREEMARKER_ROOT_MODEL = "FreeMarkerRootModel";

	@Override
	public void exposeHelpers(Map model, HttpServletRequest request)
			throws Exception {
		// AbstractTemplateView stores this context in the model when Spring macro helpers are
		// exposed; if it is absent this is null, and the message and theme functions call it
		// whenever they are invoked.
		RequestContext requestContext = (RequestContext) model
				.get(AbstractTemplateView.SPRING_MACRO_REQUEST_CONTEXT_ATTRIBUTE);

		// 自定义国际化及主题方法
		model.put("locale", new FreeMarkerFunction.LocaleFunction());
		model.put("message", new FreeMarkerFunction.MessageFunction(requestContext));
		model.put("theme", new FreeMarkerFunction.ThemeFunction(requestContext));
		model.put(FREEMARKER_ROOT_MODEL, model);
	}

	@Override
	public void processTemplate(Template template, Map model,
			HttpServletResponse response) throws IOException, TemplateException {
		Writer writer = response.getWriter();
		StringWriter stringWriter = new StringWriter();
		// Buffering means a template error is thrown before anything is written to the response
		// writer.
		template.process(model, stringWriter);
		writer.write(stringWriter.toString());
	}
}
