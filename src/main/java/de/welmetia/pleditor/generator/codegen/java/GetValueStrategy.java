/*
 * Prints Java source expressions that read values in generated code. Field accesses become a topic
 * access, a context.getVariable lookup or a bare escaped name, depending on the symbol kind and on
 * whether the generator is inside a segment or a structure access. Numbers and strings are printed
 * as named literals from the LiteralManager, booleans and missing values as runtime constants. The
 * two constructors decide whether accesses get the suffix ".get(context)" plus a dereference
 * method, or no suffix at all.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.ClassificationRegKeyBuilder;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaValue;

class GetValueStrategy extends HelperVisitor {

	/** Prefix, der bei Zugriff einer Variablen gedruckt werden soll */
	private String derefPrefix = null;

	/** Methode, die fuer Dereferenzierung gerufen wird */
	private String derefMethod = null;

	private ProgramCodeGenerator generator;

	private LiteralManager literalManager = null;

	/**
	 * Dereferencing variant: field and array accesses end with ".get(context)" followed by
	 * derefMethod, while classification references and literal accesses get only derefMethod.
	 */
	public GetValueStrategy(String derefMethod, ProgramCodeGenerator generator) {
		super(generator);
		this.generator = generator;
		derefPrefix = ".get(context)";
		this.derefMethod = derefMethod;
	}

	/**
	 * Plain variant: both suffixes are empty, so accesses print just the name.
	 */
	public GetValueStrategy(ProgramCodeGenerator generator) {
		super(generator);
		this.generator = generator;
		derefPrefix = "";
		derefMethod = "";
	}

	/**
	 * Must be set before any number or string is visited, because printLiteral calls the manager
	 * without a null check.
	 */
	public void setLiteralManager(LiteralManager literalManager) {
		this.literalManager = literalManager;
	}

	private void printLiteral(MetaValue value) {
		// Defines the literal on first use, so the same value reuses one literal name on later
		// visits.
		if (!literalManager.literalDefinedFor(value)) {
			literalManager.defineLiteral(value);
		}
		String literal = literalManager.literalFor(value);
		// A name without a dot is qualified with the plausi class name inside a segment, e.g. "L1"
		// becomes "<PlausiClass>.L1"; a name that already contains a dot is printed as is.
		if (literal.indexOf('.') < 0 && generator.withinSegment()) {
			out().print(generator.getPlausiClassName());
			out().print(".");
		}
		out().print(literal);
	}

	public void visitFieldAccess(MetaFieldAccess anAccess) {
		if (!scope().isDefined(anAccess.accessedField(), namespace())) {
			error(anAccess, new StringBuffer(String.valueOf(anAccess
					.accessedField().toString()))
					.append(" ist nicht in diesem Gueltigkeitsbereich definiert ")
					.append("(Scope:").append(namespace()).append(")")
					.toString());
			// After the error nothing is printed for this access.
			return;
		}
		SymbolDescriptor sd = scope().symbolDescriptor(
				anAccess.accessedField(), namespace());
		String name = StringHelper.getEscapedName(anAccess.accessedField()
				.value());
		// In a segment outside a structure access, symbols that are neither local variables nor
		// parameters go through printTopicAccess, while locals and parameters are read with
		// context.getVariable("name"); everywhere else only the escaped name is written.
		if (!generator.withinStructureAccess() && generator.withinSegment()) {
			if (!sd.isLokaleVariable() && !sd.isParameter()) {
				generator.printTopicAccess();
				out().print(name);
			} else {
				out().print("context.getVariable(\"");
				out().print(name);
				out().print("\")");
			}
		} else {
			out().print(name);
		}
		out().print(derefPrefix);
		out().print(derefMethod);
	}

	public void visitArrayAccess(MetaArrayAccess anAccess) {
		// Only the dereference suffix is printed; this method writes no array name or index.
		out().print(derefPrefix);
		out().print(derefMethod);
	}

	public void visitClassificationReference(MetaClassificationReference anAccess) {
		ClassificationRegKeyBuilder keyBuilder = new ClassificationRegKeyBuilder();
		anAccess.accept(keyBuilder);
		String regKey = keyBuilder.regKey();
		// In a segment the lookup is qualified with "plausi.", e.g.
		// plausi.classificationByCode("<regKey>") followed by derefMethod; derefPrefix is never
		// used here.
		if (generator.withinSegment()) {
			out().print("plausi");
			out().print(".");
		}
		if (anAccess.referenceByCode()) {
			out().print("classificationByCode");
		} else {
			out().print("classificationByValue");
		}
		out().print("(\"");
		out().print(regKey);
		out().print("\")");
		out().print(derefMethod);
	}
	
	public void visitLiteralAccess(MetaLiteralAccess anAccess) {
		// The literal itself is printed by visitNumber, visitString, visitBoolean or visitNoValue,
		// and then derefMethod is appended without derefPrefix.
		anAccess.accessedLiteral().accept(this);
		out().print(derefMethod);
	}

	public void visitNumber(MetaNumber aNumber) {
		printLiteral(aNumber);
	}

	public void visitBoolean(MetaBoolean aBoolean) {
		// Booleans map to shared runtime constants and never go through the LiteralManager.
		if (aBoolean.value().equals(Boolean.TRUE)) {
			out().print("BooleanValue.TRUE");
		} else {
			out().print("BooleanValue.FALSE");
		}
	}

	public void visitString(MetaString aString) {
		printLiteral(aString);
	}

	public void visitNoValue(MetaNoValue noValue) {
		out().print("InvalidValue.instance()");
	}
}
