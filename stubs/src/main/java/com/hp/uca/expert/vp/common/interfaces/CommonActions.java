/* Stand-in for the value-pack library's CommonActions (com.hp.uca.expert.vp.common.interfaces): the kinds of
 * actions on alarms and the key/value commands they carry. */
package com.hp.uca.expert.vp.common.interfaces;

/**
 * Types shared by the action factories.
 */
public interface CommonActions {

	/**
	 * The kind of an action on an alarm, with the alarm-source directive it becomes (command "directiveName").
	 */
	enum ActionReference {
		CREATE("CREATE"),
		TERMINATE("TERMINATE"),
		HANDLE("HANDLE"),
		RELEASE("RELEASE"),
		CLOSE("CLOSE"),
		CLEAR("CLEAR"),
		DELETE("DELETE"),
		SETATTR("SET"),
		ACK("ACKNOWLEDGE"),
		UNACK("UNACKNOWLEDGE"),
		GROUP("GROUP"),
		UNGROUP("UNGROUP"),
		SETHISTORY("SETHISTORY");

		private final String directive;

		ActionReference(String directive) {
			this.directive = directive;
		}

		/** @return the directive name sent to the alarm source */
		public String directive() {
			return directive;
		}
	}

	/**
	 * An immutable command: name and value.
	 */
	class KV {
		private final String key;
		private final String value;

		public KV(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return key + "=" + value;
		}
	}
}
