/* Stand-in for the UCA common Callback (com.hp.uca.common.callback): a method, its target and its
   arguments, invoked by the engine when a callback watchdog expires. */
package com.hp.uca.common.callback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A deferred method call: {@link #invoke()} calls {@code method} on {@code target} (null for a static method)
 * with {@code args}.
 */
public class Callback {

	private final Method method;
	private final Object target;
	private final Object[] args;

	/**
	 * @param method the method to call
	 * @param target the object to call it on, null for a static method
	 * @param args the arguments (may be null for none)
	 */
	public Callback(Method method, Object target, Object[] args) {
		if (method == null) {
			throw new IllegalArgumentException("Callback needs a method");
		}
		this.method = method;
		this.target = target;
		this.args = args == null ? new Object[0] : args.clone();
	}

	/**
	 * Calls the method.
	 *
	 * @return what the method returned (null for void)
	 * @throws Exception the exception thrown by the method itself, or a reflection error
	 */
	public Object invoke() throws Exception {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw e;
		}
	}

	@Override
	public String toString() {
		return "Callback[" + method.getDeclaringClass().getSimpleName() + "." + method.getName()
				+ Arrays.toString(args) + (target == null ? "" : " on " + target) + "]";
	}
}
