/*
 * Runs every test file named test_*.xml found in a directory tree, checking each plausi three
 * ways. For each test it parses the referenced EDT file into a meta plausi, generates Java sources
 * into a temporary directory, compiles them, and also generates a JavaScript version. The same
 * test then runs against the compiled class, the interpreter and the JavaScript performer. The
 * three results, or any error, go to a PlausiTestHandler. main validates the directories and
 * supplies a handler that prints to the console.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.codegen.java.CodegenFacade;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.ILParseException;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFactory;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * F&uuml;hrt alle Tests in einem bestimmten Verzeichnis aus.
 * Mit <code>-testdir</code> kann das Verzeichnis angegeben werden, in dem die Tests liegen. Wird nichts
 * angegeben, so wird im aktuellen Verzeichnis gesucht. Mit <code>-tempdir</code> kann ein Verzeichnis angegeben
 * werden, das f&uuml;rt tempor&auml;re Dateien (z.B. generierte Klassen und JavaScripte) verwendet wird. 
 * Wird kein Verzeichnis angegeben, so wird das Standard-Temp-Verzeichnis benutzt.     
 */
public class PlausiTestFacade {
	
	/** Parameter zum Setzen des Testverzeichnis */
	private static final String PARAM_TEST_DIR = "-testdir";

	/** Parameter zum Setzen des Temp-Verzeichnis */
	private static final String PARAM_TEMP_DIR = "-tempdir";

	public static void main(String[] args) throws IOException {
		String testDirName = null;
		String tempDirName = null;
		
		// Each flag takes the following argument as its value, and a flag in last position is
		// ignored. The index is not skipped past a value, so the value is itself checked as a
		// flag: for "-testdir -tempdir x" the test directory becomes "-tempdir" and the temp
		// directory "x".
		if (args != null && args.length > 1) {
			for (int i = 0; i < args.length - 1; i++) {
				if (args[i].equalsIgnoreCase(PARAM_TEST_DIR)) {
					testDirName = args[i + 1];
				} else if (args[i].equalsIgnoreCase(PARAM_TEMP_DIR)) {
					tempDirName = args[i + 1];
				}
			}
		}

		File testDir;
		// Without a test directory argument, the current working directory is searched.
		if (testDirName == null || testDirName.length() <= 0) {
			testDir = new File(".");
		} else {
			testDir = new File(testDirName);
		}

		if (!testDir.exists()) {
			System.err.println(new StringBuffer("Das Test-Verzeichnis ").append(testDir
					.getAbsolutePath()).append(" existiert nicht.").toString());
			// Exits at once, so the directory checks below never see a missing directory.
			System.exit(-1);
		}

		if (!testDir.isDirectory()) {
			System.err.println(new StringBuffer(String.valueOf(testDir.getAbsolutePath()))
					.append(" ist kein g\u00fcltiges Test-Verzeichnis.").toString());
			System.exit(-1);
		}

		File tempDir;
		if (tempDirName == null || tempDirName.length() <= 0) {
			// Falls back to the JVM's default temporary directory.
			tempDir = new File(System.getProperty("java.io.tmpdir"));
		} else {
			tempDir = new File(tempDirName);
		}

		if (!tempDir.exists()) {
			System.err.println(new StringBuffer("Das Temp-Verzeichnis ").append(tempDir
					.getAbsolutePath()).append(" existiert nicht.").toString());
			System.exit(-1);
		}

		if (!tempDir.isDirectory()) {
			System.err.println(new StringBuffer(String.valueOf(tempDir.getAbsolutePath())).append(
					" ist kein g\u00fcltiges Temp-Verzeichnis.").toString());
			System.exit(-1);
		}

		PlausiTestFacade plausiTestSuite = new PlausiTestFacade();

		// The anonymous handler only prints; whether a test passed is decided inside the three
		// results.
		plausiTestSuite.performTestsInDir(testDir, tempDir, new PlausiTestHandler() {

			public void testStarted(File testFile) {
				System.out.println(new StringBuffer("F\u00fchre Test ").append(testFile.getAbsolutePath())
						.append(" aus...").toString());
			}

			// Each of the three results is reported separately: a failure goes to stderr with its
			// full text, a success to stdout with its duration message.
			public void testFinished(PlausiTestResult executorResult, PlausiTestResult interpreterResult,
					PlausiTestResult javaScriptResult) {
				if (executorResult.isFailed()) {
					System.err.println("Java-PL-Test fehlgeschlagen:");
					System.err.println(executorResult);
				} else {
					System.out.print("Java-PL-Test erfolgreich. ");
					System.out.println(executorResult.getDurationMessage());
				}

				if (interpreterResult.isFailed()) {
					System.err.println("Interpreter-PL-Test fehlgeschlagen:");
					System.err.println(interpreterResult);
				} else {
					System.out.print("Interpreter-PL-Test erfolgreich. ");
					System.out.println(interpreterResult.getDurationMessage());
				}

				if (javaScriptResult.isFailed()) {
					System.err.println("JavaScript-PL-Test fehlgeschlagen:");
					System.err.println(javaScriptResult);
				} else {
					System.out.print("JavaScript-PL-Test erfolgreich. ");
					System.out.println(javaScriptResult.getDurationMessage());
				}

				System.out.println();
			}

			// Parse and code generation errors print their collected messages; any other throwable
			// prints only its stack trace.
			public void errorOccured(Throwable error) {
				if (error instanceof ILParseException) {
					System.err.println("Beim Parsen der EDT-Datei ist ein Fehler aufgetreten:");
					System.err.println(error.getMessage());
					error.printStackTrace();
				} else if (error instanceof SpecLangParseException) {
					System.err.println("Beim Parsen der EDT-Datei ist ein Fehler aufgetreten:");
					System.err.println(error.getMessage());
					System.err.println(((SpecLangParseException)error).messagesAsText());
				} else if (error instanceof CodegenException) {
					System.err.println("Bei der Code-Erzeugung sind Fehler/Warnungen aufgetreten:");
					System.err.println(error.getMessage());
					System.err.println(((CodegenException)error).errorsAsText());
					System.err.println(((CodegenException)error).warningsAsText());
				} else {
					error.printStackTrace();
				}
			}
		});
	}

