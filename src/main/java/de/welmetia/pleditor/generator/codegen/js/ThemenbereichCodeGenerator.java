/*
 * Emits JavaScript for one topic, but only when the topic is referenced by an Erhebung. Its
 * checks, procedures and functions are each generated by a separate ProgramCodeGenerator that
 * writes to the shared output at the current indent. After its program, each check also gets an
 * err_ function that builds a PlausiError with type, texts, field path and id. Each text comes
 * either from a generated text program or from the escaped text resource. generate stores the
 * scope in a field that every visit method passes on to nested generators, and it is synchronized.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

public class ThemenbereichCodeGenerator extends JavaScriptCodeGenerator
{
	private Scope scope;

	/**
	 * The scope field is replaced on each call and read by all visit methods during this
	 * traversal.
	 */
	public synchronized void generate(CodegenContext context, MetaThemenbereich meta,
			Scope tbScope)
	{
		setCodegenContext(context);
		scope = tbScope;
		meta.accept(this);
		out.flush();
		checkForErrors();
	}

	public void visitThemenbereich(MetaThemenbereich tb)
	{
		// Unreferenced topics produce no output. Otherwise the visits run in this fixed order:
		// checks, then procedures, then functions, which fixes the order of the emitted code.
		if (((MetaCustomThemenbereich)tb).referencedByErhebung())
		{
			visitElements(tb.getPruefungen());
			visitElements(tb.getAblaeufe());
			visitElements(tb.getFunktionen());
		}
	}

	public void visitPLPruefung(MetaPLPruefung aPruefung)
	{
		MetaCustomPruefung pruefung = (MetaCustomPruefung)aPruefung;

		// This writes into the same output at the current indent, so the check's program appears
		// directly before its err_ function.
		ProgramCodeGenerator codeGen = new ProgramCodeGenerator();
		codeGen.setOutput(out);
		codeGen.setIndentLevel(indentLevel());
		codeGen.setErrorContext(new ElementMessageContext(1,
                pruefung.getId(), pruefung.getName()));
        // The flag is set only around the specification program and cleared afterwards, so the
        // error-text generators below and later generators on the shared context run without it.
        context.putContextInfo("programPerformsPlausiKey", new Boolean(true));
		codeGen.generate(context, pruefung.getMetaSpezifikation(), scope);
        context.putContextInfo("programPerformsPlausiKey", null);

		// This is created only when at least one text is a program. Each use below is guarded by
		// the same non-null test, so it is never used while null.
		ErrorTextProgramCodeGenerator errorTextCodeGen = null;
		if (pruefung.getFehlerTextKurzProgram() != null ||
				pruefung.getFehlerTextLangProgram() != null ||
				pruefung.getKorrekturhinweisProgram() != null)
		{
			errorTextCodeGen = new ErrorTextProgramCodeGenerator();
			errorTextCodeGen.setOutput(out);
			errorTextCodeGen.setIndentLevel(indentLevel());
		}

		indentNewLine();
		print("function ");
		// Emits function err_<prefix><escaped name>, which takes the ns parameter only when there
		// is a context, and the error number as info type.
		print("err_");
		printContextAsPrefix();
		print(StringHelper.getEscapedName(pruefung.getName()));
		print("(");
		// The ns parameter is what error.field is later prefixed with when there is a context.
		if (hasContext())
			print("ns, ");
		print("errorNum)");
		openBlock();

		indentNewLine();
		print("var error = new PlausiError();");
		indentNewLine();
		print("error.type = ");
		print(aPruefung.getPruefungsart());
		print(";");
		indentNewLine();
		print("error.infoType = errorNum;");

		indentNewLine();
		print("error.message = ");
		// This is either the generated text expression or a quoted, escaped literal from the text
		// resource; the description and correction advice follow the same pattern.
		if (pruefung.getFehlerTextKurzProgram() != null)
			errorTextCodeGen.generate(context, pruefung.getFehlerTextKurzProgram(), scope);
		else
		{
			print("\"");
			print(StringHelper.getEscapedStringValue(context.
					getTextResource().getFehlertextKurz(pruefung)));
			print("\"");
		}
		print(";");
		indentNewLine();
		print("error.description = ");
		if (pruefung.getFehlerTextLangProgram() != null)
			errorTextCodeGen.generate(context, pruefung.getFehlerTextLangProgram(), scope);
		else
		{
			print("\"");
			print(StringHelper.getEscapedStringValue(context.
					getTextResource().getFehlertextLang(pruefung)));
			print("\"");
		}
		print(";");
		indentNewLine();
		print("error.correctionAdvice = ");
		if (pruefung.getKorrekturhinweisProgram() != null)
			errorTextCodeGen.generate(context, pruefung.getKorrekturhinweisProgram(), scope);
		else
		{
			print("\"");
			print(StringHelper.getEscapedStringValue(context.
					getTextResource().getKorrekturhinweis(pruefung)));
			print("\"");
		}
		print(";");

		// For example, with a context and main reference fields A then B, this emits error.field =
		// ns + ".A.B"; followed by error.id = error.field + "#Name";. Without a context the field
		// string is "A.B".
		if (pruefung.sizeOfHauptBezugsfeld() > 0)
		{
			indentNewLine();
			print("error.field = ");
			if (hasContext())
			{
				print("ns");
				print(" + ");
			}
			print("\"");
			if (hasContext())
				print(".");
			Iterator iter = pruefung.getHauptBezugsfeld();
			while (iter.hasNext())
			{
				MetaTBFeld field = (MetaTBFeld)iter.next();
				print(field.getName());
				if (iter.hasNext())
					print(".");
			}
			print("\";");
			indentNewLine();
			print("error.id = error.field + \"#");
			print(pruefung.getName());
			print("\";");
		}
		else
		{
			// Without any main reference field, the id is just "#" followed by the check name.
			indentNewLine();
			print("error.id = \"#");
			print(pruefung.getName());
			print("\";");
		}

		indentNewLine();
		// The referencedFields value is handed to the error and then reset to null, so fields
		// collected for one check are not attached to the next error.
		print("error.referencedFields = referencedFields;");
        indentNewLine();
        print("referencedFields = null;");
		indentNewLine();
		print("return error;");

		closeBlock();
	}

	public void visitPLAblauf(MetaPLAblauf ablauf)
	{
		MetaCustomAblauf a = (MetaCustomAblauf)ablauf;
        indentNewLine();
        ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
                // The error context names both the procedure and its owning topic, so messages
                // from the generated program can point to each.
                prgGen.setErrorContext(new ElementMessageContext(
                2,
                a.getId(), a.getName(),
                6, 
                a.getThemenbereich().getId(),
                a.getThemenbereich().getName()));
        context.putContextInfo("programPerformsPlausiKey", new Boolean(true));
        prgGen.generate(context, a.getMetaSpezifikation(), scope);
        context.putContextInfo("programPerformsPlausiKey", null);
	}

	public void visitPLFunktion(MetaPLFunktion funktion)
	{
		MetaCustomFunktion f = (MetaCustomFunktion)funktion;
        indentNewLine();
        ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
		// Test-type functions get context type 3 and all others 4, while the topic is given as the
		// second element as for procedures.
		int contextType = 4;
		if (f.getFunctionType() == MetaCustomFunktion.TYPE_TEST)
			contextType = 3;
        prgGen.setErrorContext(new ElementMessageContext(
        		contextType,
                f.getId(), f.getName(),
                6, 
                f.getThemenbereich().getId(),
                f.getThemenbereich().getName()));
    	// Unlike checks and procedures, functions are generated without the
    	// programPerformsPlausiKey flag set.
    	prgGen.generate(context, f.getMetaSpezifikation(), scope);
	}

}
