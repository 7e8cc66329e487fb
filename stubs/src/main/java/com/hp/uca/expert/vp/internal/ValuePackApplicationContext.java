/* Stand-in for the UCA Expert engine's ValuePackApplicationContext (com.hp.uca.expert.vp.internal): the bean
   context of a value pack, here a Spring ClassPathXmlApplicationContext built from the value pack's bean file. */
package com.hp.uca.expert.vp.internal;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The value pack's beans. The bean file declares {@code <context:annotation-config/>} for {@code @PostConstruct}.
 */
public class ValuePackApplicationContext {

	private final ClassPathXmlApplicationContext context;

	/**
	 * Loads and refreshes the bean file.
	 *
	 * @param beanFileClasspathResource the classpath resource of the bean file
	 */
	public ValuePackApplicationContext(String beanFileClasspathResource) {
		this.context = new ClassPathXmlApplicationContext(beanFileClasspathResource);
	}

	/** @return the bean of that name, null when absent */
	public Object getBean(String name) {
		return context.containsBean(name) ? context.getBean(name) : null;
	}

	/** @return the class loader of the value pack's classes */
	public ClassLoader getCl() {
		ClassLoader cl = context.getClassLoader();
		return cl != null ? cl : ValuePackApplicationContext.class.getClassLoader();
	}
}
