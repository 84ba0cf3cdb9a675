/*
 * Writes the JavaScript for a whole plausibility model in a fixed order: classification arrays,
 * then the field check and error function of each Merkmal, then the model's functions, then each
 * topic's code, and last a plausi(flow) function. Each part goes to a specialised generator that
 * shares this generator's output and indent level, so all pieces land in one stream with matching
 * indentation. The shared context carries flags and the current topic name to those generators.
 * Each value is set just before a sub-generator runs and reset right after, so it does not leak
 * into the next element. generate flushes the output and then calls checkForErrors.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

public class PlausiCodeGenerator
		extends JavaScriptCodeGenerator
{

	/**
	 * Synchronized because the context and the output are instance state used throughout the
	 * visit.
	 */
	public synchronized void generate(CodegenContext context)
	{
		setCodegenContext(context);
		setOutputStream(context.getOutputStream());
		context.getPlausi().accept(this);
		out.flush();
		checkForErrors();
	}

	public void visitPlausibilisierung(MetaPlausibilisierung plausi)
	{
		visitElements(plausi.getAuspraegungsgruppen());
		visitElements(plausi.getMerkmale());
		visitElements(plausi.getFunktionen());
		visitElements(plausi.getThemenbereiche());

		MetaCustomPlausibilisierung customPlausi = (MetaCustomPlausibilisierung)plausi;
		indentNewLine();
		// The generated function returns the error messages collected by the flow whose name
		// matches its argument.
		print("function plausi(flow)");
		openBlock();
		indentNewLine();
		print("var ");
		print(Settings.ERROR_MASSAGES_VARIABLE);
		print(" = new Array();");
		indentNewLine();

		Iterator iter = customPlausi.rootThemenbereich().getAblaeufe();
		// Flows become an if / else if chain on the flow name; for flows A and B the output is if
		// (flow == "A") {...} else if (flow == "B") {...}.
		while (iter.hasNext())
		{
			MetaPLAblauf flow = (MetaPLAblauf)iter.next();
			print("if (flow == \"");
			print(StringHelper.getEscapedName(flow.getName()));
			print("\")");
			openBlock();
			flow.accept(this);
			closeBlock();
			if (iter.hasNext())
			{
				indentNewLine();
				print("else ");
			}
		}

		// When a standard flow exists it becomes the final else, which runs for any name that
		// matched no flow.
		if (customPlausi.standardAblauf() != null)
		{
			indentNewLine();
			print("else");
			openBlock();
			customPlausi.standardAblauf().accept(this);
			closeBlock();
		}
		indentNewLine();
		print("return ");
		print(Settings.ERROR_MASSAGES_VARIABLE);
		print(";");
		closeBlock();
	}

	public void visitThemenbereich(MetaThemenbereich themenbereich)
	{
		ThemenbereichCodeGenerator codeGen = new ThemenbereichCodeGenerator();
		codeGen.setOutput(out);
		codeGen.setIndentLevel(indentLevel());
		// The topic's context name is stored for the topic generator; the root topic stores null.
		context.putContextInfo(JavaScriptCodeGenerator.CONTEXT_KEY,context.getContextNameFor(themenbereich));
		codeGen.generate(context,themenbereich,(Scope)context.getTopicScopes().get(themenbereich.getName()));
		context.putContextInfo(JavaScriptCodeGenerator.CONTEXT_KEY,null);
	}

	public void visitMerkmal(MetaMerkmal anObject)
	{
		MetaCustomMerkmal merkmal = (MetaCustomMerkmal)anObject;
		// Ohne Wertebereich und Klassifikation hat das Merkmal keine Feldplausi.
		if (merkmal.getMetaSpezifikation() == null)
		{
			return;
		}
		ProgramCodeGenerator codeGen = new ProgramCodeGenerator();
		codeGen.setOutput(out);
		codeGen.setIndentLevel(indentLevel());
		codeGen.setErrorContext(new ElementMessageContext(
				5, merkmal.getId(), merkmal.getName()));
		// These two flags are set only while the field check program is written and are removed
		// afterwards, so functions and other programs are generated without them.
		context.putContextInfo("programPerformsPlausiKey",new Boolean(true));
		context.putContextInfo("programChecksFieldKey",new Boolean(true));
		codeGen.generate(context, merkmal.getMetaSpezifikation(),context.getPlausiScope());
		context.putContextInfo("programPerformsPlausiKey",null);
		context.putContextInfo("programChecksFieldKey",null);

		// Created only when at least one of the three text programs exists. Each use below sits
		// behind a null check on its own program, so it is never used while still null.
		ErrorTextProgramCodeGenerator errorTextCodeGen = null;
		if (merkmal.getFehlerTextKurzProgram() != null ||
			merkmal.getFehlerTextLangProgram() != null ||
			merkmal.getKorrekturhinweisProgram() != null)
		{
			errorTextCodeGen = new ErrorTextProgramCodeGenerator();
			errorTextCodeGen.setOutput(out);
			errorTextCodeGen.setIndentLevel(indentLevel());
		}

		indentNewLine();
		print("function ");
		print(Settings.ERROR_FUNCTION_PREFIX);
		print("Merkmal_");
		print(StringHelper.getEscapedName(merkmal.getName()));
		// The generated signature is err_Merkmal_<name>(field, errorNum); field is also what
		// getValueString(field) in generated error texts reads.
		print("(field, errorNum)");
		openBlock();
		indentNewLine();
		print("var error = new PlausiError();");
		indentNewLine();
		print("error.type = 1;");
		indentNewLine();
		print("error.infoType = errorNum;");
		indentNewLine();
		// The id joins the runtime field with the Merkmal name, for example field + "#Alter".
		print("error.id = field + \"#");
		print(merkmal.getName());
		print("\";");
		indentNewLine();
		print("error.message = ");
		// If a text program exists it is written as a string expression; otherwise the fixed text
		// from the text resource is written as an escaped string literal.
		if (merkmal.getFehlerTextKurzProgram() != null)
		{
			errorTextCodeGen.generate(context, merkmal.getFehlerTextKurzProgram(),context.getPlausiScope());
		}
		else
		{
			print("\"");
			print(StringHelper.getEscapedStringValue(context.getTextResource().getFehlertextKurz(merkmal)));
			print("\"");
		}
		print(";");
		indentNewLine();
		print("error.description = ");
		if (merkmal.getFehlerTextLangProgram() != null)
		{
			errorTextCodeGen.generate(context, merkmal.getFehlerTextLangProgram(),context.getPlausiScope());
		}
		else
		{
			print("\"");
			print(StringHelper.getEscapedStringValue(context.getTextResource().getFehlertextLang(merkmal)));
			print("\"");
		}
		print(";");

		indentNewLine();
		print("error.correctionAdvice = ");
		if (merkmal.getKorrekturhinweisProgram() != null)
		{
			errorTextCodeGen.generate(context, merkmal.getKorrekturhinweisProgram(),context.getPlausiScope());
		}
		else
		{
			print("\"");
			print(StringHelper.getEscapedStringValue(context.getTextResource().getKorrekturhinweis(merkmal)));
			print("\"");
		}
		print(";");

		indentNewLine();
		print("error.field = field;");
		indentNewLine();
		print("error.fieldType = ");
		print(merkmal.getTyp());
		print(";");
		// The mask line, and the value space line below, are written only when their value is
		// non-empty.
		if (merkmal.getMaske() != null && merkmal.getMaske().length() > 0)
		{
			indentNewLine();
			print("error.fieldMask = \"");
			print(StringHelper.getEscapedStringValue(merkmal.getMaske()));
			print("\";");
		}
		indentNewLine();
		print("error.fieldLength = ");
		print(new StringBuffer().append(merkmal.getLaenge()).toString());
		print(";");
		
		String valueSpace = CodegenUtil.getValueSpaceAsString(merkmal);
		if (valueSpace != null && valueSpace.length() > 0)
		{
			indentNewLine();
			print("error.fieldValueSpace = \"");
			print(StringHelper.getEscapedStringValue(valueSpace));
			print("\";");
		}

		indentNewLine();
		// Takes the referencedFields value present when the function runs, then sets it to null so
		// the next error does not pick up the same list.
		print("error.referencedFields = referencedFields;");
		indentNewLine();
		print("referencedFields = null;");
		indentNewLine();
		print("return error;");
		closeBlock();
	}

	public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe anObject)
	{
		ClassificationCodeGenerator codeGen = new ClassificationCodeGenerator();
		codeGen.setOutput(out);
		codeGen.setIndentLevel(indentLevel());
		codeGen.generate(context, anObject);
	}

	/**
	 * Functions are resolved in the model scope, not in a topic scope.
	 */
	public void visitPLFunktion(MetaPLFunktion funktion)
	{
		MetaCustomFunktion f = (MetaCustomFunktion)funktion;

		indentNewLine();
		ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
		prgGen.setOutput(out);
		prgGen.setIndentLevel(indentLevel());
		prgGen.setErrorContext(new ElementMessageContext(4, f.getId(), f.getName()));
		prgGen.generate(context, f.getMetaSpezifikation(),context.getPlausiScope());
	}

	/**
	 * Appends the messages returned by the flow's prg_ function to errmsg, for example errmsg =
	 * errmsg.concat(prg_A());
	 */
	public void visitPLAblauf(MetaPLAblauf anObject)
	{
		indentNewLine();
		print(Settings.ERROR_MASSAGES_VARIABLE);
		print(" = ");
		print(Settings.ERROR_MASSAGES_VARIABLE);
		print(".concat(");
		print(Settings.PROGRAM_FUNCTION_PREFIX);
		print(StringHelper.getEscapedName(anObject.getName()));
		print("());");
	}
}
