/* Stand-in for the UCA common XmlConfiguration (com.hp.uca.common.xml): reads an XML configuration,
   a file on disk or else a class-path resource, into its JAXB object class. No XSD validation. */
package com.hp.uca.common.xml;

import com.hp.uca.common.properties.exception.ConfigurationFileException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the XML configurations. Usage: {@link #setObjectClass(Class)}, optionally
 * {@link #setObjectFactory(Object)}, {@link #initialize(String, String)}, then {@link #refreshFromFile()}
 * whenever the configuration is to be (re)read; the result is {@link #getTheObject()}.
 * <p>
 * The XML name is first looked up as a file on disk, else as a class-path resource. Unmarshalling is strict:
 * an element or value that does not bind is an error.
 */
public class XmlConfiguration {

	private static final Logger LOG = LoggerFactory.getLogger(XmlConfiguration.class);

	private Class<?> objectClass;
	private Object objectFactory;
	private String xmlResource;
	private String xsdResource;
	private JAXBContext context;
	private Object theObject;

	public XmlConfiguration() {
	}

	/** Sets the JAXB class of the root element. */
	public void setObjectClass(Class<?> objectClass) {
		this.objectClass = objectClass;
	}

	/** Sets the JAXB {@code ObjectFactory} of the root's package (added to the JAXB context). */
	public void setObjectFactory(Object objectFactory) {
		this.objectFactory = objectFactory;
	}

	/**
	 * Names the configuration and checks that it can be read: the resource exists and unmarshals into the object
	 * class. Does not change the current object.
	 *
	 * @param xmlResource file path or class-path resource of the XML
	 * @param xsdResource name of the schema (kept only; no validation is done)
	 * @throws ConfigurationFileException when the resource is absent or malformed; the configuration then stays
	 *         uninitialized and {@link #refreshFromFile()} keeps the current object
	 */
	public void initialize(String xmlResource, String xsdResource) throws ConfigurationFileException {
		this.context = null;
		this.xmlResource = xmlResource;
		this.xsdResource = xsdResource;
		if (objectClass == null) {
			throw new ConfigurationFileException("No object class set before initializing " + xmlResource);
		}
		JAXBContext ctx;
		try {
			ctx = objectFactory == null ? JAXBContext.newInstance(objectClass)
					: JAXBContext.newInstance(objectClass, objectFactory.getClass());
		} catch (JAXBException e) {
			throw new ConfigurationFileException("Cannot bind class " + objectClass.getName(), e);
		}
		unmarshal(ctx, locate());
		this.context = ctx;
		LOG.debug("Configuration [{}] initialized for {}", xmlResource, objectClass.getSimpleName());
	}

	/**
	 * Reads the configuration again and makes it the current object. When {@link #initialize(String, String)} did
	 * not succeed there is nothing to read: the current object is kept (warning).
	 *
	 * @throws ConfigurationFileException when the resource is now absent or malformed (the current object is kept)
	 */
	public void refreshFromFile() throws ConfigurationFileException {
		if (context == null) {
			LOG.warn("Configuration [{}] not initialized, keeping the current configuration", xmlResource);
			return;
		}
		theObject = unmarshal(context, locate());
		LOG.info("Configuration [{}] loaded into {}", xmlResource, objectClass.getSimpleName());
	}

	/** @return the current configuration object (null before any load or set) */
	public Object getTheObject() {
		return theObject;
	}

	/** Replaces the current configuration object. */
	public void setTheObject(Object theObject) {
		this.theObject = theObject;
	}

	private URL locate() throws ConfigurationFileException {
		if (xmlResource == null || xmlResource.isEmpty()) {
			throw new ConfigurationFileException("No configuration resource named");
		}
		File file = new File(xmlResource);
		if (file.isFile()) {
			try {
				return file.toURI().toURL();
			} catch (MalformedURLException e) {
				throw new ConfigurationFileException("Bad configuration file path " + xmlResource, e);
			}
		}
		String name = xmlResource.startsWith("/") ? xmlResource.substring(1) : xmlResource;
		URL url = null;
		ClassLoader owner = objectClass.getClassLoader();
		if (owner != null) {
			url = owner.getResource(name);
		}
		ClassLoader threadLoader = Thread.currentThread().getContextClassLoader();
		if (url == null && threadLoader != null) {
			url = threadLoader.getResource(name);
		}
		if (url == null) {
			throw new ConfigurationFileException(
					"Configuration [" + xmlResource + "] found neither on disk nor on the class path");
		}
		return url;
	}

	private Object unmarshal(JAXBContext ctx, URL url) throws ConfigurationFileException {
		Object result;
		try {
			Unmarshaller unmarshaller = ctx.createUnmarshaller();
			unmarshaller.setEventHandler(event -> {
				if (event.getSeverity() == ValidationEvent.WARNING) {
					LOG.warn("{}: {}", url, event.getMessage());
					return true;
				}
				return false;
			});
			result = unmarshaller.unmarshal(url);
		} catch (JAXBException e) {
			Throwable cause = e.getLinkedException() != null ? e.getLinkedException() : e;
			throw new ConfigurationFileException("Malformed configuration " + url + ": " + describe(e), cause);
		}
		if (!objectClass.isInstance(result)) {
			throw new ConfigurationFileException("Configuration " + url + " holds a "
					+ (result == null ? "null" : result.getClass().getName()) + ", not a " + objectClass.getName());
		}
		return result;
	}

	private static String describe(JAXBException e) {
		if (e.getMessage() != null) {
			return e.getMessage();
		}
		return e.getLinkedException() != null ? String.valueOf(e.getLinkedException().getMessage()) : e.toString();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + xmlResource + (xsdResource == null ? "" : ", " + xsdResource) + "]";
	}
}