	public void performTestsInDir(File dir, File tempDir, PlausiTestHandler handler) {
		// A directory named after the current millisecond keeps runs apart; an existing one is
		// refused rather than reused.
		File testTempDir = new File(tempDir, new StringBuffer("pltest").append(
				System.currentTimeMillis()).toString());
		if (testTempDir.exists()) {
			throw new RuntimeException(new StringBuffer("Das Verzeichnis ").append(
					testTempDir.getAbsolutePath()).append(" existiert bereits.").toString());
		} else {
			testTempDir.mkdir();
		}

		// The finally block removes the run's directory even when a test run throws.
		try {
			doPerformTestsInDir(dir, testTempDir, handler);
		} finally {
			delete(testTempDir);
		}
	}

	private void doPerformTestsInDir(File dir, File tempDir, PlausiTestHandler handler) {
		PlausiFactory plausiFactory = new PlausiFactory();

		// Subdirectories are searched recursively and all share the same temporary directory.
		File[] tests = dir.listFiles();
		for (int i = 0; i < tests.length; i++) {
			if (tests[i].isDirectory()) {
				doPerformTestsInDir(tests[i], tempDir, handler);
			} else {
				File testFile = tests[i];
				if (testFile.getName().startsWith("test_")
						&& testFile.getName().endsWith(".xml")) {
					try {
						handler.testStarted(testFile);

						PlausiTest test = new PlausiTest(testFile);

						// A relative plausi path is resolved against the folder of the test file,
						// not the working directory.
						File edtFile = new File(test.getPlausiFileName());
						if (!edtFile.isAbsolute()) {
							edtFile = new File(testFile.getParentFile(), test.getPlausiFileName());
						}

						MetaCustomPlausibilisierung metaPlausi = createMetaPlausi(edtFile);

						// Mapping classes are generated only when the test contains test cases
						// that need them.
						generateJava(metaPlausi, edtFile, tempDir, test.containsDsbMappingTestCase(),
								test.containsRawMappingTestCase());

						// Compilation must follow generation, because it picks up whatever .java
						// files lie in the generated package directory.
						compileJava(tempDir);

						File javaScriptPlausiFile = generateJavaScript(metaPlausi, tempDir);

						// The class loader points at the temp directory, so the classes just
						// compiled there are found under the escaped plausi name.
						PlausiInterface plausi = plausiFactory.createPlausi(
								StringHelper.getEscapedName(metaPlausi.getPLName()),
								new URLClassLoader(new URL[] {
									tempDir.toURI().toURL()}));

						PlausiTestResult executorResult = new PlausiTestExecutor().execute(plausi, test);
						PlausiTestResult interpreterResult = new PlausiTestInterpreter().execute(
								metaPlausi, test);
						PlausiTestResult javaScriptResult = new JavaScriptPlausiTestPerformer().execute(
								metaPlausi, javaScriptPlausiFile, test);

						handler.testFinished(executorResult, interpreterResult, javaScriptResult);
					} catch (Throwable e) {
						handler.errorOccured(e);
					} finally {
						// Removes the generated sources, classes and script so the next test
						// starts without leftovers; directories themselves stay.
						clear(tempDir);
					}
				}
			}
		}
	}

