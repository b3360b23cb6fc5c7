/*
 * A view resolver whose views are JapanFreeMarkerView, with module attributes added to the static
 * attributes that every created view receives.
 */
package com.alibaba.japan.club.runtime.springmvc.servlet.view.freemarker;

import java.util.Map;

import org.springframework.web.servlet.view.freemarker.FreeMarkerViewResolver;

/**
 * Freemarker ViewResolver
 * 
 */
public class JapanFreeMarkerViewResolver extends FreeMarkerViewResolver {

	public void setModuleAttributes(
			Map<String, String> moduleAttributes) {
		// Merges, so repeated calls accumulate.
		getAttributesMap().putAll(moduleAttributes);
	}
	@Override
    public Class requiredViewClass() {
        return JapanFreeMarkerView.class;
    }
}
