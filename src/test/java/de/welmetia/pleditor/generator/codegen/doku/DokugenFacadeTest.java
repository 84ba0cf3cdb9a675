/*
 * Parses the example plausibility once per test and runs the facade's semantic check on it. Each
 * test then asks DokugenFacade for separate documentation outputs, each written into its own
 * StringWriter. The assertions are substring matches on the produced XML, so they pin element
 * names, ids and texts from the example file but not layout. The second test passes an unknown
 * flow id and expects a CodegenException that names it.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.FileReader;
import java.io.StringWriter;

import org.junit.Before;
import org.junit.Test;

/**
 * Dokumentation der Beispiel-Plausi ueber DokugenFacade, wie DocTest sie aufruft.
 */
public class DokugenFacadeTest {

	private MetaPlausibilisierung plausi;
	/**
	 * JUnit 4 builds a new test instance for each test method, so each test gets a fresh facade
	 * and a freshly parsed and checked plausi from setUp.
	 */
	private DokugenFacade facade = new DokugenFacade();

	@Before
	public void setUp() throws Exception {
		IntermediateLanguageParser parser = new IntermediateLanguageParser();
		parser.setTbFelderMuessenReferenzHaben(false);
		FileReader in = new FileReader("examples/Plausi_Beispiel.xml");
		plausi = (MetaPlausibilisierung) parser.parse(in);
		in.close();
		// Every documentation call in the tests runs after this check, on the same parsed model.
		facade.semanticCheck(plausi);
	}

	@Test
	public void dokumentiertPruefungenFelderMerkmaleUndAblauf() throws Exception {
		// The cast reaches standardAblauf, and that flow's id selects which flow the check
		// documentation covers.
		MetaPLAblauf ablauf = ((MetaCustomPlausibilisierung) plausi).standardAblauf();
		StringWriter checkDoc = new StringWriter();
		// The flag is false here and true in the three calls below; only this output is asserted
		// to end with the closing documentation element followed by a newline.
		facade.getAndPrintCheckDocOnly(plausi, false, checkDoc, ablauf.getId());
		StringWriter analyse = new StringWriter();
		facade.getAndPrintAllAnalysisOnly(plausi, true, analyse);
		StringWriter statVarDoc = new StringWriter();
		facade.getAndPrintStatVarDocOnly(plausi, true, statVarDoc);
		StringWriter classiDoc = new StringWriter();
		// Only statistic variable M1 is requested; the assertion below expects its entry, named
		// Geschlecht, with code 2.
		facade.getAndPrintClassificationDocOnly(plausi, true, classiDoc, new String[] {"M1"});

		assertTrue(checkDoc.toString(), checkDoc.toString().contains("<doc:checkKey>P2</doc:checkKey>")
				&& checkDoc.toString().contains("<doc:errorTextShort>Geschlecht fehlt</doc:errorTextShort>")
				&& checkDoc.toString().endsWith("</doc:documentation>\n"));
		assertTrue(analyse.toString(), analyse.toString().contains("name=\"Person.alter\" id=\"F3\" type=\"field\"")
				&& analyse.toString().contains("<doc:statisticVariableType>Kategorie</doc:statisticVariableType>"));
		assertTrue(statVarDoc.toString(), statVarDoc.toString().contains("name=\"Person.geschlecht\" id=\"F2\""));
		assertTrue(classiDoc.toString(), classiDoc.toString().contains("<doc:code>2</doc:code>")
				&& classiDoc.toString().contains("name=\"Geschlecht\" id=\"M1\" type=\"statisticVariable\""));
	}

	@Test
	public void unbekannterAblaufWirdGemeldet() {
		try {
			// The example defines no flow with this id, so the call must throw; reaching fail
			// means nothing was reported.
			facade.getAndPrintFlowDocOnly(plausi, false, new StringWriter(), "gibt-es-nicht");
			fail("CodegenException erwartet");
		} catch (CodegenException exc) {
			// errorsAsText serves both as the failure message and as the text that must name the
			// unknown id.
			assertTrue(exc.errorsAsText(), exc.errorsAsText().contains("gibt-es-nicht"));
		}
	}
}
