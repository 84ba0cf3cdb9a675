package de.welmetia.pleditor.generator.runtime;

/**
 * wird geworfen, wenn eine ABBRUCH-Anweisung die umgebende Schleife
 * beendet. Die Schleife faengt die Exception.
 */
public class BreakStatementException extends java.lang.RuntimeException {

	public BreakStatementException() {
		super();
	}
}
