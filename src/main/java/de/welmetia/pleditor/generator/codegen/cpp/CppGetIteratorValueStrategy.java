/*
 * Value strategy fixed to VALUE_STRATEGY and used when a list has to be walked rather than read.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;

/**
 * For iteration, a list field is printed as its bare (escaped) name so it can be walked. Scalar fields fall
 * back to the usual value dereference.
 */
public class CppGetIteratorValueStrategy extends CppGetValueStrategy {

	public CppGetIteratorValueStrategy(CppProgramCodeGenerator generator) {
		super(VALUE_STRATEGY, generator);
	}
	
	public void visitFieldAccess(MetaFieldAccess anAccess) {
		// An undefined field is reported and nothing is printed.
		if (! scope().isDefined(anAccess.accessedField(), namespace())) {
			error(anAccess, anAccess.accessedField().toString()+" ist nicht in diesem Gueltigkeitsbereich definiert "
								+"(Scope:"+namespace()+")");
			return;
		}
		if (scope().symbolDescriptor(anAccess.accessedField(), namespace()).isArray()) {
			out().print(StringHelper.getEscapedName(anAccess.accessedField().value()));
		}
		else {
			// A scalar field goes to the parent, e.g. a field x prints x->get(context).
			super.visitFieldAccess(anAccess);
		}
	}
	
	/**
	 * Overrides the parent, which would print the dereference suffixes; here an array access is
	 * only checked and nothing is printed.
	 */
	public void visitArrayAccess(MetaArrayAccess anAccess) {
		if (! scope().isDefined(anAccess.accessedArray(), namespace())) {
			error(anAccess, anAccess.accessedArray().toString()+" ist nicht in diesem Gueltigkeitsbereich definiert "
								+"(Scope:"+namespace()+")");
			return;
		}
		if (! scope().symbolDescriptor(anAccess.accessedArray(), namespace()).isArray()) {
			error(anAccess, anAccess.accessedArray().toString()+" ist keine Liste");
		}
	}

}
