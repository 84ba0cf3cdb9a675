package de.welmetia.pleditor.generator.runtime.test;

import java.io.File;

/**
 * Wenn die <code>PlausiTestFacade</code> jedes einzelnen Test durchf&uuml;ht, so macht sie dabei bestimmte
 * Handler-Callbacks. 
 */
public interface PlausiTestHandler {

	/**
	 * Wird nach dem Start beim einzelnen Test aufgerufen.
	 */
	public void testStarted(File testFile);

	/**
	 * Wird nach Ende beim einzelnen Test aufgerufen:
	 * Das Testergebnis wird &uuml;bergeben.
	 */
	public void testFinished(PlausiTestResult executorResult, PlausiTestResult interpreterResult,
			PlausiTestResult javaScriptResult);

	/**
	 * Wenn ein Fehler w&auml;hrend des Tests auftritt, so wird er &uuml;bergeben.
	 */
	public void errorOccured(Throwable error);
}
