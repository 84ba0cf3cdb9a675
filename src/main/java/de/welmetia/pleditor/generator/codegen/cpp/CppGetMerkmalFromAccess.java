/*
 * Resolves which SymbolDescriptor a field, list or structure access refers to. Callers visit the
 * access first and then read the result through merkmal(). The result stays null if the name is
 * undefined, has no descriptor, or fieldReferencesTb() is true.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitorAdapter;
import de.welmetia.pleditor.generator.codegen.support.StructureTraverser;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;

public class CppGetMerkmalFromAccess extends HelperVisitor {
	private SymbolDescriptor merkmal = null;
	/**
	 * Copied from the caller's namespace at construction and extended by a structure access, so it
	 * keeps the extended value afterwards.
	 */
	private String myNamespace = null;
	
	public CppGetMerkmalFromAccess(HelperVisitorAdapter callingParser) {
		super(callingParser);
		myNamespace = namespace();
	}
	
	public SymbolDescriptor merkmal() {
		return merkmal;
	}
	
	private void handleField(MetaIdentifier id) {
		if (! scope().isDefined(id, myNamespace)) {
			error(id, id.toString()+" ist nicht in diesem Gueltigkeitsbereich definiert "
								+"(Scope:"+myNamespace+")");
			return;
		}
		SymbolDescriptor sym = scope().symbolDescriptor(id, myNamespace);
		if (sym == null) {
			error(id, "fuer "+id.toString()+" ist kein SymbolDescriptor definiert.");
		}
		else
		if (! sym.fieldReferencesTb())
			merkmal = sym;
	}
		
	public void visitFieldAccess(MetaFieldAccess anAccess) {
		handleField(anAccess.accessedField());
	}

	public void visitArrayAccess(MetaArrayAccess anAccess) {
		handleField(anAccess.accessedArray());
	}

	public void visitStructureAccess(MetaStructureAccess anAccess) {
		// Captured because inside the anonymous CodeBlock, this refers to the block and not to the
		// visitor.
		CppGetMerkmalFromAccess self = this;
		StructureTraverser traverser = new StructureTraverser(anAccess);
		traverser.eachElement(new StructureTraverser.CodeBlock() {
			public void doForStructureElement(MetaValueAccess access) {
				String subns = null;
				if (access instanceof MetaFieldAccess) {
					subns = ((MetaFieldAccess)access).accessedField().value();
				} 
				else 
				if (access instanceof MetaArrayAccess) {
					subns = ((MetaArrayAccess)access).accessedArray().value();
				}
				else {
					error(access, "ungueltiges Struktur-Element "+
								  "(Scope: "+myNamespace+")");
					// An invalid element still extends the namespace, so the last element is
					// looked up under a path ending in .unresolvable.
					subns = "unresolvable";
				}
				// Extends the namespace per element, e.g. starting from ns, elements a and b give
				// ns.a.b, under which the last element is then resolved.
				myNamespace += "."+subns;
			}
			
			public void doForLastStructureElement(MetaValueAccess access) {
				access.accept(self);
			}
		});
	}

}
