/* Stand-in for the mediation web-service ActionRequest (com.hp.uca.mediation.action.jaxws): only its
   nested Command, one name/value parameter of an action request. */
package com.hp.uca.mediation.action.jaxws;

/**
 * Request sent to the action mediation; here only the holder of {@link Command}.
 */
public class ActionRequest {

	/**
	 * One parameter of an action request.
	 */
	public static class Command {

		private String name;
		private String value;

		public Command() {
		}

		public Command(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return name + "=" + value;
		}
	}
}
