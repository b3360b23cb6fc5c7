/*
 * Example controller that renders the page named by the request URL: it reads the mapped URL from
 * the request, turns it through the module pattern into a FreeMarker template name and passes the
 * "name" request parameter into the model.
 */
package com.alibaba.japan.club.example.home.control;

import com.alibaba.japan.club.runtime.springmvc.module.ModuleHelper;
import com.alibaba.japan.club.runtime.springmvc.module.ModulePattern;
import com.alibaba.japan.club.runtime.springmvc.util.MappingAttributeUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * 示例Controller: 由JapanBeanScanner注册为/club/index.htm，模版由URL决定
 * 
 */
public class IndexController implements Controller {

	/**
	 * Supplies the module mapping that translates the URL into a template path.
	 */
	private ModulePattern modulePattern;

	/**
	 * autowired by type when the scanner creates this controller
	 * 
	 * @param modulePattern
	 */
	public void setModulePattern(ModulePattern modulePattern) {
		this.modulePattern = modulePattern;
	}

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) {
		String path = MappingAttributeUtil.getMappingAttribute(request);
		// For example, with "/club" mapped to "/home", "/club/index.htm" becomes the view
		// "/home/index".
		ModelAndView modelAndView = new ModelAndView(ModuleHelper.getFreemarkerPath(modulePattern, path));
		// Set to null when the request has no "name" parameter.
		modelAndView.addObject("name", request.getParameter("name"));
		return modelAndView;
	}
}
