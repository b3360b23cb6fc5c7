/*
 * Returns the request's path within the handler mapping, with every match of the module helper's
 * URL extension pattern removed.
 */
package com.alibaba.japan.club.runtime.springmvc.util;

import com.alibaba.japan.club.runtime.springmvc.module.ModuleHelper;

import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.HandlerMapping;

public class MappingAttributeUtil {
    public static String getMappingAttribute(HttpServletRequest req) {
        // Set by Spring's handler mapping during lookup; if absent, the null path makes the
        // matcher call throw.
        String path = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);

        Matcher matcher = ModuleHelper.URL_EXTENSION_PATTERN.matcher(path);
        return matcher.replaceAll("");
    }
}
