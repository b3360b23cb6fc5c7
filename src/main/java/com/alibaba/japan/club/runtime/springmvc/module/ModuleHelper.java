package com.alibaba.japan.club.runtime.springmvc.module;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Naming rules that link class names, module paths and request URIs. An extension is the last '.'
 * and everything after it, even across '/': "/a.b/c" loses ".b/c".
 */
public class ModuleHelper {

	public static final String SPLIT_CHARACTER = "/";
	
	public static final String PACKAGE_CHARACTER = ".";

	// "[.][^.]+$"
	public static final Pattern URL_EXTENSION_PATTERN = Pattern.compile("[.][^.]+$");

	// "[/]+"
	public static final Pattern SPLIT_PATTERN = Pattern.compile("[/]+");

	// "[.]"
	public static final Pattern PACKAGE_PATTERN = Pattern.compile("[.]");

	// screen
	public static final String SCREEN_PACKAGE = "screen";

	// Screen$
	public static final Pattern SCREEN_PATTERN = Pattern.compile("Screen$");

	// control
	public static final String CONTROL_PACKAGE = "control";

	// Controller$
	public static final Pattern CONTROLLER_PATTERN = Pattern.compile("Controller$");
	
	// /control/
	public static final Pattern CONTROL_PACKAGE_PATTERN = Pattern.compile("/control/");


	/**
	 * judge whether it is a screenBean
	 * 
	 * @param className
	 * @return
	 */
	public static boolean isScreenBean(String className) {
		if (className == null || "".equals(className)) {
			return false;
		}

		// The pattern is anchored with $, so find is an ends-with test.
		Matcher matcher = SCREEN_PATTERN.matcher(className);

		if (matcher.find()) {
			return true;
		}

		return false;
	}

	/**
	 * judge whether is a controlllerBean
	 * 
	 * @param className
	 * @return
	 */
	public static boolean isControllerBean(String className) {
		if (className == null || "".equals(className)) {
			return false;
		}

		Matcher matcher = CONTROLLER_PATTERN.matcher(className);

		if (matcher.find()) {
			return true;
		}

		return false;
	}

	/**
	 * get freemarker path
	 * 
	 * @param modulePattern
	 * @param path
	 * @return
	 */
	public static String getFreemarkerPath(ModulePattern modulePattern, String path) {

		// The longest module key that is a plain string prefix of path wins, with ties going to
		// the earlier entry. That key is then used as a regex and its value as a replacement
		// string. E.g. key "/club", value "/jp/club": "/club/member/list.htm" gives
		// "/jp/club/member/list". Returns null when no key matches or path is null.
		String freemarkerPath = null;
		Map<String, String> moduleMapping = modulePattern.getModuleMapping();
		String bestPathMatch = null;
		//select the highest length
		for (Map.Entry<String, String> element : moduleMapping.entrySet()) {
			String registeredModule = element.getKey();
			if (path != null
					&& path.startsWith(registeredModule)
					&& (bestPathMatch == null || bestPathMatch.length() < registeredModule.length())) {
				bestPathMatch = registeredModule;
			}
		}
		if (bestPathMatch != null) {
			freemarkerPath = path.replaceFirst(bestPathMatch, moduleMapping.get(bestPathMatch));
			freemarkerPath = URL_EXTENSION_PATTERN.matcher(freemarkerPath).replaceAll("");
		}
		return freemarkerPath;
	}

	/**
	 * get screenBeanName.
	 * 
	 * @param file
	 * @return corresponding screenBean name.
	 */
	public static String getScreenBeanName(String file) {

		if (file == null || "".equals(file)) {
			return "";
		}

		StringBuilder screenClassName = new StringBuilder();

		// drop the elemet after last '.'
		file = dropUriExtension(file);

		// Wrapping in '/' and then collapsing repeats normalises leading, trailing and doubled
		// slashes; "" or "/" ends up as "/".
		file = SPLIT_CHARACTER + file + SPLIT_CHARACTER;

		// replace "//" to "/"
		file = SPLIT_PATTERN.matcher(file).replaceAll(SPLIT_CHARACTER);

		// the root path has no screen
		if (SPLIT_CHARACTER.equals(file)) {
			return "";
		}

		// trim the first SPLIT_CHARCTER and last SPLIT_CHARCTER
		file = file.substring(1, file.length() - 1);

		String[] temp = file.split(SPLIT_CHARACTER);

		// "screen" goes after the first segment. E.g. "club/member/list" gives
		// "/club/screen/member/list", the same name makeBeanName builds for
		// ...club.screen.member.ListScreen.
		for (int i = 0; i < temp.length; i++) {
			// the first
			if (i == 0) {
				screenClassName.append(SPLIT_CHARACTER + temp[i] + SPLIT_CHARACTER + SCREEN_PACKAGE);
			} else {
				// the rest
				screenClassName.append(SPLIT_CHARACTER + temp[i]);
			}
		}

		return screenClassName.toString();
	}

	/**
	 * drop "." and content after it.
	 * 
	 * @param uri
	 * @return path without extension
	 */
	public static String dropUriExtension(String uri) {
		// uri must not be null.
		return URL_EXTENSION_PATTERN.matcher(uri).replaceAll("");
	}

