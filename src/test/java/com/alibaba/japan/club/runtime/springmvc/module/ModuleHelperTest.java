/*
 * Checks how module mappings and naming rules turn URLs, class names and template paths into one
 * another. The module mapping links URL prefixes to template folders, and it is used in both
 * directions: "/club" to "/home" for templates, and "/home" back to "/club" for URL keys.
 */
package com.alibaba.japan.club.runtime.springmvc.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ModuleHelperTest {

	@Test
	public void freemarkerPathTakesLongestModuleAndDropsExtension() {
		ModulePattern pattern = new ModulePattern();
		pattern.getModuleMapping().put("/club", "/home");
		pattern.getModuleMapping().put("/club/news", "/news");
		assertEquals("/news/list", ModuleHelper.getFreemarkerPath(pattern, "/club/news/list.htm"));
		assertEquals("/home/index", ModuleHelper.getFreemarkerPath(pattern, "/club/index.htm"));
		assertNull(ModuleHelper.getFreemarkerPath(pattern, "/shop/index.htm"));
	}

	@Test
	public void namingRules() {
		ModulePattern pattern = new ModulePattern();
		pattern.setUrlPattern(".htm");
		pattern.getModuleMapping().put("/club", "/home");
		assertFalse(ModuleHelper.isScreenBean("com.example.home.screen.HeaderView"));
		assertFalse(ModuleHelper.isScreenBean(""));
		assertFalse(ModuleHelper.isControllerBean("com.example.home.control.IndexAction"));
		assertFalse(ModuleHelper.isControllerBean(""));
		// Class names the naming rules reject get an empty bean name, not an exception.
		assertEquals("", ModuleHelper.makeScreenBeanName(pattern, "com.example.home.screen.HeaderView"));
		assertEquals("", ModuleHelper.makeControlBeanName(pattern, "com.example.home.control.IndexAction"));
		assertEquals("", ModuleHelper.makeUrlMappingKey(pattern, "/shop/control/list"));
		// "/home" maps back to "/club", the "/control" segment is dropped and the ".htm" URL
		// pattern is appended.
		assertEquals("/club/news/list.htm", ModuleHelper.makeUrlMappingKey(pattern, "/home/control/news/list"));
		// The first folder becomes the module, "screen" is inserted after it and ".ftl" is
		// dropped.
		assertEquals("/home/screen/news/header", ModuleHelper.getScreenBeanName("home/news/header.ftl"));
		assertEquals("", ModuleHelper.getScreenBeanName("/"));
		assertEquals(".htm", ModuleHelper.getUriExtension("/club/index.htm"));
		// With no dot, the extension is empty.
		assertEquals("", ModuleHelper.getUriExtension("/club/index"));
	}
}
