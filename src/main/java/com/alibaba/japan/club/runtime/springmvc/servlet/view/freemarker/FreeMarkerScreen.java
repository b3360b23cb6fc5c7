package com.alibaba.japan.club.runtime.springmvc.servlet.view.freemarker;

import java.util.Map;

/**
 * 基于FreeMarker的视图展现Screen接口
 * 
 */
public interface FreeMarkerScreen {
	/**
	 * 视图展现需要的数据参考接口
	 * 
	 * @param model
	 */
	void referenceData(Map<String,Object> model);
}
