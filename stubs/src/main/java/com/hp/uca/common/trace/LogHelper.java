/* Stand-in for the UCA common LogHelper (com.hp.uca.common.trace): trace lines for method entry/exit
   and the "error + stack at debug" pattern, written onto slf4j. */
package com.hp.uca.common.trace;

import org.slf4j.Logger;

/**
 * Static helpers writing uniform trace lines ("enter name [arg]", "exit name [arg]", "method name [arg]").
 */
public final class LogHelper {

	private static final String ENTER = "enter ";
	private static final String EXIT = "exit ";
	private static final String METHOD = "method ";

	private LogHelper() {
	}

	/** Traces the entry of a method. */
	public static void enter(Logger log, String methodName) {
		trace(log, ENTER, methodName, null);
	}

	/** Traces the entry of a method with a detail. */
	public static void enter(Logger log, String methodName, String detail) {
		trace(log, ENTER, methodName, detail);
	}

	/** Traces the exit of a method. */
	public static void exit(Logger log, String methodName) {
		trace(log, EXIT, methodName, null);
	}

	/** Traces the exit of a method with a detail (e.g. the result). */
	public static void exit(Logger log, String methodName, String detail) {
		trace(log, EXIT, methodName, detail);
	}

	/** Traces a step inside a method. */
	public static void method(Logger log, String methodName) {
		trace(log, METHOD, methodName, null);
	}

	/** Traces a step inside a method with a detail. */
	public static void method(Logger log, String methodName, String detail) {
		trace(log, METHOD, methodName, detail);
	}

	/**
	 * Logs the message (and the exception's own text) at error level, and the stack trace at debug level.
	 */
	public static void logErrorDebug(Logger log, String message, Throwable throwable) {
		if (throwable == null) {
			log.error(message);
			return;
		}
		log.error("{} ({})", message, throwable.toString());
		if (log.isDebugEnabled()) {
			log.debug(message, throwable);
		}
	}

	private static void trace(Logger log, String kind, String methodName, String detail) {
		if (!log.isTraceEnabled()) {
			return;
		}
		if (detail == null) {
			log.trace(kind + methodName);
		} else {
			log.trace(kind + methodName + " [" + detail + "]");
		}
	}
}