	/**
	 * get "." and content after it
	 * @param uri
	 * @return
	 */
	public static String getUriExtension(String uri) {
		Matcher matcher = URL_EXTENSION_PATTERN.matcher(uri);

		if (matcher.find()) {
			return matcher.group();
		} else {
			return "";
		}
	}
	
	/**
	 * get screenBeanName
	 * 
	 * @param className
	 * @return
	 */
	public static String makeScreenBeanName(ModulePattern modulePattern, String className) {
		
		// its judging twice here
		Matcher matcher = SCREEN_PATTERN.matcher(className);
		if (!matcher.find()){
			return "";
		}
		
		// Returns "" when the name does not end in Screen; the scanner skips empty names.
		return makeBeanName(modulePattern, className, 1);
	}

	/**
	 * get controllerBeanName
	 * 
	 * @param className
	 * @return
	 */
	public static String makeControlBeanName(ModulePattern modulePattern, String className){
			
		// its judging twice here
		Matcher matcher = CONTROLLER_PATTERN.matcher(className);
		if (!matcher.find()){
			return "";
		}
	
		return makeBeanName(modulePattern, className, 2);
	}

	/**
	 * get bean name
	 * 
	 * @param modulePattern
	 * @param className
	 * @param type 1 screen  2 controller
	 * @return
	 */
	private static String makeBeanName(ModulePattern modulePattern, String className, int type) {
		// E.g. packagePath "com.x.web" and class "com.x.web.club.screen.member.ListScreen" give
		// "/club/screen/member/list"; a ...Controller class gives "/club/control/member/list".
		// Every occurrence of packagePath is removed, not just the prefix.
		String beanName = "";
		
		// drop packagePath of the modulePattern
		beanName = className.replace(modulePattern.getPackagePath(), "");

		// '.' -> '/'
		beanName = PACKAGE_PATTERN.matcher(beanName).replaceAll(SPLIT_CHARACTER);
		
		StringBuilder sb = new StringBuilder();

		// 1: screen
		if (type == 1) {

			// The leading '.' left after removing packagePath produces an empty first segment; the
			// resulting "//" is collapsed at the end.
			String[] temp = beanName.split(SPLIT_CHARACTER);

			for (int i = 0; i < temp.length; i++) {
				if (i == temp.length - 1) { // the last
					// get lowercase
					String name = SCREEN_PATTERN.matcher(temp[i]).replaceAll("");
					sb.append(SPLIT_CHARACTER + name.substring(0, 1).toLowerCase() + name.substring(1));
				} else { // the rest
					sb.append(SPLIT_CHARACTER + temp[i]);
				}

			}
		}

		// 2: controller
		if (type == 2) {

			String[] temp = beanName.split(SPLIT_CHARACTER);

			for (int i = 0; i < temp.length; i++) {
				if (i == temp.length - 1) { // the last
					// get lowercase
					String name = CONTROLLER_PATTERN.matcher(temp[i]).replaceAll("");
					sb.append(SPLIT_CHARACTER + name.substring(0, 1).toLowerCase() + name.substring(1));
				} else { // the rest
					sb.append(SPLIT_CHARACTER + temp[i]);
				}

			}
		}

		// replace "//" to "/"
		return SPLIT_PATTERN.matcher(sb.toString()).replaceAll(SPLIT_CHARACTER);
	}

	/**
	 * 
	 * make url mapping key: the longest matching module replaces the package
	 * prefix of the control bean name, "/control/" becomes "/" and the url
	 * pattern is appended.
	 * 
	 * @param modulePattern
	 * @param controlBeanName
	 * @return url mapping key.
	 */
	public static String makeUrlMappingKey(ModulePattern modulePattern, String controlBeanName) {

		// Each module value is a regex anchored at the start of the bean name. Among the matches,
		// the longest key wins (ties go to the earlier entry), and that key replaces the matched
		// prefix. E.g. key "/jp", value "/club", urlPattern ".htm": "/club/control/member/list"
		// gives "/jp/member/list.htm". Returns "" when no value matches.
		Map<String, String> moduleMapping = modulePattern.getModuleMapping();
		String urlKey = null;
		String bestModuleMatch = null;
		
		// select the highest length
		for (Map.Entry<String, String> element : moduleMapping.entrySet()) {
			String registeredModule = element.getKey();
			String registeredModuleValue = element.getValue();

			Pattern firstPattern = Pattern.compile("^" + registeredModuleValue);
			Matcher firstMatcher = firstPattern.matcher(controlBeanName);
			if (firstMatcher.find()) {
				if (bestModuleMatch == null || bestModuleMatch.length() < registeredModule.length()) {
					bestModuleMatch = registeredModule;
					urlKey = firstMatcher.replaceAll(registeredModule);
				}
			}
		}

		return bestModuleMatch == null ? "" : CONTROL_PACKAGE_PATTERN.matcher(urlKey).replaceAll(SPLIT_CHARACTER)
				+ modulePattern.getUrlPattern();
	}

}
