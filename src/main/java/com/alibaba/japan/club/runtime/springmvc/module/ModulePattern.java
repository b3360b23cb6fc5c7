package com.alibaba.japan.club.runtime.springmvc.module;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings read by ModuleHelper, plus the registries the scanner fills. The insertion order of
 * moduleMapping decides ties between equally long keys. Replacing a map through its setter after
 * the scan drops the entries already registered.
 */
public class ModulePattern {
	
	// suffix appended to url mapping keys, e.g. .html
	private String urlPattern = "";
	
	// base package that is scanned for screens and controllers
	private String packagePath = "";
	
	// key: module path, value: package path of the module
	private Map<String,String> moduleMapping = new LinkedHashMap<String,String>();
	
	// key: url mapping key, value: Controller instance
	private Map<String,Object> urlMapping = new LinkedHashMap<String,Object>();

	// key: screenBeanName, value: FreeMarkerScreen instance
	private Map<String, Object> screenMapping = new LinkedHashMap<String, Object>();
	
	public String getUrlPattern() {
		return urlPattern;
	}

	public void setUrlPattern(String urlPattern) {
		this.urlPattern = urlPattern;
	}

	public String getPackagePath() {
		return packagePath;
	}

	public void setPackagePath(String packagePath) {
		this.packagePath = packagePath;
	}

	public Map<String, String> getModuleMapping() {
		return moduleMapping;
	}

	public void setModuleMapping(Map<String, String> moduleMapping) {
		this.moduleMapping = moduleMapping;
	}

	public Map<String, Object> getUrlMapping() {
		return urlMapping;
	}

	public void setUrlMapping(Map<String, Object> urlMapping) {
		this.urlMapping = urlMapping;
	}

	public Map<String, Object> getScreenMapping() {
		return screenMapping;
	}

	public void setScreenMapping(Map<String, Object> screenMapping) {
		this.screenMapping = screenMapping;
	}
}
