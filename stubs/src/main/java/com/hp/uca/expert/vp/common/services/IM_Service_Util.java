/* Stand-in for the value-pack library's IM_Service_Util (com.hp.uca.expert.vp.common.services): string and
 * resource helpers. */
package com.hp.uca.expert.vp.common.services;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Small helpers.
 */
public class IM_Service_Util {

	protected IM_Service_Util() {
		// static helpers
	}

	/**
	 * @param s the text
	 * @param begin the opening delimiter
	 * @param end the closing delimiter
	 * @return the text between the first {@code begin} and the following {@code end}, or null when one is missing
	 */
	public static String extractSubString(String s, String begin, String end) {
		if (s == null || begin == null || end == null) {
			return null;
		}
		int b = s.indexOf(begin);
		if (b < 0) {
			return null;
		}
		b += begin.length();
		int e = s.indexOf(end, b);
		return e < 0 ? null : s.substring(b, e);
	}

	/**
	 * @param name a class-path resource name or a file path
	 * @return the file of the class-path resource when it is one, else {@code new File(name)}
	 */
	public static File fileFromResourceName(String name) {
		URL url = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader().getResource(name) : null;
		if (url == null) {
			url = IM_Service_Util.class.getClassLoader().getResource(name);
		}
		if (url != null && "file".equals(url.getProtocol())) {
			try {
				return new File(url.toURI());
			} catch (URISyntaxException e) {
				return new File(url.getPath());
			}
		}
		return new File(name);
	}
}
