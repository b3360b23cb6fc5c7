/*
 * Renders a FreeMarker template file to a string. setTemplate looks up an optional
 * FreeMarkerScreen for the file in the ModulePattern's screen mapping, under the bean name
 * ModuleHelper derives from the file path. renderScreen lets that screen fill a fresh model, adds
 * the caller's root model on top, and processes the template in the current locale. Both setters
 * must be called before setTemplate.
 */
package com.alibaba.japan.club.runtime.springmvc.servlet.view.freemarker;

import com.alibaba.japan.club.runtime.springmvc.module.ModuleHelper;
import com.alibaba.japan.club.runtime.springmvc.module.ModulePattern;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

/**
 * FreeMarker 渲染解析器
 * 
 */
public class FreeMarkerScreenResolver {
	private static final Logger logger = Logger
			.getLogger(FreeMarkerScreenResolver.class);

	private FreeMarkerConfigurer freemarkerConfigurer;

	private ModulePattern modulePattern;

	public void setFreemarkerConfigurer(
			FreeMarkerConfigurer freemarkerConfigurer) {
		this.freemarkerConfigurer = freemarkerConfigurer;
	}

	public void setModulePattern(ModulePattern modulePattern) {
		this.modulePattern = modulePattern;
	}

	/**
	 * 取得模版对应的FreeMarkerScreen
	 * 
	 * @param file
	 * @return
	 */
	private FreeMarkerScreen getScreenBean(String file) {
		String screenBeanName = ModuleHelper.getScreenBeanName(file);
		FreeMarkerScreen freeMarkerScreen = (FreeMarkerScreen) modulePattern
				.getScreenMapping().get(screenBeanName);
		// A missing screen is allowed; the template then sees only the root model.
		if (freeMarkerScreen == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder().append("There is no FreeMarkerScreen(")
						.append(screenBeanName).append(")").append(" for : ")
						.append(file).toString());
			}
		}
		return freeMarkerScreen;
	}

	private void putFreeMarkerRootModel(Map<String,Object> model,Map<String,Object> freeMarkerRootModel) {
		for (Map.Entry<String, Object> element : freeMarkerRootModel.entrySet()) {
			String key = element.getKey();
			Object value = element.getValue();
			// Refuses to shadow data the screen bean supplied: a key the screen already set to a
			// non-null value throws, while a key it set to null is overwritten.
			if (model.get(key) != null) {
				throw new RuntimeException(new StringBuilder().append(
						"Cannot expose model attribute '").append(key).append(
						"' because of an existing model object of the same name")
						.toString());
			}
			model.put(key, value);
		}
	}
	private String renderScreen(Map<String, Object> freeMarkerRootModel,FreeMarkerScreen screenBean,String file) throws Exception{
		Map<String,Object> model = new HashMap<String,Object>();
		Configuration configuration = freemarkerConfigurer.getConfiguration();
		StringWriter writer = new StringWriter();
		Template template = null;
		LocaleContext localeContext = LocaleContextHolder.getLocaleContext();
		
		// The screen bean fills the model first, so that putFreeMarkerRootModel can detect clashes
		// with its keys.
		if (screenBean != null) {
			screenBean.referenceData(model);
		}
		putFreeMarkerRootModel(model, freeMarkerRootModel);
		template = configuration.getTemplate(file,
				localeContext.getLocale());
		template.process(model, writer);
		return writer.toString();
	}
	/**
	 * 根据freemarker模版以及模版数据返回渲染后的字符串。
	 * 
	 * @param freemarkerRootModel
	 * @param file
	 * @return
	 */
	public String setTemplate(Map<String, Object> freemarkerRootModel,
			String file) {
		String screen = "";
		// Trims the path in place, so the screen lookup and the template load both use the trimmed
		// name; a null or blank path returns "" without rendering.
		if (file == null || "".equals(file = file.trim())) {
			return screen;
		}
		FreeMarkerScreen screenBean = null;
		try {
			screenBean = getScreenBean(file);
			screen = renderScreen(freemarkerRootModel, screenBean, file);
		} catch (Exception exception) {
			// Any failure, including a missing template or a name clash, is rethrown unchecked
			// with the file name in the message.
			throw new RuntimeException(new StringBuilder().append(
					"Cannot setTemplate(").append(file).append(
					"), because of an exception occurred").toString(), exception);
		}
		return screen;
	}

}
