/*
 * Starts the example web app once in a DispatcherServlet and checks it end to end: bean scanning,
 * URL routing with aliases, full page rendering with module attributes, functions and an embedded
 * screen, and locale-dependent messages. The servlet and its context are static, so every test
 * shares one started app. Some tests send requests through the whole servlet and read the rendered
 * response, while others ask a handler mapping or resolver directly.
 */
package com.alibaba.japan.club.runtime.springmvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.japan.club.example.home.control.IndexController;
import com.alibaba.japan.club.example.home.screen.HeaderScreen;
import com.alibaba.japan.club.runtime.springmvc.module.ModulePattern;
import com.alibaba.japan.club.runtime.springmvc.servlet.handler.JapanSimpleUrlHandlerMapping;
import com.alibaba.japan.club.runtime.springmvc.servlet.view.freemarker.FreeMarkerFunction;
import com.alibaba.japan.club.runtime.springmvc.servlet.view.freemarker.FreeMarkerScreenResolver;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.HandlerMapping;

/**
 * the example web app of src/test/webapp, started once in a DispatcherServlet
 * 
 */
public class ExampleWebAppTest {

	/**
	 * Shared by all tests and set up once before any of them runs.
	 */
	private static DispatcherServlet servlet;

	private static WebApplicationContext context;

	@BeforeClass
	public static void startServlet() throws Exception {
		servlet = new DispatcherServlet();
		// Named "club", so by Spring's convention the servlet loads its context from
		// WEB-INF/club-servlet.xml under src/test/webapp, read through the file system.
		servlet.init(new MockServletConfig(new MockServletContext("src/test/webapp", new FileSystemResourceLoader()),
				"club"));
		context = servlet.getWebApplicationContext();
	}

	/**
	 * Runs the request through the full servlet, including mapping, controller and view rendering,
	 * and returns the filled response.
	 */
	private static MockHttpServletResponse get(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	/**
	 * Asks only the mapping which handler it picks for a GET of the URI, without calling that
	 * handler.
	 */
	private static Object handler(HandlerMapping mapping, String uri) throws Exception {
		return mapping.getHandler(new MockHttpServletRequest("GET", uri)).getHandler();
	}

	private static ModulePattern modulePattern() {
		return (ModulePattern) context.getBean("modulePattern");
	}

	@Test
	public void scanRegistersScreenAndController() {
		assertTrue(modulePattern().getScreenMapping().get("/home/screen/header") instanceof HeaderScreen);
		assertTrue(modulePattern().getUrlMapping().get("/club/index.htm") instanceof IndexController);
	}

	@Test
	public void routesModuleUrlAliasAndPlainMapping() throws Exception {
		HandlerMapping mapping = (HandlerMapping) context.getBean("handlerMapping");
		Object index = modulePattern().getUrlMapping().get("/club/index.htm");
		assertSame(index, handler(mapping, "/club/index.htm"));
		// "/club/about.htm" is an alias that must give the very object scanned under
		// "/club/index.htm".
		assertSame(index, handler(mapping, "/club/about.htm"));
		// A plain URL entry, not created by the scanner.
		assertSame(context.getBean("aboutController"), handler(mapping, "/about.htm"));
		assertTrue(get(new MockHttpServletRequest("GET", "/club/about.htm")).getContentAsString().contains(
				"<p>About the club</p>"));
		// Any URL no mapping knows falls through to the servlet's 404.
		assertEquals(404, get(new MockHttpServletRequest("GET", "/nothing.htm")).getStatus());
	}

	@Test
	public void pageShowsModuleAttributeFunctionsAndScreen() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/club/index.htm");
		request.addParameter("name", "Taro");
		String page = get(request).getContentAsString();
		assertTrue(page, page.contains("<p>site: Japan Club</p>"));
		assertTrue(page, page.contains("<p>name: Taro</p>"));
		assertTrue(page, page.contains("<p>message: Hello, Taro!</p>"));
		assertTrue(page, page.contains("<p>theme: Welcome to Japan Club</p>"));
		// MockHttpServletRequest defaults to English, so the locale check is false here.
		assertTrue(page, page.contains("<p>Japanese: false</p>"));
		// The header screen's "headline" is combined with the module's site name in one line.
		assertTrue(page, page.contains("<div id=\"header\">Club news - Japan Club</div>"));
	}

	@Test
	public void japaneseRequestGetsJapaneseMessage() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/club/index.htm");
		request.addParameter("name", "Taro");
		// Making Japanese the first preferred locale switches the message bundle and the locale
		// check.
		request.addPreferredLocale(Locale.JAPANESE);
		String page = get(request).getContentAsString();
		assertTrue(page, page.contains("<p>message: こんにちは、Taroさん！</p>"));
		assertTrue(page, page.contains("<p>Japanese: true</p>"));
	}

	@Test
	public void plainMappingWinsOverAliasAndAliasOverScannedKey() throws Exception {
		Object scanned = new Object(), aliased = new Object(), plain = new Object();
		ModulePattern pattern = new ModulePattern();
		pattern.getUrlMapping().put("/a.htm", scanned);
		pattern.getUrlMapping().put("/b.htm", aliased);
		JapanSimpleUrlHandlerMapping mapping = new JapanSimpleUrlHandlerMapping();
		mapping.setModulePattern(pattern);
		// Aliases "/a.htm" to "/b.htm", so "/a.htm" must resolve to the object scanned under
		// "/b.htm" rather than the one scanned under "/a.htm".
		mapping.setModuleUrlMap(Collections.singletonMap("/a.htm", "/b.htm"));
		// Setting the context registers the handlers, so this must come after every setter; the
		// second case therefore needs a new mapping.
		mapping.setApplicationContext(new StaticApplicationContext());
		assertSame(aliased, handler(mapping, "/a.htm"));

		mapping = new JapanSimpleUrlHandlerMapping();
		mapping.setModulePattern(pattern);
		mapping.setModuleUrlMap(Collections.singletonMap("/a.htm", "/b.htm"));
		mapping.setUrlMap(Collections.singletonMap("/a.htm", plain));
		mapping.setApplicationContext(new StaticApplicationContext());
		assertSame(plain, handler(mapping, "/a.htm"));
	}

	@Test
	public void screenDataClashingWithRootModelNamesTheFile() {
		Map<String, Object> rootModel = new HashMap<String, Object>();
		rootModel.put("headline", "taken");
		try {
			((FreeMarkerScreenResolver) context.getBean("screenResolver")).setTemplate(rootModel, "home/header.ftl");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("home/header.ftl"));
			assertTrue(e.getCause().getMessage().contains("'headline'"));
			return;
		}
		// Reached only when setTemplate returns normally.
		throw new AssertionError("no error for the clashing key");
	}

	@Test
	public void emptyInputGivesEmptyOutput() throws Exception {
		FreeMarkerScreenResolver resolver = (FreeMarkerScreenResolver) context.getBean("screenResolver");
		// A blank template name renders nothing.
		assertEquals("", resolver.setTemplate(new HashMap<String, Object>(), " "));
		List<String> empty = Collections.singletonList("");
		// Each function is given a single empty-string argument: the message and theme functions
		// must return "", and the locale check must return false.
		assertEquals("", new FreeMarkerFunction.MessageFunction(null).exec(empty));
		assertEquals("", new FreeMarkerFunction.ThemeFunction(null).exec(empty));
		assertEquals(Boolean.FALSE, new FreeMarkerFunction.LocaleFunction().exec(empty));
	}
}
