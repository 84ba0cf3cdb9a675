/*
 * Command-line entry point: reads the XML file named in the first argument, parses it into a
 * MetaPlausibilisierung and passes it with the output directory from the second argument to
 * CodegenFacade. Each failure class is reported on standard error and mapped to its own exit code:
 * 1 for wrong usage, 2 to 6 for the caught exception types, and 0 on success.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.parser.ILParseException;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.parser.ResolveException;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Ruft den Codegenerator fuer eine XML-Datei auf und gibt die
 * Fehlerdiagnosen aus.
 */
public class JavaGenerator {

	public static void main(String[] args) throws Exception {
		int errorCode = 0;
		// With fewer than two arguments the program exits with code 1 before touching any file.
		if (args.length < 2) {
			System.err.println("usage: JavaGenerator: xml-filename output-dir");
			errorCode = 1;
			System.exit(errorCode);
		}
		try {
			String quellDateiName = args[0];
			String ausgabeDirName = args[1];

			IntermediateLanguageParser parser = new IntermediateLanguageParser();
			// The bytes are decoded as ISO-8859-1 before the parser sees them.
			InputStreamReader fin = new InputStreamReader(new FileInputStream(quellDateiName), "ISO-8859-1");
			MetaPlausibilisierung plausi;
			try {
				plausi = (MetaPlausibilisierung) parser.parse(fin);
			} finally {
				// Closes the reader whether or not parsing throws.
				fin.close();
			}

			CodegenFacade codeGen = new CodegenFacade();
			codeGen.generate(plausi, ausgabeDirName);
		} catch (SpecLangParseException exc) {
			System.err.println("Fehler beim Parsen:");
			System.err.println(exc.getMessage());
			System.err.println(exc.messagesAsText());
			errorCode = 2;
		} catch (ResolveException exc) {
			System.err.println("Fehlerhafte Referenzen:");
			System.err.println(exc.getMessage());
			errorCode = 3;
		} catch (CodegenException exc) {
			System.err.println("Fehler bei der Pruefung:");
			String warnings = exc.warningsAsText();
			String errors = exc.errorsAsText();
			System.err.println(exc.getMessage());
			System.err.println("Fehler:");
			System.err.println(errors);
			System.err.println("Warnungen:");
			System.err.println(warnings);
			errorCode = 4;
		}
		catch (ILParseException exc) {
			System.err.println("Fehlerhafter Aufbau der Elemente:");
			System.err.println(exc.getMessage());
			errorCode = 5;
		}			
		catch (Exception exc) {
			System.err.println("Fehler:");
			exc.printStackTrace();
			errorCode = 6;
		}
		// Reached on success with code 0, or with the code set by the handler that ran.
		System.exit(errorCode);
	}

}
