/*
 * Prints the C++ expression that reads a value from a field, list access, classification or
 * literal. The strategy chosen at construction fixes two suffixes. derefPrefix fetches the value
 * with ->get(context), and derefMethod converts it with asString, asBool, asInteger or asReal.
 * NODE_REF_STRATEGY prints neither suffix, and VALUE_STRATEGY prints only the fetch.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.ClassificationRegKeyBuilder;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaString;

class CppGetValueStrategy extends HelperVisitor {

	public static final int NODE_REF_STRATEGY = 0;
	public static final int VALUE_STRATEGY = 1;
	public static final int STRING_STRATEGY = 2;
	public static final int BOOL_STRATEGY = 3;
	public static final int INTEGER_STRATEGY = 4;
	public static final int REAL_STRATEGY = 5;
	/**
	 * Read by the literal visitors, which print bare C++ literals when the strategy matches the
	 * literal's type.
	 */
	private int strategy;
	private String derefPrefix;
	private String derefMethod;

	
	public CppGetValueStrategy(int strategy, CppProgramCodeGenerator generator) {
		super(generator);
		this.strategy = strategy;
		switch (strategy) {
			case CppGetValueStrategy.NODE_REF_STRATEGY:
				derefPrefix = "";
				derefMethod = "";
				break;
			case CppGetValueStrategy.VALUE_STRATEGY:
				derefPrefix = "->get(context)";
				derefMethod = "";
				break;
			case CppGetValueStrategy.STRING_STRATEGY:
				derefPrefix = "->get(context)";
				derefMethod = "->asString()";
				break;
			case CppGetValueStrategy.BOOL_STRATEGY:
				derefPrefix = "->get(context)";
				derefMethod = "->asBool()";
				break;
			case CppGetValueStrategy.INTEGER_STRATEGY:
				derefPrefix = "->get(context)";
				derefMethod = "->asInteger()";
				break;
			case CppGetValueStrategy.REAL_STRATEGY:
				derefPrefix = "->get(context)";
				derefMethod = "->asReal()";
				break;
			default:
				// Any other strategy number is rejected here, so derefPrefix and derefMethod are
				// always set after construction.
				throw new IllegalArgumentException("Unzulaessige Strategie.");
		}
	}

	public void visitFieldAccess(MetaFieldAccess anAccess) {
		if (! scope().isDefined(anAccess.accessedField(), namespace())) {
			error(anAccess, anAccess.accessedField().toString()+" ist nicht in diesem Gueltigkeitsbereich definiert "
								+"(Scope: "+ namespace() +")");
			return;
		}
		SymbolDescriptor sd = scope().symbolDescriptor(anAccess.accessedField(), namespace());
		// A local variable is wrapped as (&name) so the -> suffixes apply to its address, e.g.
		// STRING_STRATEGY on local v prints (&v)->get(context)->asString(), while on field x it
		// prints x->get(context)->asString().
		if (sd.isLokaleVariable()) {
			out().print("(&");
		}
		
		out().print(StringHelper.getEscapedName(anAccess.accessedField().value()));
		
		if (sd.isLokaleVariable()) {
			out().print(")");
		}
		out().print(derefPrefix);
		out().print(derefMethod);
	}
	
	public void visitArrayAccess(MetaArrayAccess anAccess) {
		// Prints only the suffixes; no name is printed for the array access itself.
		out().print(derefPrefix);
		out().print(derefMethod);
	}
	
	public void visitClassificationReference(MetaClassificationReference anAccess) {
		ClassificationRegKeyBuilder keyBuilder = new ClassificationRegKeyBuilder();
		anAccess.accept(keyBuilder);
		String regKey = keyBuilder.regKey();
		if (anAccess.referenceByCode())
			out().print("context->getClassificationByCode");
		else 
			out().print("context->getClassificationByValue");
		out().print("(\"");
		out().print(regKey);
		out().print("\")");
		// Only the conversion is appended, not ->get(context), e.g. BOOL_STRATEGY gives
		// context->getClassificationByCode("regKey")->asBool().
		out().print(derefMethod);
	}
	
	
	public void visitLiteralAccess(MetaLiteralAccess anAccess) {
		anAccess.accessedLiteral().accept(this);
	}
	
	
	public void visitNumber(MetaNumber aNumber) {
		// INTEGER_STRATEGY prints the number as a long and REAL_STRATEGY prints it unchanged, both
		// as bare C++ literals; every other strategy wraps it in createNumberValue and appends the
		// conversion.
		if (strategy == CppGetValueStrategy.INTEGER_STRATEGY) {
			out().print(aNumber.value().longValue());	
		}
		else 
		if (strategy == CppGetValueStrategy.REAL_STRATEGY) {
			out().print(aNumber.value());
		}
		else {
			out().print("context->createNumberValue(");
			out().print(aNumber.value());
			out().print(")");
			out().print(derefMethod);
		}
    }
	
	
	public void visitBoolean(MetaBoolean aBoolean) {
		if (strategy == CppGetValueStrategy.BOOL_STRATEGY) {
			// BOOL_STRATEGY prints Boolean.toString, true or false; otherwise a PL_TRUE or
			// PL_FALSE value object is created.
			out().print(aBoolean.value());	
		}
		else {
			if (aBoolean.value().equals(Boolean.TRUE))
				out().print("context->createBoolValue(PL_TRUE)");
			else
				out().print("context->createBoolValue(PL_FALSE)");
			out().print(derefMethod);
		}
	}
	
	public void visitString(MetaString aString) {
		// The text is escaped for C++ in both branches; only STRING_STRATEGY yields a bare quoted
		// string.
		if (strategy == CppGetValueStrategy.STRING_STRATEGY) {
			out().print("\"");
			out().print(StringHelper.getEscapedStringValue(aString.value()));
			out().print("\"");
		}
		else {
			out().print("context->createStringValue(\"");
			out().print(StringHelper.getEscapedStringValue(aString.value()));
			out().print("\")");
			out().print(derefMethod);
		}
	}
	
	public void visitNoValue(MetaNoValue noValue) {
		// A missing value becomes an invalid value object under every strategy, followed by the
		// conversion, if there is one.
		out().print("context->createInvalidValue()");
		out().print(derefMethod);
	}
}
