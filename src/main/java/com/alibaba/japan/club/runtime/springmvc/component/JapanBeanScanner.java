/*
 * Scans the classpath under the module pattern's package path once Spring has injected this bean's
 * collaborators, and turns matching classes into autowired instances. Spring calls
 * setApplicationContext, setBeanClassLoader and setResourceLoader, then afterPropertiesSet, which
 * starts the scan. Each readable concrete class whose name ends in "Screen" or "Controller" is
 * loaded with the bean class loader and created through the context's bean factory.
 * FreeMarkerScreen instances go into the module pattern's screen map and Controller instances into
 * its url map, under keys built by ModuleHelper. The module pattern must be set before
 * initialization, and the context must be an XmlWebApplicationContext.
 */
package com.alibaba.japan.club.runtime.springmvc.component;

import com.alibaba.japan.club.runtime.springmvc.module.ModuleHelper;
import com.alibaba.japan.club.runtime.springmvc.module.ModulePattern;
import com.alibaba.japan.club.runtime.springmvc.servlet.view.freemarker.FreeMarkerScreen;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.mvc.Controller;

public class JapanBeanScanner implements ApplicationContextAware, BeanClassLoaderAware, ResourceLoaderAware,
		InitializingBean {

	private static final Logger logger = Logger.getLogger(JapanBeanScanner.class);

	/**
	 * Ant-style pattern that matches class files in the package directory and in every
	 * subdirectory below it.
	 */
	private static final String RESOURCE_PATTERN = "**/*.class";

	private ModulePattern modulePattern;

	/**
	 * Guards setApplicationContext so that only the first context passed in is kept.
	 */
	private boolean alreadyInit = false;

	private XmlWebApplicationContext applicationContext;

	private ClassLoader classLoader;

	/**
	 * Used as is when setResourceLoader is never called.
	 */
	private ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();

	public void setModulePattern(ModulePattern modulePattern) {
		this.modulePattern = modulePattern;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		if (!this.alreadyInit) {
			// The cast throws ClassCastException for any other ApplicationContext type.
			this.applicationContext = (XmlWebApplicationContext) applicationContext;
			alreadyInit = true;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBeanClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setResourceLoader(ResourceLoader resourceLoader) {
		// A null loader falls back to a plain path-matching resolver rather than leaving the field
		// null.
		this.resourcePatternResolver = (resourceLoader != null ? ResourcePatternUtils
				.getResourcePatternResolver(resourceLoader) : new PathMatchingResourcePatternResolver());
	}

	public void afterPropertiesSet() throws Exception {
		// A null modulePattern here throws NullPointerException, so it must be injected first.
		String path = modulePattern.getPackagePath();

		scanPackage(path);
	}

	/**
	 * Scans all concrete classes below the given package and registers screens and controllers.
	 */
	private void scanPackage(String path) {

		try {
			String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
					+ ClassUtils.convertClassNameToResourcePath(path) + "/" + RESOURCE_PATTERN;
			Resource[] resources = this.resourcePatternResolver.getResources(pattern);
			// Reads class metadata from the bytes without loading the class; the caching factory
			// reuses readers for resources it has already seen.
			MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(this.resourcePatternResolver);
			for (Resource resource : resources) {
				if (resource.isReadable()) {
					MetadataReader reader = readerFactory.getMetadataReader(resource);
					ClassMetadata classMetadata = reader.getClassMetadata();

					// Abstract classes and interfaces are skipped because they cannot be
					// instantiated.
					if (classMetadata.isConcrete()) {
						registerClass(classMetadata.getClassName());
					}
				}
			}
		} catch (IOException ex) {
			// Each checked failure is logged and rethrown unchecked, so one bad class aborts the
			// whole scan and the bean's initialization.
			logger.error("Failed to scan classpath for unlisted classes", ex);
			throw new RuntimeException("Failed to scan classpath for unlisted classes", ex);
		} catch (ClassNotFoundException e) {
			logger.error("Failed to load classes from classpath", e);
			throw new RuntimeException("Failed to load classes from classpath", e);
		} catch (InstantiationException e) {
			logger.error("Failed to load classes from classpath", e);
			throw new RuntimeException("Failed to load classes from classpath", e);
		} catch (IllegalAccessException e) {
			logger.error("Failed to load classes from classpath", e);
			throw new RuntimeException("Failed to load classes from classpath", e);
		}
	}

	@SuppressWarnings("deprecation")
	private void registerClass(String className) throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {

		// Filters on the name alone before any class is loaded or instantiated.
		if (!ModuleHelper.isScreenBean(className) && !ModuleHelper.isControllerBean(className)) {
			return;
		}

		ConfigurableListableBeanFactory beanFactory = this.applicationContext.getBeanFactory();
		@SuppressWarnings("rawtypes")
		Class clazz = classLoader.loadClass(className);
		// Creates a new instance with autowiring autodetected and dependency checking turned off;
		// the autowire constant is deprecated, hence the suppression.
		Object instance = beanFactory.createBean(clazz, AutowireCapableBeanFactory.AUTOWIRE_AUTODETECT, false);

		// Decided by the instance's type, not its name, so a "...Screen" class that is not a
		// FreeMarkerScreen is created but stored nowhere.
		if (instance instanceof FreeMarkerScreen) {
			// With package path "com.x.web" and class "com.x.web.home.screen.IndexScreen" the name
			// becomes "/home/screen/index".
			String screenBeanName = ModuleHelper.makeScreenBeanName(modulePattern, className);
			if (screenBeanName != null && !"".equals(screenBeanName)) {
				// A later class with the same name replaces the earlier entry.
				modulePattern.getScreenMapping().put(screenBeanName, instance);
			}
		}

		// Checked independently of the screen case, so one instance can land in both maps.
		if (instance instanceof Controller) {
			String controlBeanName = ModuleHelper.makeControlBeanName(modulePattern, className);
			// With module "/member" mapped to "/member", url pattern ".htm" and bean name
			// "/member/control/login", the key is "/member/login.htm".
			String mappingKey = ModuleHelper.makeUrlMappingKey(modulePattern, controlBeanName);

			// An empty key means no module value prefixes the bean name; such a controller is
			// dropped silently.
			if (mappingKey == null || "".equals(mappingKey) || controlBeanName == null || "".equals(controlBeanName)) {
				return;
			}
			
			modulePattern.getUrlMapping().put(mappingKey, instance);
		}

	}

}
