/*
 * Builds the URL-to-handler map from three sources before Spring registers the handlers: entries
 * given through setUrlMap or setMappings, then aliases in moduleUrlMap that point at keys of the
 * ModulePattern's URL mapping, then that URL mapping itself. A URL already present keeps its
 * handler, so an earlier source wins; modulePattern must be set before initApplicationContext
 * runs.
 */
package com.alibaba.japan.club.runtime.springmvc.servlet.handler;

import com.alibaba.japan.club.runtime.springmvc.module.ModulePattern;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;

/**
 * 支持基于模块的url映射
 * 
 */
public class JapanSimpleUrlHandlerMapping extends SimpleUrlHandlerMapping {

	private ModulePattern modulePattern;

	private Map<String, String> moduleUrlMap = new LinkedHashMap<String, String>();

	/**
	 * 模块Bean的映射设置
	 * 
	 * @param aModuleUrlMap
	 */
	public void setModuleUrlMap(Map<String, String> aModuleUrlMap) {
		// Keys are request URLs and values are keys of modulePattern.getUrlMapping(); for example
		// "/a.htm" -> "x" maps "/a.htm" to the handler stored under "x".
		this.moduleUrlMap = aModuleUrlMap;
	}

	public void setModulePattern(ModulePattern modulePattern) {
		this.modulePattern = modulePattern;
	}

	/**
	 * 初始化模块BeanName映射
	 * 
	 */
	private void initModuleUrlMap() {
		Map<String, Object> urlMap = this.getUrlMap();
		Map<String, Object> urlMapping = modulePattern.getUrlMapping();
		for (Map.Entry<String, String> entry : moduleUrlMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (urlMap.get(key) == null) {
				// 不能映射到BeanName的URL，才能被执行。
				urlMap.put(key, urlMapping.get(value));
			}
		}
	}

	/**
	 * 初始化自定义的URL映射
	 * 
	 */
	private void initCustomerUrlMapping() {
		Map<String, Object> urlMap = this.getUrlMap();
		Map<String, Object> urlMapping = modulePattern.getUrlMapping();
		for (Map.Entry<String, Object> entry : urlMapping.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (urlMap.get(key) == null) {
				// 不能映射到BeanName的URL且不能映射到描述文件映射的URL，才能被执行。
				urlMap.put(key, value);
			}
		}
	}
	public void setMappings(Properties mappings) {
		setUrlMap(mappings);
	}
	@SuppressWarnings("unchecked")
	public void setUrlMap(Map urlMap) {
		if (urlMap != null) {
			// Merges into the live map rather than replacing it, so repeated calls add entries and
			// a later call overwrites an earlier value for the same URL.
			getUrlMap().putAll(urlMap);
		}
	}
	@Override
	public void initApplicationContext() throws BeansException {
		initModuleUrlMap();
		initCustomerUrlMapping();
		// Must run last: the superclass registers whatever the merged map holds at this point.
		super.initApplicationContext();
	}

}
