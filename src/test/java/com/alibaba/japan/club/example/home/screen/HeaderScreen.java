/*
 * Example screen that adds one fixed value to the model that its header template renders.
 */
package com.alibaba.japan.club.example.home.screen;

import com.alibaba.japan.club.runtime.springmvc.servlet.view.freemarker.FreeMarkerScreen;

import java.util.Map;

/**
 * 示例Screen: 由JapanBeanScanner注册为/home/screen/header，渲染home/header.ftl
 * 
 */
public class HeaderScreen implements FreeMarkerScreen {

	/**
	 * Writes "headline" into the shared model.
	 */
	public void referenceData(Map<String, Object> model) {
		model.put("headline", "Club news");
	}
}
