/*
 * Runs the documentation generator end to end: one intermediate-language XML file is read as
 * ISO-8859-1 and parsed into a MetaPlausibilisierung, the facade runs its semantic check, and then
 * nine XML files are written under one common output stem. Each output Writer comes from
 * neueDatei, is filled by exactly one DokugenFacade call and is closed before the next one is
 * opened. A FileNotFoundException prints a note naming the source file plus the exception message.
 * Any other exception prints its class and stack trace. In both cases main returns normally.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class DocTest
 {

	/**
	 * Test des Generators.
	 */
	public static void main(String[] args)
	{
		System.out.println("### DocTest.main ###");
		String quellDateiName = 
			"/home/user/doku/in/Plausi_Baugewerbe2002b.xml";
		String zielDateiRumpf = "/home/user/doku/out/Plausi_Baugewerbe2002b";

		IntermediateLanguageParser parser = new IntermediateLanguageParser();
        parser.setTbFelderMuessenReferenzHaben(false);
        
        try
        {
        	
        	InputStreamReader fin = new InputStreamReader(new FileInputStream(quellDateiName), "ISO-8859-1");
        	// The reader must decode ISO-8859-1 because the input file is opened with that
        	// charset, not the platform default.
        	MetaPlausibilisierung plausi = (MetaPlausibilisierung) parser.parse(fin);
        	fin.close();

            
			DokugenFacade dokuGen = new DokugenFacade();
			
			boolean ersetzeTBFeldNamen = true;
			
			// The semantic check runs once, before any output is generated. The same plausi object
			// is then handed to every generator call below.
			dokuGen.semanticCheck(plausi);

			// An empty array is passed, so getAndPrintClassificationDocOnly receives no entries.
			String[] merkmale = new String[] {};
			
			// This one id is shared by the flow, check doc and check order calls.
			String einAblauf = "1498";

			Writer codeOut = neueDatei(zielDateiRumpf + "_StatVarAnalysis_OUT.xml");
			dokuGen.getAndPrintStatVarAnalysisOnly(plausi, ersetzeTBFeldNamen, codeOut);
			// close flushes the OutputStreamWriter's buffered characters. Without it, the tail of
			// the output file could be lost.
			codeOut.close();

			codeOut = neueDatei(zielDateiRumpf + "_FieldAnalysis_OUT.xml");
			dokuGen.getAndPrintFieldAnalysisOnly(plausi, ersetzeTBFeldNamen, codeOut);
			codeOut.close();

			codeOut = neueDatei(zielDateiRumpf + "_CheckAnalysis_OUT.xml");
			dokuGen.getAndPrintCheckAnalysisOnly(plausi, ersetzeTBFeldNamen, codeOut);
			codeOut.close();

			codeOut = neueDatei(zielDateiRumpf + "_AnnotationAnalysis_OUT.xml");
			dokuGen.getAndPrintAnnotationAnalysisOnly(plausi, ersetzeTBFeldNamen, codeOut);
			codeOut.close();
            
            codeOut = neueDatei(zielDateiRumpf + "_DataSetTypeDoc_OUT.xml");
            dokuGen.getAndPrintDataSetTypeDocOnly(plausi, ersetzeTBFeldNamen, codeOut);
            codeOut.close();

			codeOut = neueDatei(zielDateiRumpf + "_ClassificationDoc_OUT.xml");
			dokuGen.getAndPrintClassificationDocOnly(plausi, ersetzeTBFeldNamen, codeOut, merkmale);
			codeOut.close();

			codeOut = neueDatei(zielDateiRumpf + "_FlowDoc_OUT.xml");
			dokuGen.getAndPrintFlowDocOnly(plausi, ersetzeTBFeldNamen, codeOut, einAblauf);
			codeOut.close();

			codeOut = neueDatei(zielDateiRumpf + "_CheckDoc_OUT.xml");
			dokuGen.getAndPrintCheckDocOnly(plausi, ersetzeTBFeldNamen, codeOut, einAblauf);
			codeOut.close();
			
			codeOut = neueDatei(zielDateiRumpf + "_CheckOrder_OUT.xml");
			dokuGen.getAndPrintCheckOrderOnly(plausi, ersetzeTBFeldNamen, codeOut, einAblauf);
			codeOut.close();
			
			codeOut = neueDatei(zielDateiRumpf + "_StatVarDoc_OUT.xml");
			dokuGen.getAndPrintStatVarDocOnly(plausi, ersetzeTBFeldNamen, codeOut);
			codeOut.close();
	
        }
        catch (FileNotFoundException exc)
        {
			System.out.println(
				"Datei " + quellDateiName + " nicht auffindbar");
			System.out.println(exc.getMessage());
        }
        catch (Exception exc)
        {
			// A SpecLangParseException only gets one extra line of output here. After that it is
			// handled like every other exception.
			if (exc instanceof SpecLangParseException) 
			{
				System.out.println("exc instanceof " + 
						"de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException ");
			}				
				
			System.out.println("exc.getClass(): " + exc.getClass() );
			exc.printStackTrace();
        }

        return ;
	}

	/**
	 * Die Dokumente deklarieren ISO-8859-1 und werden daher in dieser Kodierung geschrieben.
	 */
	private static Writer neueDatei(String dateiName) throws IOException {
		return new OutputStreamWriter(new FileOutputStream(dateiName), "ISO-8859-1");
	}

}
