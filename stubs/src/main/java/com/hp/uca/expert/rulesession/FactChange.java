/* Stand-in for the change notifications of the UCA Expert engine's rule session (com.hp.uca.expert.rulesession):
   what happened to a fact, queued by the session and handed to the rules. */
package com.hp.uca.expert.rulesession;

/**
 * One change of a fact of the rule session.
 */
public class FactChange {

	/** What happened to the fact. */
	public enum Kind {
		INSERTED,
		UPDATED,
		RETRACTED,
		/** An object watchdog of the fact became due: the fact is updated with this kind. */
		EXPIRED
	}

	private final Kind kind;
	private final Object fact;

	public FactChange(Kind kind, Object fact) {
		this.kind = kind;
		this.fact = fact;
	}

	public Kind getKind() {
		return kind;
	}

	public Object getFact() {
		return fact;
	}

	@Override
	public String toString() {
		return kind + " " + fact;
	}
}
