package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;

import java.io.File;
import java.util.Iterator;

/**
 * F&uuml;hrt einen Plausi-Test mit dem generierten JavaScript-Code einer Plausi aus.
 */
public class JavaScriptPlausiTestPerformer {

	/**
	 * F&uuml;hrt alle Testf&auml;lle des Tests mit dem JavaScript in <code>javaScriptPlausiFile</code> aus.
	 * Die Dauer ist die Zeit aller Testf&auml;lle in Millisekunden.
	 */
	public PlausiTestResult execute(MetaCustomPlausibilisierung plausi, File javaScriptPlausiFile, PlausiTest test) {
		PlausiTestResult result = new PlausiTestResult(test);

		long currentTimeMillis = System.currentTimeMillis();

		Iterator iter = test.getTestCases();
		while (iter.hasNext()) {
			((PlausiTestCase)iter.next()).performJavaScript(plausi, javaScriptPlausiFile, result);
		}

		result.setDuration(System.currentTimeMillis() - currentTimeMillis);

		return result;
	}
}
