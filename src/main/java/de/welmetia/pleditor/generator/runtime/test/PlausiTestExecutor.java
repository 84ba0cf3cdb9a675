package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.runtime.plausi.PlausiFactory;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;

import java.util.Iterator;

/**
 * F&uuml;hrt einen Plausi-Test aus.
 */
public class PlausiTestExecutor {

	/**
	 * Runs all test cases in order into one shared result. The duration is the wall-clock time in
	 * milliseconds of the whole loop.
	 */
	public PlausiTestResult execute(PlausiInterface plausi, PlausiTest test) {
		PlausiTestResult result = new PlausiTestResult(test);

		long currentTimeMillis = System.currentTimeMillis();

		Iterator iter = test.getTestCases();
		while (iter.hasNext()) {
			((PlausiTestCase)iter.next()).execute(plausi, result);
		}

		result.setDuration(System.currentTimeMillis() - currentTimeMillis);

		return result;
	}

	/**
	 * F&uuml;hrt einzelnen Testfall aus
	 */
	public PlausiTestResult execute(PlausiInterface plausi, PlausiTest test, PlausiTestCase testCase) {
		PlausiTestResult result = new PlausiTestResult(test);

		long currentTimeMillis = System.currentTimeMillis();

		testCase.execute(plausi, result);

		result.setDuration(System.currentTimeMillis() - currentTimeMillis);

		return result;
	}

	/**
	 * F&uuml;rt einen Plausi-Test aus. Mit -n wird der Name der Plausi angegeben. -p gibt das Package an, in
	 * dem die Plausi liegt. -s gibt den Klassensuffix der Plausi an. Mit -t wird die XML-Datei angegeben, 
	 * die den auszuf&uuml;renden Plausi-Test enth&auml;lt. Mit -c kann der Namen eines speziellen im Test
	 * enthaltenen Testfalles angegeben werden, der nur ausgef&uuml;hrt wird. 
	 */
	public static void main(String[] args) {
		String plausiName = null;
		String plausiPackage = null;
		String plausiClassNameSuffix = null;
		String plausiTestFileName = null;
		String plausiTestCaseName = null;

		if (args != null && args.length > 0) {
			// The loop stops before the last argument, so a flag without a following value is
			// ignored. Unknown tokens are skipped, and a repeated flag keeps its last value.
			for (int i = 0; i < args.length - 1; i++) {
				if (args[i].equalsIgnoreCase("-n")) {
					i++;
					plausiName = args[i];
				} else if (args[i].equalsIgnoreCase("-p")) {
					i++;
					plausiPackage = args[i];
				} else if (args[i].equalsIgnoreCase("-s")) {
					i++;
					plausiClassNameSuffix = args[i];
				} else if (args[i].equalsIgnoreCase("-t")) {
					i++;
					plausiTestFileName = args[i];
				} else if (args[i].equalsIgnoreCase("-c")) {
					i++;
					plausiTestCaseName = args[i];
				}
			}
		}

		int exitCode;

		// -n and -t are required. Without -p the factory keeps its own package, and -s is passed
		// on even when null.
		if (plausiName != null && plausiName.length() > 0 && plausiTestFileName != null && plausiTestFileName.length() > 0) {
			PlausiFactory plausiFactory = new PlausiFactory();
			if (plausiPackage != null && plausiPackage.length() > 0) {
				plausiFactory.setPlausiPackage(plausiPackage);
			}
			PlausiInterface plausi = plausiFactory.createPlausi(plausiName, plausiClassNameSuffix);
			if (plausi != null) {
				try {
					PlausiTest test = new PlausiTest(plausiTestFileName);

					// Prüfe ob nur speziellen Testfall ausgeführt werden soll
					if (plausiTestCaseName != null && plausiTestCaseName.length() > 0) {
						PlausiTestCase testCase = test.getTestCase(plausiTestCaseName);
						if (testCase != null) {
							System.out
									.print(new PlausiTestExecutor().execute(plausi, test, testCase));
							// The exit code is 0 even if test cases failed. It only reports
							// whether the test could be run.
							exitCode = 0;
						} else {
							System.err.println(new StringBuffer("Der Testfall <").append(plausiTestCaseName)
											.append("> wurde im Plausi-Test <").append(plausiTestFileName).append(
													"> nicht gefunden.").toString());
							exitCode = -1;
						}
					} else {
						// Führe kompletten Test aus
						System.out.print(new PlausiTestExecutor().execute(plausi, test));
						exitCode = 0;
					}
				} catch (Exception e) {
					System.err.println(new StringBuffer("Der Plausi-Test <").append(plausiTestFileName).append(
							"> konnte nicht geladen werden.").toString());
					e.printStackTrace();
					exitCode = -1;
				}
			} else {
				System.err.println(new StringBuffer("Die Plausi <").append(plausiName).append(
						"> konnte nicht geladen werden.").toString());
				exitCode = -1;
			}
		} else {
			System.err.println("Falsche oder fehlende Aufrufparameter.");
			System.err
					.println("Aufruf: PlausiTestExecutor -n <Name der PL> -t <Testdatei> [-p <Package> -s <Suffix beim Klassennamen>] [-c <Testfall>]");
			exitCode = -1;
		}

		System.exit(exitCode);
	}
}