	/**
	 * The reader is closed in finally even if parsing fails. The file is read as ISO-8859-1, as
	 * PlausibilisierungXmlGenerator writes it.
	 */
	private MetaCustomPlausibilisierung createMetaPlausi(File file) throws Exception {
		MetaCustomPlausibilisierung plausi = null;
		InputStreamReader in = new InputStreamReader(new FileInputStream(file), "ISO-8859-1");

		try {
			IntermediateLanguageParser parser = new IntermediateLanguageParser();
			plausi = (MetaCustomPlausibilisierung)parser.parse(in);
		} finally {
			in.close();
		}

		return plausi;
	}

	private void generateJava(MetaCustomPlausibilisierung metaCustomPlausi, File file, File classesDir, boolean generateDsbMapping, boolean generateRawMapping)
			throws Exception {
		CodegenFacade generator = new CodegenFacade();
		generator.generate(metaCustomPlausi, classesDir.getAbsolutePath(), generateDsbMapping,
				generateRawMapping);
	}

	private void compileJava(File classesDir) throws Exception {
		// Turns the dotted generated package name into a relative path under the classes
		// directory.
		String packageDirName = "de.welmetia.plausi.generated".replaceAll("\\.", "/");
		File packageDir = new File(classesDir, packageDirName);
		
		File[] javaFiles = packageDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".java");
			}			
		});

		// Four fixed options followed by one source path per file; with two generated files the
		// array has six entries.
		String[] args = new String[4 + javaFiles.length];

		args[0] = "-d";
		args[1] = classesDir.getAbsolutePath();
		args[2] = "-classpath";
		args[3] = System.getProperty("java.class.path");

		for (int i = 0; i < javaFiles.length; i++) {
			args[4 + i] = javaFiles[i].getAbsolutePath();
		}

		// The JDK compiler is reached through reflection, so it must be on the runtime classpath.
		// If it is absent, the exception is reported through errorOccured.
		Class compilerClass = Class.forName("com.sun.tools.javac.Main");
		Method compileMethod = compilerClass
				.getDeclaredMethod("compile", new Class[] {args.getClass()});
		compileMethod.invoke(null, new Object[] {args});
	}

	private File generateJavaScript(MetaCustomPlausibilisierung metaCustomPlausi, File dir) throws Exception {
		// The script file name is fixed and lies in the temp directory, which is cleared after
		// each test.
		File javaScriptPlausiFile = new File(dir, "plausi.js");
		FileOutputStream out = new FileOutputStream(javaScriptPlausiFile);

		try {
			de.welmetia.pleditor.generator.codegen.js.CodegenFacade generator = 
				new de.welmetia.pleditor.generator.codegen.js.CodegenFacade();
			generator.generate(metaCustomPlausi, out);
		} finally {
			out.close();
		}

		return javaScriptPlausiFile;
	}

	/**
	 * Deletes depth-first, because File.delete does not remove a directory that still has
	 * contents.
	 */
	private void delete(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}
		}

		file.delete();
	}

	/**
	 * Unlike delete, removes only files and keeps the directory tree, including the given
	 * directory.
	 */
	private void clear(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				clear(files[i]);
			} else {
				files[i].delete();
			}
		}
	}
}
