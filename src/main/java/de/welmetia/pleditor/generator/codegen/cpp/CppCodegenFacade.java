/*
 * Batch driver and entry points for turning a parsed plausibilisation into C++. main processes
 * either every Plausi_*.xml file in a directory or a single given file. Each file is parsed,
 * semantically checked and then written as a .cpp file into the target directory. semanticCheck
 * checks the programs of each Themenbereich against that Themenbereich's scope, and the programs
 * of each Merkmal against a new child scope of the plausibilisation scope. generateCodeOnly builds
 * its own scopes and runs the reference and duplicate checks before handing everything to
 * CppPlausiCodeGenerator.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.analysis.ErhebungsTBReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.analysis.MaterialNamenPruefer;
import de.welmetia.pleditor.generator.codegen.semantic.SemanticCheck;
import de.welmetia.pleditor.generator.codegen.semantic.SemanticCheckResult;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.Hashtable;

public class CppCodegenFacade {

	public static void main(String[] args) {
		// Both a source and a target are required; with fewer than two arguments the process exits
		// with status -1 before touching any file.
		if (args == null || args.length < 2) {
			System.err.println("Das Quellverzeichnis und/oder das Zielverzeichnis wurde nicht angegeben.");
			System.err.println("Usage: CppCodegenFacade <Quellverzeichnis|Datei> <Zielverzeichnis>");
			System.exit(-1);
		}
		File[] files = null;
		
		File src = new File(args[0]);
		// A directory is filtered to names starting with Plausi_ and ending in .xml; any other
		// path is processed as a single file whatever its name.
		if (src.isDirectory()) {
			files = src.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if (name != null && name.startsWith("Plausi_") && name.endsWith(".xml"))
						return true;
					else
						return false;
				} 
			});
		}
		else {
			files =  new File[] {src};
		}
		// Every exception is caught inside the loop, so a failing file is reported and the next
		// file is still processed.
		for (int i=0; i<files.length; i++) {
			System.out.println(files[i].getName());
			// Drops the last four characters, the .xml extension for filtered files, e.g.
			// Plausi_A.xml gives Plausi_A and the output file Plausi_A.cpp.
			String plausiName = files[i].getName().substring(0, files[i].getName().length()-4);
			InputStreamReader reader = null;
			FileWriter writer = null;
			try {
				IntermediateLanguageParser parser = new IntermediateLanguageParser();
				// The input is decoded as ISO-8859-1, and the parse result is cast, so a root of
				// another type ends in a ClassCastException that the Throwable handler prints.
				reader = new InputStreamReader(new FileInputStream(files[i]), "ISO-8859-1");
				MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) parser.parse(reader);
				CppCodegenFacade codegen = new CppCodegenFacade();
				codegen.semanticCheck(plausi);
				// The output file is opened only after the semantic check passed, so a file
				// failing the check leaves no .cpp file behind.
				writer = new FileWriter(new File(args[1], plausiName + ".cpp"));
				codegen.generateCodeOnly(plausi, writer);
			}
			catch (CodegenException e) {
				// A CodegenException may carry both errors and warnings; each kind is printed
				// under its own heading.
				if (e.hasErrors()) {
					System.err.println("FEHLER BEI DER GENERIERUNG:");
					System.err.println(e.errorsAsText());
				}
				if (e.hasWarnings()) {
					System.err.println("WARNUNGEN BEI DER GENERIERUNG:");
					System.err.println(e.warningsAsText());
				}
			}
			catch (SpecLangParseException e) {
				System.err.println("FEHLER BEI DER GENERIERUNG:");
				System.err.println(e.messagesAsText());
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
			finally {
				// Reader and writer are closed in separate try blocks, so a failure closing the
				// reader still lets the writer be closed and flushed.
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						System.out.println("Die EDT-Datei konnte nicht geschlossen werden.");
						e.printStackTrace();
					}
				}
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception e) {
						System.out.println("Die C++-Datei konnte nicht geschlossen werden.");
						e.printStackTrace();
					}
				}
			}
		}
	}

	
	public void generate(MetaPlausibilisierung plausi, Writer out) throws CodegenException {
		generate(plausi, out, null, null);
	}

	/**
	 * Runs the check first, so a CodegenException from it aborts before anything is written to
	 * out.
	 */
	public void generate(MetaPlausibilisierung plausi, Writer out, TextResource textResource, String classNameSuffix) throws CodegenException {
		semanticCheck(plausi);
		generateCodeOnly(plausi, out, textResource, classNameSuffix);
	}


	/**
	 * Checks one program against a scope the caller supplies and returns the checker's result,
	 * instead of walking a whole plausibilisation.
	 */
	public SemanticCheckResult semanticCheck(MetaProgram prg, Scope scope) throws CodegenException {
		SemanticCheck scopeChecker = new SemanticCheck();
		scopeChecker.setErrorContext(prg.contextInfos());
		return scopeChecker.checkProgram(prg, scope);
	}

	public void semanticCheck(MetaPlausibilisierung plausi) throws CodegenException {
		// Filled by createPlausiScopes and read by the traverser below, keyed by Themenbereich
		// name.
		final Hashtable tbScopes = new Hashtable();
		final Scope plausiScope  = createPlausiScopes(plausi, tbScopes);
		
		plausi.accept(new Traverser() {
			private Scope prgScope = null;
			
			public void visitThemenbereich(MetaThemenbereich aTb) {
				// Selects the Themenbereich's scope before visiting its children, so every program
				// inside it is checked against that scope.
				prgScope = (Scope) tbScopes.get(aTb.getName());
				super.visitThemenbereich(aTb);
				assert prgScope != null : "kein Scope fuer Tb "+aTb.getName();
			}
			public void visitMerkmal(MetaMerkmal aMerkmal) {
				// Each Merkmal gets a new ScopeImpl with the plausibilisation scope as parent, so
				// its programs are checked in a scope of their own.
				prgScope = new ScopeImpl(plausiScope);
				super.visitMerkmal(aMerkmal);
			}

			public void visitProgram(MetaProgram aProgram) {
				// Relies on a Themenbereich or Merkmal having set prgScope first; a
				// CodegenException from the check propagates out of semanticCheck and stops the
				// traversal.
				assert prgScope != null : "kein Programm-Scope";
				try {
					SemanticCheck scopeChecker = new SemanticCheck();
					scopeChecker.setErrorContext(aProgram.contextInfos());
					scopeChecker.checkProgram(aProgram, prgScope);
				}
				catch (CodegenException exc) {
					throw exc;
				}
			}
			
		});
	}

	public void generateCodeOnly(MetaPlausibilisierung plausi, Writer out) throws CodegenException {
		generateCodeOnly(plausi, out, null, null);
	}

	public void generateCodeOnly(MetaPlausibilisierung plausi, Writer out, TextResource textResource, String classNameSuffix) throws CodegenException {
		// Builds its own scopes, so it does not depend on semanticCheck having run; the Erhebung
		// references and the duplicate material name check both run before any code is written.
		Hashtable tbScopes = new Hashtable();
		Scope plausiScope = createPlausiScopes(plausi, tbScopes);
		ErhebungsTBReferenceBuilder erhebungRefBuilder = new ErhebungsTBReferenceBuilder();
		erhebungRefBuilder.buildErhebungsTBReferences(plausi);
		MaterialNamenPruefer materialNamenPruefer = new MaterialNamenPruefer();
		materialNamenPruefer.checkForDuplicates(plausi);
		CppPlausiCodeGenerator codeGen = new CppPlausiCodeGenerator();
		codeGen.setOutput(out);
		codeGen.setTextResource(textResource);
		codeGen.setClassNameSuffix(classNameSuffix);
		// textResource and classNameSuffix are passed through as given; the two-argument overload
		// passes null for both.
		codeGen.setErrorContext(new DefaultMessageContext("Plausibilsierung " + plausi.getName()));
		codeGen.generate(plausi, plausiScope, tbScopes);
	}

	protected Scope createPlausiScopes(MetaPlausibilisierung plausi, Hashtable tbScopes) {
		// Fills tbScopes, which callers then look up by Themenbereich name, and returns the scope
		// used as parent for Merkmal scopes.
		TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
		return scopeBuilder.createScopes(plausi, tbScopes);
	}

}
